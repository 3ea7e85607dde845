package cn.gartelix.util;

/**
 * 自动生成资源加载类
 */
public final class R {




    public static final class string {

        public static final int alreadyexist = 0x7f060074;


        public static final int failedtosavephoto = 0x7f06008a;


        public static final int finishsavephoto = 0x7f06008d;

    }

    public static final class layout {

        public static final int view_tips = 0x7f040064;

    }

    public static final class id {
        public static final int customize_view = 0x7f0c012e;
        public static final int tips_icon = 0x7f0c012f;
        public static final int tips_msg = 0x7f0c0130;
    }

    public static final class drawable {
        public static final int tips_bg = 0x7f020106;
    }
}
