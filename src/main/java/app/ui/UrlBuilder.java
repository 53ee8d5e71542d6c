package app.ui;

import com.google.android.gms.maps.model.LatLng;

public class UrlBuilder {

    public UrlBuilder() {
    }

    public String directionsUrl(LatLng start, LatLng end, String key, String mode) {

        // Coordinates use Double.toString, e.g. "origin=12.5,77.25".
        String str_origin = "origin=" + start.latitude + "," + start.longitude;
        String str_dest = "destination=" + end.latitude + "," + end.longitude;
        String sensor = "sensor=false";
        String mode1 = "mode="+ mode;
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + mode1 + "&" + "key=" + key;

        return "https://maps.googleapis.com/maps/api/directions/json?"+parameters;
    }

    public String placesUrl(String query, String key){

        // The query text is appended as given, so it must already be URL-safe.
        String str_query = "query=" + query;

        // Building the parameters to the web service
        String parameters = str_query + "&" + "key=" + key;

        // Output format
        String output = "json";

        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/place/textsearch/"+output+"?"+parameters;
    }

    public String geocodeUrl(double lat, double lng, String key){

        // Produces "latlng=lat,lng", e.g. "latlng=12.5,77.25".
        String str_latlng = "latlng=" + lat + "," + lng;

        // Building the parameters to the web service
        String parameters = str_latlng + "&key=" + key;

        // Format of the data
        String format = "json";

        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/geocode/"+format+"?"+parameters;
    }
}
