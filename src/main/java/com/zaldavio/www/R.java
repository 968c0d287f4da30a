package com.zaldavio.www;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int icon = 2131099893;
        public static int pdf_close = 2131099925;
        public static int pdf_close1111 = 2131099926;
        public static int pdf_top = 2131099928;
        public static int splash = 2131099953;
        public static int splash_for_android11 = 2131099954;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 2131558427;
        public static int dcloud_permission_read_phone_state_message = 2131558653;
        public static int dcloud_permission_write_external_storage_message = 2131558654;

        private string() {
        }
    }

    public static final class style {
        public static int DCloudActivityTheme = 2131624104;
        public static int DCloudActivityWithSPlashTheme = 2131624105;
        public static int DCloudSplashTheme = 2131624106;
        public static int DCloudTranslucentTheme = 2131624109;

        private style() {
        }
    }

}
