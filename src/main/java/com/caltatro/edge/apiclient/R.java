package com.caltatro.edge.apiclient;

public final class R {

    private R() {
    }
}
