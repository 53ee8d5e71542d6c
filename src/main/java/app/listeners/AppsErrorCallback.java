/*
 * When the Volley request fails, disables the given AdManager and resets the static
 * AdManager.adState, shared by every instance, to 0.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AppsErrorCallback implements Response.ErrorListener {

    public final AdManager catalog;

    public AppsErrorCallback(AdManager catalog){
        this.catalog = catalog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        catalog.enabled = false;
        AdManager.adState = 0;
    }
}
