package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130903577;
        public static final int fastScrollHorizontalThumbDrawable = 2130903578;
        public static final int fastScrollHorizontalTrackDrawable = 2130903579;
        public static final int fastScrollVerticalThumbDrawable = 2130903580;
        public static final int fastScrollVerticalTrackDrawable = 2130903581;
        public static final int layoutManager = 2130903753;
        public static final int reverseLayout = 2130904083;
        public static final int spanCount = 2130904154;
        public static final int stackFromEnd = 2130904165;
        public static final int recyclerViewStyle = 2130904077;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131099803;
        public static final int fastscroll_margin = 2131099804;
        public static final int fastscroll_minimum_range = 2131099805;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099815;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099816;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099817;

        private dimen() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131231017;

        private id() {
        }
    }

    public static final class styleable {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_spanCount = 10;
        public static final int[] RecyclerView = {android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903753, 2130904083, 2130904154, 2130904165};
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_stackFromEnd = 11;

        private styleable() {
        }
    }
}
