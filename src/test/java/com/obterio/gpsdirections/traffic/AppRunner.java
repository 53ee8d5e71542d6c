/*
 * Test helpers that drive the app through Robolectric. The launch helpers wait for the start-up
 * replies, clear FileProvider's cached roots, and build activities from the launcher or from the
 * intent a screen last started. The tap helpers send real touch events so the app's own listeners
 * decide the outcome, and the map helpers read the map object's private fields by reflection.
 * waitFor runs the main looper with short sleeps until a condition holds, which every
 * network-dependent step relies on. The service base URL comes from the webservice.base system
 * property, which withDirectionsSignInPage swaps for the length of its run.
 */
package com.obterio.gpsdirections.traffic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.listeners.AdManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user would under Robolectric: with the web-service stand-in that
 * WebServiceRunListener started for the test run, the launcher activity resolved from the manifest,
 * screens opened through the home screen's entries.
 */
public final class AppRunner {
    /**
     * The application object whose start replies were last awaited. Robolectric makes a new
     * application for each test, so comparing by identity repeats the wait once per test and skips
     * it on later calls within the same test.
     */
    private static Context started;

    private AppRunner() {
    }

    /**
     * Waits, once for each start of the app, until both replies its start asked for have come, in
     * whichever order: the promo apps list (its apps added) and the interstitial's load. Call it
     * before the main looper first runs, so that the list's reply is still to come.
     */
    public static void awaitStartReplies() {
        if (started != RuntimeEnvironment.getApplication()) {
            started = RuntimeEnvironment.getApplication();
            AdManager ads = AdManager.getInstance();
            // The app count before waiting. The promo reply must add at least one app, or waitFor
            // fails after ten seconds.
            int listed = ads.ads.size();
            waitFor(() -> ads.ads.size() > listed && ads.interstitial.isLoaded());
        }
    }

    /**
     * Waits for the start's replies, resolves the launcher activity from the manifest and starts it
     * with the launcher intent.
     */
    public static Activity launchHome() throws ClassNotFoundException {
        awaitStartReplies();
        // Cleared before the launcher starts, so screens built from here resolve file roots in
        // this test's folders.
        forgetFileProviderRoots();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Only activities of this package with MAIN and LAUNCHER are found, and the first is used.
        // A manifest with none makes get(0) throw IndexOutOfBoundsException.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        String name = found.get(0).activityInfo.name;
        launch.setClassName(context, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start, post-create, resume and visible, as a
        // real launch would.
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    /** Taps the home screen's entry with this title and starts the screen it asks for. */
    public static Activity open(String entry) throws ClassNotFoundException {
        Activity home = launchHome();
        ViewGroup entries = home.findViewById(R.id.ll_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Every child of ll_entries is cast to Button. The first whose text matches exactly is
            // clicked.
            Button button = (Button) entries.getChildAt(i);
            if (button.getText().toString().equals(entry)) {
                button.performClick();
                // Under Robolectric the click only records the started intent, and startNext
                // builds the activity from it.
                return startNext(home);
            }
        }
        throw new AssertionError("no home-screen entry " + entry);
    }

    /** Starts the activity that the given one asked for last, with its intent. */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call gets the
        // next one. With none left it returns null and the next line throws a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Leaves the screen as its back button does: finishes it, then pauses, stops and destroys it. */
    public static void leave(Activity screen) {
        // finish comes first so that isFinishing() is true in the callbacks that follow, which
        // then run in the platform's shutdown order.
        screen.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
    }

    /**
     * Runs the action while a network's sign-in page answers the app's directions requests (a web
     * page, not the service's JSON); its other requests go on to the stand-in by a redirect.
     */
    public static void withDirectionsSignInPage(Runnable action) throws IOException {
        // The current base is saved and restored in finally, so even a failing action leaves later
        // tests on the usual service.
        String base = System.getProperty("webservice.base");
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the default.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            String asked = exchange.getRequestURI().toString();
            // getRequestURI keeps the query, so the redirect keeps it too: /other?q=1 goes to base
            // + /other?q=1.
            if (asked.startsWith("/maps/api/directions/")) {
                byte[] body = "<html><body>Sign in to the network</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.getResponseHeaders().set("Location", base + asked);
                // A length of -1 sends the 302 with no body.
                exchange.sendResponseHeaders(302, -1);
            }
            exchange.close();
        });
        page.start();
        System.setProperty("webservice.base", "http://127.0.0.1:" + page.getAddress().getPort());
        try {
            action.run();
        } finally {
            System.setProperty("webservice.base", base);
            // stop(0) closes the server at once, without waiting for open exchanges.
            page.stop(0);
        }
    }

