package me.dm7.barcodescanner.zxing;

public final class R {
    public R() {
    }

    public static final class attr {
        public static final int shouldScaleToFill = 2130772259;

        public attr() {
        }
    }

    public static final class color {
        public static final int viewfinder_border = 2131427705;
        public static final int viewfinder_laser = 2131427706;
        public static final int viewfinder_mask = 2131427707;

        public color() {
        }
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131558400;
        public static final int viewfinder_border_width = 2131558401;

        public integer() {
        }
    }

    public static final class styleable {
        public static final int[] BarcodeScannerView = new int[]{2130772259};
        public static final int BarcodeScannerView_shouldScaleToFill = 0;

        public styleable() {
        }
    }
}
