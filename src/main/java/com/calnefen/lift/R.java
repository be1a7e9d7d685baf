package com.calnefen.lift;

public final class R {

    private R() {}

    public static final class array {

        private array() {}

        public static int com_google_firebase_crashlytics_build_ids_arch = 0x7f020000;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 0x7f020001;
        public static int com_google_firebase_crashlytics_build_ids_lib = 0x7f020002;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher = 0x7f0b0000;
        public static int ic_launcher_background = 0x7f0b0001;
        public static int ic_launcher_foreground = 0x7f0b0002;
        public static int ic_launcher_round = 0x7f0b0003;
    }

    public static final class string {

        private string() {}

        public static int app_id = 0x7f0d0001;
        public static int app_name = 0x7f0d0002;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0d0016;
        public static int com_google_firebase_crashlytics_version_control_info = 0x7f0d0017;
        public static int default_web_client_id = 0x7f0d002b;
        public static int facebook_app_id = 0x7f0d0035;
        public static int fb_login_protocol_scheme = 0x7f0d0039;
        public static int firebase_database_url = 0x7f0d003a;
        public static int gcm_defaultSenderId = 0x7f0d003b;
        public static int google_api_key = 0x7f0d003c;
        public static int google_app_id = 0x7f0d003d;
        public static int google_crash_reporting_api_key = 0x7f0d003e;
        public static int google_storage_bucket = 0x7f0d003f;
        public static int project_id = 0x7f0d0041;
    }
}
