/*
 * Static helpers for the map screens. loadRouteFile reads a list of coordinates from a content Uri
 * and rebuilds the Map3 measurement from it, while the other two read the system status bar height
 * and report whether a network is connected.
 */
package app.listeners;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.Map3;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public abstract class MapUtils {
	static {
		new WeakHashMap<>();
	}

	/**
	 * The whole file is parsed before any map state is touched, so a Uri that cannot be opened
	 * returns with the current measurement intact.
	 */
	public static void loadRouteFile(Uri data, final Map3 activity) {
        final List<LatLng> input = new LinkedList<LatLng>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    activity.getContentResolver().openInputStream(data)));
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        while (true) {
            String line = null;
            try {
                // An IOException leaves line null, which ends the loop as if the stream had ended.
                line = reader.readLine();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            if (line == null) {
                break;
            } else {
                // Each line holds "latitude,longitude" or "latitude;longitude".
                String[] parts = line.split(",");
                // Without exactly two comma parts, the line is split on semicolons instead;
                // "1;2;3" yields 1,2, and a line giving fewer than two numbers throws and is
                // skipped.
                if (parts.length != 2) {
                    final String[] parts2 = line.split(";");
                    parts = parts2;
                }
                try {
                    input.add(new LatLng(Double.parseDouble(parts[0]),
                            Double.parseDouble(parts[1])));
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            reader.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Map, points, markers, lines and totalDistance are reset first, so the loaded points are
        // added to an empty measurement.
        activity.googleMap.clear();
        activity.points.clear();
        activity.markers.clear();
        activity.lines.clear();
        activity.totalDistance = 0;
        activity.refreshMeasurement();
        for (int i = 0; i < input.size(); i++) {
            activity.addPoint(input.get(i));
        }
        if (!input.isEmpty()) {
            final LatLng first = input.get(0);
            // The camera centres on the first point at zoom 16; an empty file leaves the camera
            // where it was.
            activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(first, 16f));
        }
    }

	/** 상태바 크기 반환*/
	public static int getStatusBarHeight(final Context context) {
		final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier yields 0 when the dimension is absent, which gives a height of 0.
		return (resourceId > 0) ? context.getResources().getDimensionPixelSize(resourceId):0;
	}

	public static boolean isNetworkConnected(final Context context) {
		boolean isConnected = false;
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// True only when an active network exists and is both available and connected.
		if ((connectivity.getActiveNetworkInfo() != null)
				&& connectivity.getActiveNetworkInfo().isAvailable()
				&& connectivity.getActiveNetworkInfo().isConnected()) {
			isConnected = true;
		}
		return isConnected;
	}

}
