package allanor;

public final class ViewPumpResources {
    /**
     * Both ids are fixed at class load. viewpump_tag_id is one greater than viewpump_layout_res.
     */
    public static final int viewpump_layout_res;
    public static final int viewpump_tag_id = 2131296964;

    static {
        viewpump_layout_res = 2131296963;
    }
}
