package com.termux;

/**
 * Preference screens are loaded by these IDs. Renaming an XML file renames its field here and
 * every reference to it.
 */
public abstract class R$xml {
    public static int root_preferences = 2132082690;
    public static int termux_api_debugging_preferences = 2132082692;
    public static int termux_api_preferences = 2132082693;
    public static int termux_debugging_preferences = 2132082694;
    public static int termux_float_debugging_preferences = 2132082695;
    public static int termux_float_preferences = 2132082696;
    public static int termux_preferences = 2132082697;
    public static int termux_tasker_debugging_preferences = 2132082698;
    public static int termux_tasker_preferences = 2132082699;
    public static int termux_terminal_io_preferences = 2132082700;
    public static int termux_terminal_view_preferences = 2132082701;
    public static int termux_widget_debugging_preferences = 2132082702;
    public static int termux_widget_preferences = 2132082703;
}
