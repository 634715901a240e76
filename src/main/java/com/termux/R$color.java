package com.termux;

/**
 * Color resource IDs. The fields are not final, so they cannot serve as switch case labels.
 */
public abstract class R$color {
    public static int openclaw_action = 2131034888;
    public static int openclaw_action_border = 2131034889;
    public static int openclaw_action_soft = 2131034890;
    public static int openclaw_danger = 2131034899;
    public static int openclaw_success = 2131034901;
    public static int openclaw_text_secondary = 2131034906;
    public static int openclaw_text_tertiary = 2131034907;
    public static int openclaw_warning = 2131034908;
}
