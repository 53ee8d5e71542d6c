/*
 * Context wrapper that answers requests for the layout inflater service with its own
 * ViewPumpLayoutInflater and passes every other service name to the wrapped context. The inflater
 * is created by InflaterProvider on the first such request and then reused for as long as the
 * wrapper lives.
 */
package io.github.inflationx.viewpump;

import android.content.Context;
import android.content.ContextWrapper;

import kotlin.Lazy;
import kotlin.UnsafeLazyImpl;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ViewPumpContextWrapper extends ContextWrapper {
    public static final Companion companion;
    public static final KProperty[] delegatedProperties;
    /**
     * Unsynchronized lazy holder: if two threads reach it at first use, each may build an
     * inflater.
     */
    public final Lazy inflaterLazy;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    static {
        // Kotlin property metadata for the delegated inflater property.
        PropertyReference1Impl inflaterProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewPumpContextWrapper.class), "inflater", "getInflater()Lio/github/inflationx/viewpump/internal/-ViewPumpLayoutInflater;");
        Reflection.property1(inflaterProperty);
        delegatedProperties = new KProperty[]{inflaterProperty};
        companion = new Companion(null);
    }

    public ViewPumpContextWrapper(Context context, DefaultConstructorMarker marker) {
        super(context);
        this.inflaterLazy = new UnsafeLazyImpl<>(new InflaterProvider(this));
    }

    @Override
    public Object getSystemService(String name) {
        if (name == null) {
            Intrinsics.checkParameterIsNotNull(name, "name");
            throw null;
        } else if (Intrinsics.areEqual(Context.LAYOUT_INFLATER_SERVICE, name)) {
            return this.inflaterLazy.getValue();
        } else {
            return super.getSystemService(name);
        }
    }
}
