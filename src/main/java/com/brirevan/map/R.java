package com.brirevan.map;

public final class R {
    private R() {

    }

    public static final class string {
        public static final int address_suffix_nearby = 2131755337;
        public static final int address_suffix_street_number = 2131755338;
        public static final int app_name = 2131755390;

        private string() {

        }
    }
}
