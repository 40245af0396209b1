package com.quavovik.mobile.rollingtextviewtm;

public final class R {
    private R() {
    }

    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#text}
         * attribute's value can be found in the {@link #RollingTextView} array.
         */
        public static final int RollingTextView_android_text = 5;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textAppearance}
         * attribute's value can be found in the {@link #RollingTextView} array.
         */
        public static final int RollingTextView_android_textAppearance = 0;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textColor}
         * attribute's value can be found in the {@link #RollingTextView} array.
         */
        public static final int RollingTextView_android_textColor = 3;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textSize}
         * attribute's value can be found in the {@link #RollingTextView} array.
         */
        public static final int RollingTextView_android_textSize = 1;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textStyle}
         * attribute's value can be found in the {@link #RollingTextView} array.
         */
        public static final int RollingTextView_android_textStyle = 2;

        /**
         * Attributes that can be used with a RollingTextView.
         */
        public static final int[] RollingTextView = new int[]{
                android.R.attr.textAppearance,
                android.R.attr.textSize,
                android.R.attr.textStyle,
                android.R.attr.textColor,
                android.R.attr.gravity,
                android.R.attr.text,
                android.R.attr.shadowColor,
                android.R.attr.shadowDx,
                android.R.attr.shadowDy,
                android.R.attr.shadowRadius,
                attr.durationRolling
        };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#gravity}
         * attribute's value can be found in the {@link #RollingTextView} array.
         */
        public static final int RollingTextView_android_gravity = 4;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#shadowColor}
         * attribute's value can be found in the {@link #RollingTextView} array.
         */
        public static final int RollingTextView_android_shadowColor = 6;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#shadowDx}
         * attribute's value can be found in the {@link #RollingTextView} array.
         */
        public static final int RollingTextView_android_shadowDx = 7;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#shadowDy}
         * attribute's value can be found in the {@link #RollingTextView} array.
         */
        public static final int RollingTextView_android_shadowDy = 8;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#shadowRadius}
         * attribute's value can be found in the {@link #RollingTextView} array.
         */
        public static final int RollingTextView_android_shadowRadius = 9;

        /**
         * <p>This symbol is the offset where the {@link com.quavovik.mobile.rollingtextviewtm.R.attr#durationRolling}
         * attribute's value can be found in the {@link #RollingTextView} array.

         * @attr name com.quavovik.mobile.rollingtextviewtm:durationRolling
         */
        public static final int RollingTextView_durationRolling = 10;

        private styleable() {
        }
    }

    public static final class attr {
        /**
         * attr of RollingTextView duration * @attr name durationRolling
         */
        public static final int durationRolling = 0x7f0401e9;

        private attr() {
        }
    }
}
