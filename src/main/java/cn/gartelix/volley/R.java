package cn.gartelix.volley;

public final class R {
    public static final class string {

        public static final int action_settings=0x7f060072;

        public static final int failedtosavephoto=0x7f06008a;
        public static final int alreadyexist=0x7f060074;
        public static final int finishsavephoto=0x7f06008d;
        public static final int hello_world=0x7f060093;
    }

    public static final class menu {

        public static final int main=0x7f0d0000;

    }

    public static final class style {
        public static final int AppBaseTheme=0x7f080003;
    }
    public static final class layout {

        public static final int activity_main=0x7f040025;
        public static final int view_tips = 0x7f040064;
    }

    public static final class id {

        public static final int tips_msg=0x7f0c0130;
        public static final int tips_icon = 0x7f0c012f;
        public static final int customize_view=0x7f0c012e;
        public static final int action_settings = 0x7f0c013a;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f07000f;
        public static final int activity_vertical_margin=0x7f070045;
    }
    public static final class drawable {

        public static final int ic_launcher=0x7f020066;
        public static final int tips_bg = 0x7f020106;

    }

}
