package com.brirevan.watch.util;

public final class R {
    private R() {
    }

    public static final class string {

        private string() {

        }

        public static final int xtc_guarding = 2131757089;
        public static final int xtc_love = 2131757090;
        public static final int xtc_run_tips = 2131757092;
    }


    public static final class drawable {
        public static final int xtc_small_icon = 2131231585;

        private drawable() {
        }
    }
}
