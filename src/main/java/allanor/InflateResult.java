package allanor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.util.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one inflation result. view and attrs may be null; name and context may not.
 */
public final class InflateResult {
    public final Context context;
    public final String name;
    public final View view;
    public final AttributeSet attrs;

    /**
     * A null name is checked first, so it is reported even when context is also null.
     */
    public InflateResult(View view, String str, Context context, AttributeSet attributeSet) {
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "name");
            throw null;
        } else if (context != null) {
            this.view = view;
            this.name = str;
            this.context = context;
            this.attrs = attributeSet;
        } else {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof InflateResult) {
            InflateResult inflateResult = (InflateResult) obj;
            if (Intrinsics.areEqual(this.view, inflateResult.view) && Intrinsics.areEqual(this.name, inflateResult.name) && Intrinsics.areEqual(this.context, inflateResult.context) && Intrinsics.areEqual(this.attrs, inflateResult.attrs)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fields are folded with multiplier 31 in view, name, context, attrs order, the same order
     * equals compares them. A null field adds 0.
     */
    public int hashCode() {
        View view = this.view;
        int i = 0;
        int afterView = (view != null ? view.hashCode() : 0) * 31;
        String str = this.name;
        int afterName = (afterView + (str != null ? str.hashCode() : 0)) * 31;
        Context context = this.context;
        int afterContext = (afterName + (context != null ? context.hashCode() : 0)) * 31;
        AttributeSet attributeSet = this.attrs;
        if (attributeSet != null) {
            i = attributeSet.hashCode();
        }
        return afterContext + i;
    }

    /**
     * Output has the form InflateResult(view=..., name=..., context=..., attrs=...).
     */
    public String toString() {
        StringBuilder builder = ToastUtil.newBuilder("InflateResult(view=");
        builder.append(this.view);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", context=");
        builder.append(this.context);
        builder.append(", attrs=");
        builder.append(this.attrs);
        builder.append(")");
        return builder.toString();
    }
}
