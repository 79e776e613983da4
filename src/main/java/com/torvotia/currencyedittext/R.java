package com.torvotia.currencyedittext;

public final class R {
    public static final class attr {
        public static final int allow_negative_values = 0x7f0100ed;
        public static final int enable_default_hint = 0x7f0100ec;
    }
    public static final class string {
        public static final int app_name = 0x7f090054;
    }
    public static final class styleable {
        public static final int[] CurrencyEditText = { 0x7f0100ec, 0x7f0100ed };
        public static final int CurrencyEditText_allow_negative_values = 1;
        public static final int CurrencyEditText_enable_default_hint = 0;
    }
}
