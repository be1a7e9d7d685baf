package com.google.android.gms.common;

/**
 * Resource ids of Google Play services' common code, which its AAR reads but does not ship; they
 * point at the app's own entries, pinned in res/values/public.xml.
 */
public final class R {

    private R() {}

    public static final class integer {

        private integer() {}

        public static int google_play_services_version = 0x7f0c0000;
    }

    public static final class string {

        private string() {}

        public static int common_google_play_services_unknown_issue = 0x7f0d0060;
    }
}
