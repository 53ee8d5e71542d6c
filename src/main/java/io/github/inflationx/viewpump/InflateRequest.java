/*
 * Immutable value describing one view inflation: the view name, context, optional attribute set
 * and parent view, and the fallback creator. The main constructor rejects a null name, context or
 * fallback creator through Kotlin's Intrinsics checks, so no instance exists without them. equals
 * and hashCode cover the same five fields, so requests built from equal parts match as map keys.
 * The six-argument constructor lets callers drop attrs or parent by bit flags before delegating to
 * the main one.
 */
package io.github.inflationx.viewpump;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.util.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

public final class InflateRequest {
    public final Context context;
    public final FallbackViewCreator fallbackViewCreator;
    public final String name;
    public final AttributeSet attrs;
    public final View parent;

    public InflateRequest(String name, Context context, AttributeSet attrs, View parent, FallbackViewCreator fallbackViewCreator) {
        // checkParameterIsNotNull throws on null, so construction stops here before any field is
        // assigned.
        if (name == null) {
            Intrinsics.checkParameterIsNotNull(name, "name");
            throw null;
        } else if (context == null) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;
        } else if (fallbackViewCreator != null) {
            this.name = name;
            this.context = context;
            this.attrs = attrs;
            this.parent = parent;
            this.fallbackViewCreator = fallbackViewCreator;
        } else {
            Intrinsics.checkParameterIsNotNull(fallbackViewCreator, "fallbackViewCreator");
            throw null;
        }
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof InflateRequest) {
            InflateRequest request = (InflateRequest) other;
            // Fields are compared with null-aware equality, so two null attrs or parents match.
            if (Intrinsics.areEqual(this.name, request.name) && Intrinsics.areEqual(this.context, request.context) && Intrinsics.areEqual(this.attrs, request.attrs) && Intrinsics.areEqual(this.parent, request.parent) && Intrinsics.areEqual(this.fallbackViewCreator, request.fallbackViewCreator)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        String name = this.name;
        int creatorHash = 0;
        // Each step adds a field's hash, with null as 0, then multiplies by 31; the last field is
        // added without a multiply, so the name's hash ends up scaled by 31^4.
        int afterName = (name != null ? name.hashCode() : 0) * 31;
        Context context = this.context;
        int afterContext = (afterName + (context != null ? context.hashCode() : 0)) * 31;
        AttributeSet attrs = this.attrs;
        int afterAttrs = (afterContext + (attrs != null ? attrs.hashCode() : 0)) * 31;
        View parent = this.parent;
        int afterParent = (afterAttrs + (parent != null ? parent.hashCode() : 0)) * 31;
        FallbackViewCreator creator = this.fallbackViewCreator;
        if (creator != null) {
            creatorHash = creator.hashCode();
        }
        return afterParent + creatorHash;
    }

    public String toString() {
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
     * If bit 4 of defaultsMask is set, attrs becomes null; if bit 8 is set, parent becomes null.
     */
    public InflateRequest(String name, Context context, AttributeSet attrs, View parent, FallbackViewCreator fallbackViewCreator, int defaultsMask) {
        // For example a mask of 12 clears both attrs and parent, 4 clears only attrs and 0 keeps
        // both; other bits have no effect here, and the main constructor's null checks still
        // apply.
        this(name, context, (defaultsMask & 4) != 0 ? null : attrs, (defaultsMask & 8) != 0 ? null : parent, fallbackViewCreator);
    }
}
