package id.zalmeren.yuuplayer;

public final class R {
    public R() {
    }

    public static final class attr {
        public static final int autoplay = 2130772700;
        public static final int seek = 2130772717;
        public static final int video_id = 2130772714;
        public static final int video_quality = 2130772715;
        public static final int volume = 2130772716;

        public attr() {
        }
    }

    public static final class styleable {
        public static final int YuuValue_autoplay = 0;
        public static final int YuuValue_seek = 4;
        public static final int YuuValue_video_id = 1;
        public static final int YuuValue_video_quality = 2;
        public static final int YuuValue_volume = 3;
        public static final int[] YuuValue = new int[]{2130772700, 2130772714, 2130772715, 2130772716, 2130772717};

        public styleable() {
        }
    }
}
