package com.youzan.spiderman;

public final class R {

    private R() {
        // cannot be instantiated
    }

    public static final class string {
        private string() {
            // cannot be instantiated
        }

        public static final int app_name = 2131820652;
    }

}
