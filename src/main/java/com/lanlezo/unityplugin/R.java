package com.lanlezo.unityplugin;

public final class R {
    public static final class drawable {
        public static final int ic_duel=0x7f060086;
        public static final int ic_gift=0x7f060087;
        public static final int ic_globe=0x7f060088;

    }
}
