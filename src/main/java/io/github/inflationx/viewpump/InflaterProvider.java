/*
 * Zero-argument function that builds a ViewPumpLayoutInflater for one wrapper; the wrapper's lazy
 * holder calls it on the first inflater request.
 */
package io.github.inflationx.viewpump;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.github.inflationx.viewpump.internal.ViewPumpLayoutInflater;

public final class InflaterProvider extends Lambda<ViewPumpLayoutInflater> implements Function0<ViewPumpLayoutInflater> {
    public final ViewPumpContextWrapper contextWrapper;

    public InflaterProvider(ViewPumpContextWrapper contextWrapper) {
        super(0);
        this.contextWrapper = contextWrapper;
    }

    @Override
    public ViewPumpLayoutInflater invoke() {
        // Uses the base context because LayoutInflater.from asks its context for the inflater
        // service, and the wrapper would answer with the lazy value still being built.
        LayoutInflater baseInflater = LayoutInflater.from(this.contextWrapper.getBaseContext());
        Intrinsics.checkExpressionValueIsNotNull(baseInflater, "LayoutInflater.from(baseContext)");
        return new ViewPumpLayoutInflater(baseInflater, this.contextWrapper, false);
    }
}
