package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor;
        public static final int cardCornerRadius;
        public static final int cardElevation;
        public static final int cardMaxElevation;
        public static final int cardPreventCornerOverlap;
        public static final int cardUseCompatPadding;
        public static final int cardViewStyle;
        public static final int contentPadding;
        public static final int contentPaddingBottom;
        public static final int contentPaddingLeft;
        public static final int contentPaddingRight;
        public static final int contentPaddingTop;

        private attr() {
        }

        static {
            cardBackgroundColor = 2130968714;
            cardCornerRadius = 2130968715;
            cardElevation = 2130968716;
            cardMaxElevation = 2130968718;
            cardPreventCornerOverlap = 2130968719;
            cardUseCompatPadding = 2130968720;
            cardViewStyle = 2130968721;
            contentPadding = 2130968806;
            contentPaddingBottom = 2130968807;
            contentPaddingLeft = 2130968808;
            contentPaddingRight = 2130968809;
            contentPaddingTop = 2130968810;
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099700;
        public static final int cardview_light_background = 2131099701;
        public static final int cardview_shadow_end_color = 2131099702;
        public static final int cardview_shadow_start_color = 2131099703;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow;
        public static final int cardview_default_elevation = 2131165273;
        public static final int cardview_default_radius = 2131165274;

        private dimen() {
        }

        static {
            cardview_compat_inset_shadow = 2131165272;
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131820562;
        public static final int CardView = 2131820779;
        public static final int CardView_Dark = 2131820780;
        public static final int CardView_Light = 2131820781;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CardView_android_minHeight;
        public static final int CardView_android_minWidth;
        public static final int CardView_cardBackgroundColor;
        public static final int CardView_cardCornerRadius;
        public static final int CardView_cardElevation;
        public static final int CardView_cardMaxElevation;
        public static final int CardView_cardPreventCornerOverlap;
        public static final int CardView_cardUseCompatPadding;
        public static final int CardView_contentPadding;
        public static final int CardView_contentPaddingBottom;
        public static final int CardView_contentPaddingLeft;
        public static final int CardView_contentPaddingRight;
        public static final int CardView_contentPaddingTop;
        public static final int[] CardView;

        private styleable() {
        }

        static {
            int[] cardViewAttrs = new int[]{16843071, 16843072, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop};
            CardView = cardViewAttrs;
            CardView_android_minWidth = 0;
            CardView_android_minHeight = 1;
            CardView_cardBackgroundColor = 2;
            CardView_cardCornerRadius = 3;
            CardView_cardElevation = 4;
            CardView_cardMaxElevation = 5;
            CardView_cardPreventCornerOverlap = 6;
            CardView_cardUseCompatPadding = 7;
            CardView_contentPadding = 8;
            CardView_contentPaddingBottom = 9;
            CardView_contentPaddingLeft = 10;
            CardView_contentPaddingRight = 11;
            CardView_contentPaddingTop = 12;
        }
    }
}
