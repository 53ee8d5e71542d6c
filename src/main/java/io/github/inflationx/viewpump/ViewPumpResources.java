/*
 * Exposes the app's generated R.id values for the view pump tag and layout resource as static
 * fields.
 */
package io.github.inflationx.viewpump;

import com.obterio.gpsdirections.traffic.R;

public final class ViewPumpResources {
    public static final int viewpump_layout_res;
    public static final int viewpump_tag_id = R.id.viewpump_tag_id;

    static {
        viewpump_layout_res = R.id.viewpump_layout_res;
    }
}
