package allanor;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import allanor.internal.ViewPumpLayoutInflater;

/**
 * Builds the ViewPumpLayoutInflater for one ViewPumpContextWrapper.
 */
public final class InflaterProvider extends Lambda<ViewPumpLayoutInflater> implements Function0<ViewPumpLayoutInflater> {
    public final ViewPumpContextWrapper contextWrapper;

    public InflaterProvider(ViewPumpContextWrapper viewPumpContextWrapper) {
        super(0);
        this.contextWrapper = viewPumpContextWrapper;
    }

    @Override
    public ViewPumpLayoutInflater invoke() {
        Object companion = ViewPumpLayoutInflater.Companion;
        // Uses the base context: LayoutInflater.from on the wrapper would call its
        // getSystemService and loop back into this provider.
        LayoutInflater from = LayoutInflater.from(this.contextWrapper.getBaseContext());
        Intrinsics.checkExpressionValueIsNotNull(from, "LayoutInflater.from(baseContext)");
        ViewPumpContextWrapper viewPumpContextWrapper = this.contextWrapper;
        return new ViewPumpLayoutInflater(from, viewPumpContextWrapper, false);
    }
}
