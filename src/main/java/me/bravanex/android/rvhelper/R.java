package me.bravanex.android.rvhelper;

public final class R {

    private R() {
        // cannot be instantiated
    }

    public static final class string {
        private string() {
            // cannot be instantiated
        }

        public static final int rv_helper_loading_more = 2131821094;
        public static final int rv_helper_loading_more_fail = 2131821095;
        public static final int rv_helper_loading_no_more = 2131821096;
        public static final int rv_helper_no_data = 2131821097;
        public static final int rv_helper_error = 2131821093;
    }

    public static final class layout {
        private layout() {
            // cannot be instantiated
        }

        public static final int rvhelper_adapter_default_foot_view = 2131493547;
        public static final int rvhelper_adapter_default_loading = 2131493548;
        public static final int rvhelper_adapter_default_error = 2131493546;
        public static final int rvhelper_adapter_default_empty = 2131493545;
    }

    public static final class drawable {
        private drawable() {
            // cannot be instantiated
        }

        public static final int rvhelper_ic_fail = 2131231534;
        public static final int rvhelper_ic_empty = 2131231533;
    }

}
