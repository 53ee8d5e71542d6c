/*
 * Immutable value pairing an inflated view with the name, context and attribute set it came from.
 * Only name and context are required and the constructor rejects either when null, while view and
 * attrs may be null. equals and hashCode both cover view, name, context and attrs, so equal
 * results hash alike.
 */
package io.github.inflationx.viewpump;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.util.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

public final class InflateResult {
    public final Context context;
    public final String name;
    public final View view;
    public final AttributeSet attrs;

    public InflateResult(View view, String name, Context context, AttributeSet attrs) {
        // Name is checked before context, so when both are null the failure reports name.
        if (name == null) {
            Intrinsics.checkParameterIsNotNull(name, "name");
            throw null;
        } else if (context != null) {
            this.view = view;
            this.name = name;
            this.context = context;
            this.attrs = attrs;
        } else {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        }
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof InflateResult) {
            InflateResult result = (InflateResult) other;
            // Null-aware comparison, so a null view matches only another null view.
            if (Intrinsics.areEqual(this.view, result.view) && Intrinsics.areEqual(this.name, result.name) && Intrinsics.areEqual(this.context, result.context) && Intrinsics.areEqual(this.attrs, result.attrs)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        View view = this.view;
        int attrsHash = 0;
        // Folds view, name, context and attrs in that order, multiplying by 31 between fields with
        // null as 0, so the view's hash is scaled by 31^3.
        int afterView = (view != null ? view.hashCode() : 0) * 31;
        String name = this.name;
        int afterName = (afterView + (name != null ? name.hashCode() : 0)) * 31;
        Context context = this.context;
        int afterContext = (afterName + (context != null ? context.hashCode() : 0)) * 31;
        AttributeSet attrs = this.attrs;
        if (attrs != null) {
            attrsHash = attrs.hashCode();
        }
        return afterContext + attrsHash;
    }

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
