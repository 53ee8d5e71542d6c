/*
 * Replaces the activity's measurement with a track read from a text file. loadTrack opens the URI
 * through the content resolver and parses each line into a LatLng. It then clears the map, points,
 * markers and lines, zeroes the distance, and re-adds every parsed point through addPoint before
 * centring the camera. Parsing finishes before anything is cleared, so a file that cannot be
 * opened leaves the activity untouched.
 */
package app.map.listeners;

import android.net.Uri;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.activities.Map4DistanceMapActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.WeakHashMap;

public abstract class TrackLoader {

    static {
        new WeakHashMap<>();
    }

    public static void loadTrack(Uri uri, Map4DistanceMapActivity activity) {
        LinkedList<LatLng> points = new LinkedList<LatLng>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(activity.getContentResolver().openInputStream(uri)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        while (true) {
            String line = null;
            try {
                line = bufferedReader.readLine();
            } catch (IOException e2) {
                // After a read error, line stays null, so the loop ends and the points read so far
                // are still loaded.
                e2.printStackTrace();
            }

            if (line == null) {
                break;
            }
            // each line holds "lat,lng" or "lat;lng"
            String[] parts = line.split(",");
            if (parts.length != 2) {
                // "1.5;2.5" gives one comma part, so the semicolon split yields two. "1,5;2,5"
                // gives three comma parts, and the semicolon split then yields "1,5", which fails
                // to parse, so the line is skipped, as header lines are. Any parts after the
                // second are ignored.
                parts = line.split(";");
            }
            try {
                points.add(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        try {
            bufferedReader.close();
        } catch (IOException e4) {
            e4.printStackTrace();
        }

        activity.map.clear();
        activity.points.clear();
        activity.markers.clear();
        activity.lines.clear();
        activity.distance = 0;
        activity.updateDisplay();
        for (int i = 0; i < points.size(); i++) {
            activity.addPoint(points.get(i));
        }
        // An empty file leaves the camera where it is. Otherwise it gets the first point and 16.
        if (!points.isEmpty()) {
            activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 16));
        }
    }
}
