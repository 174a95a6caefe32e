package com.syvovio.downloadtool;

public final class R {

    public static final class string {

        public static final int app_name = 0x7f060074;
        public static final int action_settings = 0x7f060076;
        public static final int hello_world = 0x7f060075;
    }

    public static final class style {

        public static final int AppBaseTheme = 0x7f090029;
        public static final int AppTheme = 0x7f090028;
    }

    public static final class menu {

        public static final int main = 0x7f0c0000;
    }

    public static final class id {

        public static final int action_settings = 0x7f0b0736;
    }

    public static final class drawable {

        public static final int ic_launcher = 0x7f0200e9;
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f080016;
        public static final int activity_vertical_margin = 0x7f080017;
    }

}
