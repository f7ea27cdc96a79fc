package com.caltatro.edge.apiclient

/** Supplies the bearer token [OkHttpEdgeApi] sends, or null while nobody is signed in. */
fun interface TokenProvider {
    fun currentToken(): String?
}
