package com.termux;

/**
 * Layout IDs for inflation or setContentView; each one names one layout file.
 */
public abstract class R$layout {
    public static int activity_openclaw = 2131492892;
    public static int activity_settings = 2131492894;
    public static int activity_termux = 2131492895;
    public static int item_terminal_sessions_list = 2131492920;
    public static int view_terminal_toolbar_extra_keys = 2131493002;
    public static int view_terminal_toolbar_text_input = 2131493003;
}
