package com.velralin.app;

/**
 * Resource ID constants.
 */
public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int app_logo = 0x7f050001;
        public static int ic_launcher_background = 0x7f050008;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_round = 0x7f090001;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0a0001;
        public static int app_tagline = 0x7f0a0002;
    }

    public static final class color {
        private color() {}
        public static int background_dark = 0x7f030007;
        public static int surface_dark = 0x7f03000f;
        public static int surface_card = 0x7f03000e;
        public static int primary = 0x7f03000c;
        public static int primary_dark = 0x7f03000d;
        public static int text_primary = 0x7f030010;
        public static int text_secondary = 0x7f030011;
        public static int accent_green = 0x7f030002;
        public static int accent_red = 0x7f030004;
        public static int accent_pink = 0x7f030003;
        public static int accent_amber = 0x7f030000;
        public static int accent_blue = 0x7f030001;
    }

    public static final class style {
        private style() {}
        public static int Theme_VelraLin = 0x7f0b0008;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 0x7f0d0001;
        public static int file_paths = 0x7f0d0000;
    }
}