    /** Installs an app of the given package that views URIs of the given scheme. */
    public static void installViewer(String packageName, String scheme) {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(packageName, packageName + ".Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // The DEFAULT category is needed for implicit startActivity calls to match the filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // addActivityIfNotPresent leaves a known component alone, but the filter is added again on
        // every call.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Runs the main looper until the condition holds, waiting for background work (web requests). */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline of 10000 ms, independent of the paused looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round first runs everything queued on the main looper, so replies posted by
            // background threads are handled before the check. A condition that holds in the last
            // round still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // The 20 ms sleep gives background threads real time to progress, which idling
                // alone does not.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout give the same picture size whatever display is
        // emulated.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Grants fine location and turns the GPS provider on, as a user would before a map screen. */
    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Hands a GPS fix to the location manager's listeners. */
    public static void simulateFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation passes the fix to the listeners registered for its provider, here GPS.
        shadowOf(locationManager()).simulateLocation(fix);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * FileProvider keeps the roots it resolved (external storage ...) in a static cache, while
     * Robolectric gives every test its own storage folders: the cache is emptied for each test.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            // The static field is read with a null owner, and the shared map is cleared while
            // holding its own lock.
            synchronized (cache.get(null)) {
                ((java.util.Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing sCache field fails the test at once.
            throw new AssertionError(e);
        }
    }

    /** The markers on a map stand-in, read from its private list. */
    @SuppressWarnings("unchecked")
    public static List<Marker> markers(GoogleMap map) {
        return (List<Marker>) field(map, "markers");
    }

    /** The lines on a map stand-in, read from its private list. */
    @SuppressWarnings("unchecked")
    public static List<Polyline> polylines(GoogleMap map) {
        return (List<Polyline>) field(map, "polylines");
    }

    /** The info window that the map stand-in opened last, as the app's info-window adapter gave it. */
    public static View infoWindow(GoogleMap map) {
        return (View) field(map, "infoWindow");
    }

    /** Hands a tap at this point to the click listener the app set on the map. */
    public static void tapMap(GoogleMap map, LatLng point) {
        ((GoogleMap.OnMapClickListener) field(map, "mapClickListener")).onMapClick(point);
    }

    /** Taps the shown row at this adapter position, by touch events on the list. */
    public static void tapRow(RecyclerView list, int position) {
        // The row may exist only after a layout pass, so this waits until the layout manager has a
        // view at that position.
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        // Taps the row's centre in the list's own pixels: a row at left 0, width 1080, top 200,
        // height 100 is tapped at (540, 250). The touch goes through dispatchTouchEvent, so item
        // touch listeners see it.
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** Taps the right-hand compound drawable (the icon) of a text field. */
    public static void tapRightIcon(View field) {
        // Two pixels in from the right padding, which is inside the right drawable's area as
        // CustomEditText.sideAt measures it.
        tap(field, field.getWidth() - field.getPaddingRight() - 2, field.getHeight() / 2f);
    }

    /** The popup window shown last (a popup menu's list), or null. */
    public static PopupWindow shownPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Chooses the item with this id in the popup menu shown last, as a tap on its row does. */
    public static void choosePopupItem(int itemId) {
        // The popup's content must be a ListView whose items are MenuItems, as with a popup menu.
        // performItemClick is given no row view.
        ListView list = (ListView) shownPopup().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no popup item " + itemId);
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, so the field
     * must be declared by that class itself. Any failure becomes an AssertionError.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the TextView with this id. */
    public static String text(Activity screen, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has the id.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a measuring map's view at pixel (x, y) and gives the place under the tap. */
    public static LatLng tapMapView(MeasureMapActivity screen, int x, int y) {
        // The map view is the view of the fragment with id map.
        View mapView = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        return tapMapView(screen.getMap(), mapView, x, y);
    }

    /** Taps a measuring map's view where this place shows. */
    public static void tapMapView(MeasureMapActivity screen, LatLng place) {
        // The place is converted to pixels with the map's current projection, so the camera must
        // not move between this step and the tap.
        Point p = screen.getMap().getProjection().toScreenLocation(place);
        tapMapView(screen, p.x, p.y);
    }

    /** A finger down and up at (x, y) of the view's own pixels. */
    public static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down in event time, well under the long-press delay, so it
        // counts as a tap. Both events are dispatched at once.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the map view at pixel (x, y) (a marker there gets the tap) and gives the place under it. */
    public static LatLng tapMapView(GoogleMap map, View mapView, int x, int y) {
        // The place is read before the tap, so a tap handler that moves the camera does not change
        // the returned place.
        LatLng at = map.getProjection().fromScreenLocation(new Point(x, y));
        tap(mapView, x, y);
        return at;
    }

    /** Closes the screen, whose GPSTracker gets GPS updates, and checks that no tracker gets them after. */
    public static void closeStopsTrackers(Activity screen) {
        // Checked first, so the later empty check cannot pass merely because nothing was ever
        // registered.
        if (trackersOf(LocationManager.GPS_PROVIDER).isEmpty()) {
            throw new AssertionError("no tracker gets GPS updates");
        }
        leave(screen);
        if (!trackersOf(LocationManager.GPS_PROVIDER).isEmpty()) {
            throw new AssertionError("a tracker still gets GPS updates");
        }
    }

    /** The GPSTrackers that receive location updates from this provider. */
    public static List<LocationListener> trackersOf(String provider) {
        List<LocationListener> trackers = new ArrayList<>();
        for (LocationListener listener : shadowOf(locationManager()).getLocationUpdateListeners(provider)) {
            // Only GPSTracker listeners count, each once even if it is registered more than once,
            // in the order they were registered.
            if (listener instanceof GPSTracker && !trackers.contains(listener)) trackers.add(listener);
        }
        return trackers;
    }
}
