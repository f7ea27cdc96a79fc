package com.caltatro.edge.localstore

/**
 * Room schema migrations for the edge local store.
 */
object Migrations
