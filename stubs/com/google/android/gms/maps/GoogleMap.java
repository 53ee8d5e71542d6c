/*
 * Plain stand-in for the Google Play services client API (com.google.android.gms.maps), which runs only
 * through the Google Play services app on a device. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the app puts on the map (markers, lines, polygons, camera, map type, traffic and
 * my-location flags, listeners, info-window adapter) and answers from it. The map view is a plain
 * background in a colour per map type. Events come only from the caller: a tap on the view reaches the
 * marker under it (OnMarkerClickListener) or OnMapClickListener, a drag pans the camera and reaches
 * OnCameraChangeListener; moveCamera and animateCamera just set the camera, at once.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled, myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private View view;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers, this);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options, polygons);
    }

    /** Removes every marker, line and polygon; camera, settings and listeners stay. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
        polylines.clear();
        polygons.clear();
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera);
        // OnCameraChangeListener is not told of this move, only of a pan, whereas the library also
        // reports moves made by moveCamera and animateCamera.
        camera = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)), next.tilt, next.bearing);
    }

    /** No animation: the camera is where the update puts it as soon as this returns. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** For the camera and view size of this moment. */
    public Projection getProjection() {
        return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        paint();
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /**
     * Only stored: no my-location layer appears and no permission is checked, whereas the library
     * throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * The stand-in's own, for Marker.showInfoWindow: the adapter, if set, gives the window of the marker,
     * its whole window or else its contents, as the real map asks it.
     */
    public void openInfoWindow(Marker marker) {
        // Without an adapter no window is made, where the library shows a default one with the
        // marker's title and snippet; contents are kept bare rather than set in the library's
        // default frame.
        infoWindow = null;
        if (infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindow == null) infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
    }

    /** Hands a bitmap of the map view (its size, at least 1 x 1) to the callback on the main looper. */
    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int width = view == null ? 0 : view.getWidth(), height = view == null ? 0 : view.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            // The view holds only its background colour, so the bitmap shows no markers, lines or
            // polygons, unlike the library's snapshot of the drawn map.
            if (width > 0 && height > 0) view.draw(new Canvas(bitmap));
            else bitmap.eraseColor(colorOf(mapType));
            callback.onSnapshotReady(bitmap);
        });
    }

    void setView(View view) {
        this.view = view;
        paint();
    }

    private void paint() {
        if (view != null) view.setBackgroundColor(colorOf(mapType));
    }

    private static int colorOf(int type) {
        switch (type) {
            case MAP_TYPE_NORMAL: return 0xffe8e4d8;
            case MAP_TYPE_SATELLITE: return 0xff2f3b2a;
            case MAP_TYPE_TERRAIN: return 0xffd9e3c4;
            case MAP_TYPE_HYBRID: return 0xff3a4632;
            default: return 0xfff0f0f0;
        }
    }

    /**
     * A tap at view pixel (x, y): the top marker within 24 dp gets OnMarkerClickListener (if that is
     * missing or returns false, the marker is centred and its info window opened); else OnMapClickListener
     * gets the LatLng under the tap.
     */
    void tap(float x, float y) {
        Projection projection = getProjection();
        float reach = 24f * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (int i = markers.size() - 1; i >= 0 && hit == null; i--) {
            Point p = projection.toScreenLocation(markers.get(i).getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= reach) hit = markers.get(i);
        }
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
                moveCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
                hit.showInfoWindow();
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** A drag by (dx, dy) view pixels moves the map with the finger. */
    void pan(float dx, float dy) {
        Point centre = new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy));
        camera = new CameraPosition(getProjection().fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing);
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }
}
