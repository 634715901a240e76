package com.termux;

/**
 * The number in each name is the font weight, from 400 regular to 700 bold.
 */
public abstract class R$font {
    public static int manrope_400_regular = 2131230720;
    public static int manrope_500_medium = 2131230721;
    public static int manrope_600_semibold = 2131230722;
    public static int manrope_700_bold = 2131230723;
}
