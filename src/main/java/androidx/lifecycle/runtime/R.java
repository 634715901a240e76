package androidx.lifecycle.runtime;

public final class R {
    /**
     * View ID resource. The field is not final, so readers fetch it at run time.
     */
    public abstract static class id {
        public static int view_tree_lifecycle_owner = 2131296835;
    }
}
