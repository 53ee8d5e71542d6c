package allanor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.util.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one inflation request. Equality and hash cover all five fields.
 */
public final class InflateRequest {
    public final Context context;
    public final FallbackViewCreator fallbackViewCreator;
    public final String name;
    public final AttributeSet attrs;
    public final View parent;

    public InflateRequest(String str, Context context, AttributeSet attributeSet, View view, FallbackViewCreator fallbackViewCreator) {
        // name, context and fallbackViewCreator must be non-null; attrs and parent may be null.
        // The Intrinsics helper throws, so the following throw null never runs.
        if (str == null) {
            Intrinsics.checkParameterIsNotNull(str, "name");
            throw null;
        } else if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        } else if (fallbackViewCreator != null) {
            this.name = str;
            this.context = context;
            this.attrs = attributeSet;
            this.parent = view;
            this.fallbackViewCreator = fallbackViewCreator;
        } else {
            Intrinsics.checkParameterIsNotNull(fallbackViewCreator, "fallbackViewCreator");
            throw null;
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof InflateRequest) {
            InflateRequest inflateRequest = (InflateRequest) obj;
            if (Intrinsics.areEqual(this.name, inflateRequest.name) && Intrinsics.areEqual(this.context, inflateRequest.context) && Intrinsics.areEqual(this.attrs, inflateRequest.attrs) && Intrinsics.areEqual(this.parent, inflateRequest.parent) && Intrinsics.areEqual(this.fallbackViewCreator, inflateRequest.fallbackViewCreator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fields are folded with multiplier 31 in the same order equals compares them. A null field
     * adds 0.
     */
    public int hashCode() {
        String str = this.name;
        int i = 0;
        int afterName = (str != null ? str.hashCode() : 0) * 31;
        Context context = this.context;
        int afterContext = (afterName + (context != null ? context.hashCode() : 0)) * 31;
        AttributeSet attributeSet = this.attrs;
        int afterAttrs = (afterContext + (attributeSet != null ? attributeSet.hashCode() : 0)) * 31;
        View view = this.parent;
        int afterParent = (afterAttrs + (view != null ? view.hashCode() : 0)) * 31;
        FallbackViewCreator creator = this.fallbackViewCreator;
        if (creator != null) {
            i = creator.hashCode();
        }
        return afterParent + i;
    }

    public String toString() {
        // Output has the form InflateRequest(name=..., context=..., attrs=..., parent=...,
        // fallbackViewCreator=...).
        StringBuilder builder = ToastUtil.newBuilder("InflateRequest(name=");
        builder.append(this.name);
        builder.append(", context=");
        builder.append(this.context);
        builder.append(", attrs=");
        builder.append(this.attrs);
        builder.append(", parent=");
        builder.append(this.parent);
        builder.append(", fallbackViewCreator=");
        builder.append(this.fallbackViewCreator);
        builder.append(")");
        return builder.toString();
    }

    /**
     * If bit 4 of i is set, attrs becomes null; if bit 8 is set, parent becomes null.
     */
    public InflateRequest(String str, Context context, AttributeSet attributeSet, View view, FallbackViewCreator fallbackViewCreator, int i) {
        this(str, context, (i & 4) != 0 ? null : attributeSet, (i & 8) != 0 ? null : view, fallbackViewCreator);
    }
}
