package com.caltatro.edge.localstore;

public final class R {

    private R() {
    }
}
