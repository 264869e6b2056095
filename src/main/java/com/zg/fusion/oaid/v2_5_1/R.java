package com.zg.fusion.oaid.v2_5_1;

/**
 * describe : mdid的r内容
 */
public final class R {

    private R() {

    }

    public static final class color {

        private color() {

        }

        public static final int tm = 0x7F010000;
    }

    public static final class string {

        private string() {

        }

        public static final int app_name = 0x7F020000;
        public static final int identifier_hiad_str_2 = 0x7F020001;
        public static final int identifier_hiad_str_3 = 0x7F020002;
    }
}
