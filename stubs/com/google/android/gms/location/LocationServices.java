/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.location), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Fused location handed on to Android's LocationManager, GPS first, then the network provider. */
public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new Fused();
    static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }

    /**
     * requestLocationUpdates gives the listener the last known fix (posted on the main looper), then
     * registers for each provider's updates on the main looper; removeLocationUpdates unregisters.
     */
    private static final class Fused implements FusedLocationProviderApi {
        private final Map<LocationListener, List<android.location.LocationListener>> relays = new HashMap<>();

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        /**
         * The client need not be connected here, whereas the library throws IllegalStateException
         * for a client that is not connected.
         */
        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            removeLocationUpdates(client, listener);
            LocationManager manager = manager(client);
            final List<android.location.LocationListener> mine = new ArrayList<>();
            relays.put(listener, mine);
            Location last = null;
            for (String provider : PROVIDERS) {
                android.location.LocationListener relay = location -> {
                    if (relays.get(listener) == mine) listener.onLocationChanged(location);
                };
                // A missing permission is swallowed here and the listener simply gets nothing; the
                // library's call throws SecurityException.
                try {
                    if (last == null) last = manager.getLastKnownLocation(provider);
                    if (manager.getAllProviders().contains(provider)) {
                        // Only the interval is used; the request's priority and fastest interval
                        // are ignored, where the library honours them.
                        manager.requestLocationUpdates(provider, request.interval, 0f, relay, Looper.getMainLooper());
                        mine.add(relay);
                    }
                } catch (SecurityException | IllegalArgumentException ignored) {
                    // No permission or no such provider: this provider gives nothing.
                }
            }
            if (last != null) {
                final Location fix = last;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (relays.get(listener) == mine) listener.onLocationChanged(fix);
                });
            }
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            List<android.location.LocationListener> mine = relays.remove(listener);
            if (mine == null) return;
            for (android.location.LocationListener relay : mine) manager(client).removeUpdates(relay);
        }
    }
}
