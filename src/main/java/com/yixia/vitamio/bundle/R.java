package com.yixia.vitamio.bundle;

public final class R {

    public static final class id {
        public static final int mediacontroller_change_size = 2131296407;
        public static final int mediacontroller_file_name = 2131296411;
        public static final int mediacontroller_play_pause = 2131296405;
        public static final int mediacontroller_progress = 2131296406;
        public static final int mediacontroller_seekbar = 2131296410;
        public static final int mediacontroller_time_current = 2131296408;
        public static final int mediacontroller_time_total = 2131296409;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837554;
        public static final int mediacontroller_bg = 2130837594;
        public static final int mediacontroller_change_size = 2130837595;
        public static final int mediacontroller_change_size_normal = 2130837596;
        public static final int mediacontroller_pause01 = 2130837597;
        public static final int mediacontroller_pause02 = 2130837598;
        public static final int mediacontroller_pause_button = 2130837599;
        public static final int mediacontroller_play01 = 2130837600;
        public static final int mediacontroller_play02 = 2130837601;
        public static final int mediacontroller_play_button = 2130837602;
        public static final int mediacontroller_seekbar = 2130837603;
        public static final int mediacontroller_seekbar01 = 2130837604;
        public static final int mediacontroller_seekbar02 = 2130837605;
        public static final int mediacontroller_seekbar_thumb = 2130837606;
    }

    public static final class layout {
        public static final int mediacontroller = 2130903081;
    }

    public static final class raw {
        public static final int libarm = 2131034112;
        public static final int pub = 2131034113;
    }

    public static final class string {
        public static final int VideoView_error_button = 2131099718;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131099716;
        public static final int VideoView_error_text_unknown = 2131099717;
        public static final int VideoView_error_title = 2131099715;
        public static final int mediacontroller_play_pause = 2131099719;
        public static final int vitamio_theme_app_name = 2131099714;
    }

    public static final class style {
        public static final int AppTheme = 2131165187;
        public static final int MediaController_SeekBar = 2131165185;
        public static final int MediaController_Text = 2131165186;
    }

}
