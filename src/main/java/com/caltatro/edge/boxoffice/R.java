package com.caltatro.edge.boxoffice;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static int app_name = 0x7f0c001c;
    }

    public static final class style {

        private style() {
        }

        public static int Theme_CaltaTroBoxOffice = 0x7f0d010f;
    }
}
