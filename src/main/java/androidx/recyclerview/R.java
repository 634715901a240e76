package androidx.recyclerview;

public final class R {
    /**
     * Default style attribute for RecyclerView, passed as an integer when resolving its theme style.
     */
    public abstract static class attr {
        public static int recyclerViewStyle = 2130903960;
    }

    /**
     * Each index constant is a position in the RecyclerView array below. For example, index 0 is
     * orientation and 11 is the last of twelve entries.
     */
    public abstract static class styleable {
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
        /**
         * One attribute ID may appear in several arrays. The two color item arrays both hold 16843173.
         */
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903090, 2130903660};
        public static int[] FontFamily = {2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903555, 2130903564, 2130903565, 2130903566, 2130904258};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};
        /**
         * Entries are in ascending ID order, which attribute lookups rely on. Reordering them breaks
         * every index constant above.
         */
        public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903670, 2130903966, 2130904029, 2130904042};
    }
}
