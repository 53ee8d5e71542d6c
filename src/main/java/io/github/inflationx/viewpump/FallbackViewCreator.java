/*
 * Builds a view for a tag from its parent, tag name, context and attributes, for an InflateRequest
 * to use.
 */
package io.github.inflationx.viewpump;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Creates the view of an InflateRequest the way the inflater would without this package.
 */
public interface FallbackViewCreator {
    View onCreateView(View parent, String name, Context context, AttributeSet attrs);
}
