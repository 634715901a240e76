package com.termux;

/**
 * Launcher icon ID; mipmap resources hold density variants of the icon.
 */
public abstract class R$mipmap {
    public static int ic_launcher = 2131689472;
}
