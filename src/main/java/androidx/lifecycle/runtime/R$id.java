package androidx.lifecycle.runtime;

/**
 * View ID resource. The field is not final, so readers fetch it at run time.
 */
public abstract class R$id {
    public static int view_tree_lifecycle_owner = 2131296835;
}
