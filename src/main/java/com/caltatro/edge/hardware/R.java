package com.caltatro.edge.hardware;

public final class R {

    private R() {
    }
}
