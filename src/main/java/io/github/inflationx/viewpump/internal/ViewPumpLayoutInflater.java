/*
 * A LayoutInflater that routes view creation through InflateRequest objects. setFactory2 wraps the
 * factory it is given, and the platform-tag hook tries a fixed set of android packages. Each path
 * builds a request with its own FallbackViewCreator, and viewFor runs that creator and returns the
 * view of an InflateResult built from it. cloneInContext passes this inflater as the original, so
 * a clone in a new context is again a ViewPumpLayoutInflater.
 */
package io.github.inflationx.viewpump.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import io.github.inflationx.viewpump.FallbackViewCreator;
import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;

/**
 * The inflater a ViewPumpContextWrapper hands out. Every view it makes goes through an
 * InflateRequest whose FallbackViewCreator makes it: through the factory that the activity set
 * (appcompat's), or else from the tag's class, and the InflateResult's view is the one used.
 */
public final class ViewPumpLayoutInflater extends LayoutInflater {
    public static final Companion Companion = new Companion();

    /**
     * The packages tried, in this order, for a tag with no package. The first class that loads
     * wins.
     */
    private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    public static final class Companion {
    }

    public ViewPumpLayoutInflater(LayoutInflater original, Context newContext, boolean cloned) {
        super(original, newContext);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new ViewPumpLayoutInflater(this, newContext, true);
    }

    /** Runs the request: the result holds what its fallback creator made. */
    private static View viewFor(InflateRequest request) {
        View view = request.fallbackViewCreator.onCreateView(request.parent, request.name, request.context, request.attrs);
        return new InflateResult(view, request.name, request.context, request.attrs).view;
    }

    /** The factory's view, or for a tag with a full class name, a view of that class. */
    @Override
    public void setFactory2(final Factory2 factory) {
        super.setFactory2(new Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return viewFor(new InflateRequest(name, context, attrs, parent, new FallbackViewCreator() {
                    @Override
                    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                        View view = factory.onCreateView(parent, name, context, attrs);
                        // When the factory returns null for a dotted name such as
                        // androidx.cardview.widget.CardView, the view is created here from the
                        // full class name (null prefix). A dotless name returns null, and
                        // LayoutInflater then falls back to onCreateView below. indexOf > 0 also
                        // excludes names that start with a dot.
                        if (view == null && name.indexOf('.') > 0) {
                            try {
                                view = createView(name, null, attrs);
                            } catch (ClassNotFoundException e) {
                                // A class that cannot be found surfaces as an InflateException
                                // carrying the name and the cause.
                                throw new InflateException(name, e);
                            }
                        }
                        return view;
                    }
                }));
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The older three-argument call takes the same path, with no parent.
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    /** A platform tag (no package in its name) that no factory made. */
    @Override
    protected View onCreateView(View parent, String name, AttributeSet attrs) {
        return viewFor(new InflateRequest(name, getContext(), attrs, parent, new FallbackViewCreator() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                for (String prefix : CLASS_PREFIXES) {
                    try {
                        // Example: TextView loads as android.widget.TextView. SurfaceView fails in
                        // the first three packages and loads as android.view.SurfaceView.
                        return createView(name, prefix, attrs);
                    } catch (ClassNotFoundException e) {
                        // Try the next package.
                    }
                }
                // Every prefix failed, so inflation stops here rather than returning null.
                throw new InflateException("No view class for tag " + name);
            }
        }));
    }
}
