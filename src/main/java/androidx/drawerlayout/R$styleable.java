package androidx.drawerlayout;

/**
 * Index constant and attribute array for DrawerLayout; index 0 reads the single entry.
 */
public abstract class R$styleable {
    public static int DrawerLayout_elevation = 0;
    public static int[] DrawerLayout = {2130903449};
}
