package androidx.recyclerview;

/**
 * Default style attribute for RecyclerView, passed as an integer when resolving its theme style.
 */
public abstract class R$attr {
    public static int recyclerViewStyle = 2130903960;
}
