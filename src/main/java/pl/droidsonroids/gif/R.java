package pl.droidsonroids.gif;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int freezesAnimation = 0x7f0401b9;
        public static final int gifSource = 0x7f0401be;
        public static final int isOpaque = 0x7f0401f2;
        public static final int loopCount = 0x7f040288;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
        public static final int[] GifTextureView = {0x7f0401be, 0x7f0401f2};
        public static final int[] GifView = {0x7f0401b9, 0x7f040288};

        private styleable() {
        }
    }
}
