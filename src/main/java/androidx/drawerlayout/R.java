package androidx.drawerlayout;

public final class R {
    /**
     * Default style attribute for the drawer; style lookups pass this integer, not a name.
     */
    public abstract static class attr {
        public static int drawerLayoutStyle = 2130903438;
    }

    /**
     * Index constant and attribute array for DrawerLayout; index 0 reads the single entry.
     */
    public abstract static class styleable {
        public static int DrawerLayout_elevation = 0;
        public static int[] DrawerLayout = {2130903449};
    }
}
