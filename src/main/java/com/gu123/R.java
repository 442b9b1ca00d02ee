package com.gu123;

public final class R {
    private R() {
    }


    public static final class color {
        public static final int gsOppoGray = 2131099783;
        public static final int gsOppoTransparanet = 2131099784;

        private color() {
        }
    }

    public static final class style {
        public static final int Dialog_Fullscreen = 2131755212;
        public static final int OnePxActivityStyle = 2131755248;

        private style() {
        }
    }
}
