package com.termux;

/**
 * The fields are not final, so a changed ID is picked up without recompiling the classes that read
 * it.
 */
public abstract class R$drawable {
    public static int ic_service_notification = 2131165366;
    public static int openclaw_status_chip_connected = 2131165443;
    public static int openclaw_status_chip_connecting = 2131165444;
    public static int openclaw_status_chip_error = 2131165445;
    public static int openclaw_status_chip_offline = 2131165446;
    public static int openclaw_status_chip_warning = 2131165447;
    public static int session_background_black_selected = 2131165451;
}
