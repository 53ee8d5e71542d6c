/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.common.api), which runs
 * only through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.common.api;

/** Names an API for GoogleApiClient.Builder.addApi. */
public final class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }

    private final String name;

    /** The stand-in's own. */
    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
