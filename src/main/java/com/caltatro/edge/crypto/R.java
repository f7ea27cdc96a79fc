package com.caltatro.edge.crypto;

public final class R {

    private R() {
    }
}
