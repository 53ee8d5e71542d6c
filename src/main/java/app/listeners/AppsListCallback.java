/*
 * Parses a JSON string of promoted apps into PromoApp objects and appends them to catalog.ads. A
 * non-null response first sets the shared static AdManager.adState to 1. The catalog is enabled
 * only when "status" is "true" in any letter case and "apps" holds at least one item. Any
 * JSONException disables the catalog and resets adState to 0.
 */
package app.listeners;

import app.model.PromoApp;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsListCallback implements Response.Listener {

    public final AdManager catalog;

    public AppsListCallback(AdManager catalog) {
        this.catalog = catalog;
    }

    @Override
    public void onResponse(Object response) {
        String result = (String) response;
        if (result != null) {
            AdManager.adState = 1;

            try {
                JSONObject root = new JSONObject(result);
                // A status other than "true" leaves adState at 1 and catalog.enabled unchanged;
                // for example "TRUE" passes and "ok" does not.
                if (root.getString("status").equalsIgnoreCase("true")) {
                    JSONArray appsArray = root.getJSONArray("apps");

                    int size = appsArray.length();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            JSONObject app = appsArray.getJSONObject(i);
                            PromoApp promoApp = new PromoApp();

                            promoApp.description = app.getString("description");
                            promoApp.appName = app.getString("name");
                            promoApp.packageName = app.getString("package");

                            // These values are thrown away, but getString throws if either key is
                            // missing, so such an item ends parsing through the catch.
                            app.getString("isshow");
                            app.getString("version");
                            String logo = app.getString("logo");
                            promoApp.logo = logo;

                            String topImage = app.getString("img_des");
                            promoApp.topImage = topImage;
                            catalog.ads.add(promoApp);
                        }
                        catalog.enabled = true;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                // Promo apps added before the failing item stay in catalog.ads.
                catalog.enabled = false;

                AdManager.adState = 0;
            }
        }
    }
}
