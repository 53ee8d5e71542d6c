/*
 * Both getters return the same string resource, looked up through MyApplication.instance, so that
 * instance must be set before either is called.
 */
package app.config;

import com.obterio.gpsdirections.traffic.R;
import com.obterio.gpsdirections.traffic.utils.MyApplication;

/**
 * The web-service key, read from the string resource google_api_key.
 */
public final class ApiKeys {

    private ApiKeys() {
    }

    public static String getApiKey() {
        return MyApplication.instance.getString(R.string.google_api_key);
    }

    public static String getPlacesApiKey() {
        return getApiKey();
    }
}
