package androidx.drawerlayout;

/**
 * Default style attribute for the drawer; style lookups pass this integer, not a name.
 */
public abstract class R$attr {
    public static int drawerLayoutStyle = 2130903438;
}
