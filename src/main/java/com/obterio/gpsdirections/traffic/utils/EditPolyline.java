/*
 * Edits a path drawn over a GoogleMap by keeping three structures in step: the coordinate list
 * from EditableView, a marker for each point plus a marker for each segment midpoint, and a
 * polyline whose vertices alternate point and midpoint. setMap must run before any edit, since it
 * creates the marker lists, the polyline and the undo stack, and installs the map listeners. Map
 * taps push an AddPointAction, marker taps select through the number in the marker snippet, and
 * camera moves keep the drag handle (fingerView) over the selected marker. insertPoint, movePoint,
 * removePoint and splitSegment rewrite markers, snippets and polyline vertices together. The inner
 * UndoAction classes call those same methods to apply and reverse edits.
 */
package com.obterio.gpsdirections.traffic.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.model.Coordinate;
import app.places.ui.MapInfoWindow;
import app.ui.ItemListener;
import app.ui.PolylineTouchListener;
import app.ui.UndoAction;
import app.ui.UndoStack;


import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.obterio.gpsdirections.traffic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a polyline on the map. For N points the polyline holds 2N-1 vertices: point i sits at 2i
 * and the midpoint between points i and i+1 sits at 2i+1. markers has N entries and midMarkers has
 * N-1. Marker titles use the same encoding as selection.
 */
public class EditPolyline extends EditableView {
    /**
     * Null until setMap; every editing method dereferences it.
     */
    public GoogleMap map;
    public Polyline polyline;
    /**
     * One marker per point in point order; the marker at list position i carries snippet i+1.
     */
    public List<Marker> markers;
    /**
     * midMarkers.get(i) sits between points i and i+1 and carries snippet -i-1.
     */
    public List<Marker> midMarkers;
    // 1-based index of the selected point, negative (-1-based) for a segment midpoint, 0 for none
    public int selection;
    /**
     * Position of the selected point when it was selected; null for a midpoint selection.
     * clearSelection compares against it to decide whether a drag is recorded.
     */
    public LatLng selectedOrigin;
    public UndoStack history;
    /**
     * May be null; each mutation checks before notifying.
     */
    public ItemListener dataListener;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public EditPolyline(Context context) {
        super(context);
        selection = 0;
        activity = (Activity) context;
    }

    public EditPolyline(Context context, AttributeSet attrs) {
        super(context, attrs);
        selection = 0;
        activity = (Activity) context;
    }

    /**
     * Vertex list that each edit changes and writes back with setPoints.
     */
    private List<LatLng> getPolyPoints() {
        return polyline.getPoints();
    }

    @Override
    public void setMap(GoogleMap map) {
        // When an old map is replaced, the selection is cleared while its markers still exist,
        // then the map is cleared and its listeners are detached.
        if (this.map != null) {
            clearSelection();
            this.map.clear();
            this.map.setOnMapClickListener(null);
            this.map.setOnMarkerClickListener(null);
            this.map.setOnCameraChangeListener(null);
            setOnTouchListener(null);
            fingerView = null;
        }
        if (map != null) {
            // The handle is 40x70 dp, the same size as the selected marker icon, so it covers that
            // icon; at density 2 it is 80x140 px.
            fingerView = new View(getContext());
            float density = getContext().getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (40 * density), (int) (70 * density));
            fingerView.setLayoutParams(layoutParams);
            fingerView.setOnTouchListener(new PolylineTouchListener(this));

            this.map = map;
            // Points, markers, midpoints, polyline and history all start empty, so any earlier
            // path is dropped.
            setPoints(new ArrayList<>());
            markers = new ArrayList<>();
            midMarkers = new ArrayList<>();
            PolylineOptions options = new PolylineOptions();
            options.width(4.0F);
            options.color(Color.BLACK);
            polyline = this.map.addPolyline(options);
            history = new UndoStack();
            this.map.setInfoWindowAdapter(new MapInfoWindow(activity));
            this.map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if (hasSelection()) {
                        Marker marker;
                        if (selection > 0) {
                            marker = EditPolyline.this.markers.get(selection - 1);
                        } else {
                            marker = EditPolyline.this.midMarkers.get(-selection - 1);
                        }
                        Projection proj = EditPolyline.this.map.getProjection();
                        VisibleRegion region = proj.getVisibleRegion();
                        // keep the drag handle over the selected marker while it is on screen
                        if (region.latLngBounds.contains(marker.getPosition())) {
                            fingerView.setVisibility(VISIBLE);
                            Point pt = EditPolyline.this.map.getProjection().toScreenLocation(marker.getPosition());
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fingerView.getLayoutParams();
                            // Centres the handle horizontally on the marker and puts its top edge
                            // at the marker's point, matching the (0.5, 0) anchor of the selected
                            // icon. Example: pt.x 300 and width 80 give leftMargin 260.
                            lp.leftMargin = pt.x - lp.width / 2;
                            lp.topMargin = pt.y;
                            fingerView.setLayoutParams(lp);
                        } else {
                            fingerView.setVisibility(GONE);
                        }
                    }
                }
            });
            this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap while something is selected only deselects. Otherwise, if adding is
                    // allowed, the new point goes at the end, index getCount().
                    if (hasSelection()) {
                        clearSelection();
                    } else if (addable) {
                        history.push(new AddPointAction(EditPolyline.this.getCount(), new Coordinate(latLng.latitude, latLng.longitude)));
                    }
                }
            });
            this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // marker titles hold the selection index
                    try {
                        // A positive snippet selects a point and a negative one selects a
                        // midpoint. A snippet that doesn't parse is ignored. Returning true marks
                        // the click as consumed, so the map skips its default marker handling.
                        selectIndex(Integer.parseInt(marker.getSnippet()));
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Inserts a marker at list position index and renumbers the snippets after it. Example: a
     * midpoint inserted at 1 gets snippet -2, and the old midpoints shifted to 2 and 3 get -3 and
     * -4.
     */
    public final void addMarker(int index, LatLng position, boolean mid) {
        if (mid) {
            MarkerOptions options = new MarkerOptions();
            options.draggable(false);
            options.position(position);
            options.snippet(String.valueOf(-index - 1));
            options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(false, true)));
            options.infoWindowAnchor(0.5F, 0.0F);
            options.anchor(0.5F, 0.5F);
            midMarkers.add(index, map.addMarker(options));
            for (int i = index + 1; i < midMarkers.size(); i++) {
                midMarkers.get(i).setSnippet(String.valueOf(-i - 1));
            }
        } else {
            MarkerOptions options = new MarkerOptions();
            options.draggable(false);
            options.position(position);
            options.snippet(String.valueOf(index + 1));
            options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(false, false)));
            options.infoWindowAnchor(0.5F, 0.0F);
            options.anchor(0.5F, 0.5F);
            markers.add(index, map.addMarker(options));

            for (int i = index + 1; i < markers.size(); i++) {
                markers.get(i).setSnippet(String.valueOf(i + 1));
            }
        }
    }

    /**
     * Index runs from 0 to getCount() before insertion. The marker is added first, so in the cases
     * below markers.get(index±1) are the new point's neighbours.
     */
    public void insertPoint(int index, Coordinate point) {
        getPoints().add(index, point);
        LatLng position = new LatLng(point.latitude, point.longitude);
        addMarker(index, position, false);

        List<LatLng> polylinePoints = getPolyPoints();
        // A single point is one vertex and has no midpoints.
        if (getCount() == 1) {
            polylinePoints.add(position);
        } else if (index <= 0) {
            LatLng firstMidpoint = midpoint(position, markers.get(1).getPosition());
            addMarker(0, firstMidpoint, true);
            polylinePoints.add(0, firstMidpoint);
            polylinePoints.add(0, position);
        } else if (index >= getCount() - 1) {
            LatLng lastMidpoint = midpoint(markers.get(markers.size() - 2).getPosition(), position);
            MarkerOptions options = new MarkerOptions();
            options.draggable(false);
            options.position(lastMidpoint);
            options.snippet(String.valueOf(-midMarkers.size() - 1));
            options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(false, true)));
            options.infoWindowAnchor(0.5F, 0.0F);
            options.anchor(0.5F, 0.5F);
            midMarkers.add(map.addMarker(options));
            polylinePoints.add(lastMidpoint);
            polylinePoints.add(position);
        } else {
            LatLng left = midpoint(markers.get(index - 1).getPosition(), position);
            LatLng right = midpoint(position, markers.get(index + 1).getPosition());
            // The list removal returns the marker, and Marker.remove takes it off the map.
            midMarkers.remove(index - 1).remove();
            addMarker(index - 1, left, true);
            addMarker(index, right, true);
            polylinePoints.add(index * 2, position);
            polylinePoints.set(index * 2 - 1, left);
            polylinePoints.add(index * 2 + 1, right);
        }

        polyline.setPoints(polylinePoints);
        // Renumbers every snippet that could have shifted, including the midpoint built inline for
        // the append case.
        for (int i = index; i < markers.size(); i++) {
            markers.get(i).setSnippet(String.valueOf(i + 1));
        }
        for (int i = 0; i < midMarkers.size(); i++) {
            midMarkers.get(i).setSnippet(String.valueOf(-i - 1));
        }

        if (dataListener != null) {
            dataListener.onPointsChanged();
        }
    }

    /**
     * An index out of range is ignored. The Coordinate in points is updated in place.
     */
    public void movePoint(int index, LatLng position) {
        if (index < 0 || index >= getCount()) {
            return;
        }

        Coordinate coordinate = getPoints().get(index);
        coordinate.latitude = position.latitude;
        coordinate.longitude = position.longitude;

        markers.get(index).setPosition(position);
        // A single point has no midpoints; the method stops here.
        if (getCount() == 1) {
            return;
        }

        List<LatLng> polylinePoints = getPolyPoints();
        // Point i is vertex 2i, and its midpoints are vertices 2i-1 and 2i+1. Example: index 2
        // uses vertices 3, 4 and 5 and midMarkers 1 and 2.
        polylinePoints.set(index * 2, position);
        if (index == 0) {
            LatLng newMidpoint = midpoint(position, markers.get(1).getPosition());
            midMarkers.get(0).setPosition(newMidpoint);
            polylinePoints.set(1, newMidpoint);
        } else if (index == getCount() - 1) {
            LatLng newMidpoint = midpoint(markers.get(getCount() - 2).getPosition(), position);
            midMarkers.get(midMarkers.size() - 1).setPosition(newMidpoint);
            polylinePoints.set(index * 2 - 1, newMidpoint);
        } else {
            LatLng leftMidpoint = midpoint(markers.get(index - 1).getPosition(), position);
            LatLng rightMidpoint = midpoint(position, markers.get(index + 1).getPosition());
            midMarkers.get(index - 1).setPosition(leftMidpoint);
            midMarkers.get(index).setPosition(rightMidpoint);
            polylinePoints.set(index * 2 - 1, leftMidpoint);
            polylinePoints.set(index * 2 + 1, rightMidpoint);
        }

        polyline.setPoints(polylinePoints);
        if (dataListener != null) {
            dataListener.onPointsChanged();
        }
    }

    /**
     * An index out of range is ignored. clearSelection runs before indices shift, so a pending
     * drag is recorded against the correct point.
     */
    public void removePoint(int index) {
        if (index < 0 || index >= getCount() || getCount() == 0) {
            return;
        }

        clearSelection();
        getPoints().remove(index);

        markers.remove(index).remove();
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).setSnippet(String.valueOf(i + 1));
        }

        List<LatLng> polylinePoints = getPolyPoints();
        // The last remaining point was the polyline's only vertex.
        if (getCount() == 0) {
            polylinePoints.remove(0);
        } else if (index == 0) {
            midMarkers.remove(0).remove();
            polylinePoints.remove(0);
            polylinePoints.remove(0);
        } else if (index == getCount()) {
            midMarkers.remove(midMarkers.size() - 1).remove();
            polylinePoints.remove(polylinePoints.size() - 1);
            polylinePoints.remove(polylinePoints.size() - 1);
        } else {
            midMarkers.remove(index).remove();
            midMarkers.remove(index - 1).remove();

            LatLng midpoint = midpoint(markers.get(index - 1).getPosition(), markers.get(index).getPosition());
            addMarker(index - 1, midpoint, true);
            polylinePoints.set(index * 2 - 1, midpoint);
            polylinePoints.remove(index * 2);
            polylinePoints.remove(index * 2);
        }

        polyline.setPoints(polylinePoints);
        for (int i = index; i < markers.size(); i++) {
            markers.get(i).setSnippet(String.valueOf(i + 1));
        }
        for (int i = 0; i < midMarkers.size(); i++) {
            midMarkers.get(i).setSnippet(String.valueOf(-i - 1));
        }

        if (dataListener != null) {
            dataListener.onPointsChanged();
        }
    }

    /**
     * There are three icon kinds: selected (40x70 dp drawable; mid is ignored), point (16 dp
     * drawable), and midpoint (8 dp square drawn here). A new bitmap is made on every call.
     */
    public final Bitmap createMarkerIcon(boolean selected, boolean mid) {
        float density = getContext().getResources().getDisplayMetrics().density;
        Bitmap bitmap;
        if (selected) {
            bitmap = Bitmap.createBitmap((int) (40 * density), (int) (70 * density), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_point_selected);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
        } else if (!mid) {
            bitmap = Bitmap.createBitmap((int) (16 * density), (int) (16 * density), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_point);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = Bitmap.createBitmap((int) (8 * density), (int) (8 * density), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // The stroke is centred on the rectangle edge, so only its inner half falls inside the
            // bitmap.
            paint.setStrokeWidth(4 * density);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        }
        return bitmap;
    }

    public boolean hasSelection() {
        return selection != 0;
    }

    /**
     * Takes the selection encoding; 0 clears. The previous selection is cleared first, which
     * restores its icon and records any drag. No bounds check is done, so the index must name an
     * existing marker.
     */
    public void selectIndex(int index) {
        if (index == 0) {
            clearSelection();
            return;
        }

        if (hasSelection()) {
            clearSelection();
        }

        selection = index;
        Marker marker;
        if (selection > 0) {
            markers.get(selection - 1).setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(true, false)));
            // Anchoring at the top centre places the marker's point at the top edge of the tall
            // selected icon, where the handle is aligned.
            markers.get(selection - 1).setAnchor(0.5f, 0.0f);
            marker = markers.get(selection - 1);
            selectedOrigin = marker.getPosition();
        } else {
            midMarkers.get(-selection - 1).setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(true, false)));
            midMarkers.get(-selection - 1).setAnchor(0.5f, 0.0f);
            marker = midMarkers.get(-selection - 1);
            // A null origin means clearSelection never records a move for a midpoint.
            selectedOrigin = null;
        }

        // Removing all views first keeps fingerView added only once.
        removeAllViews();
        Point pt = map.getProjection().toScreenLocation(marker.getPosition());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fingerView.getLayoutParams();
        lp.leftMargin = pt.x - lp.width / 2;
        lp.topMargin = pt.y;
        fingerView.setLayoutParams(lp);
        fingerView.setVisibility(VISIBLE);
        addView(fingerView);
        marker.showInfoWindow();
        if (dataListener != null) {
            // The listener gets the 0-based point index, or -1 for a midpoint.
            dataListener.onItemSelected(getSelectedIndex());
        }
    }

    /**
     * Converts the selection to a 0-based point index. Example: 3 gives 2, while -2 and 0 both
     * give -1.
     */
    @Override
    public int getSelectedIndex() {
        int i = -1;
        if (selection > 0) {
            i = selection - 1;
        }
        return i;
    }

    /**
     * Restores the normal icon, centre anchor and hidden info window for the selected marker.
     */
    public void clearSelection() {
        if (selection == 0) return;

        if (selection < 0) {
            midMarkers.get(-selection - 1).setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(false, true)));
            midMarkers.get(-selection - 1).setAnchor(0.5f, 0.5f);
            midMarkers.get(-selection - 1).hideInfoWindow();
        } else {
            markers.get(selection - 1).setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(false, false)));
            markers.get(selection - 1).setAnchor(0.5f, 0.5f);
            markers.get(selection - 1).hideInfoWindow();

            // record the drag so it can be undone
            LatLng position = markers.get(selection - 1).getPosition();
            // Only a real change of position is recorded. An unchanged origin stays until the next
            // selection replaces or clears it.
            if (selectedOrigin != null && (position.latitude != selectedOrigin.latitude || position.longitude != selectedOrigin.longitude)) {
                // The action holds the position before the drag; its undo moves the point back
                // there.
                history.push(new MovePointAction(selection - 1, selectedOrigin));
                selectedOrigin = null;
            }
        }

        selection = 0;
        // Takes the drag handle off the layout.
        removeAllViews();
        if (dataListener != null) {
            dataListener.onItemSelected(getSelectedIndex());
        }
    }

    /**
     * Turns midpoint index into a real point between points index and index+1, and adds two
     * midpoints at the quarter positions. Returns the new point's index, index+1, or -1 if no such
     * segment exists. Example: p0 (0,0), p1 (0,4) and m0 (0,2) give left (0,1) and right (0,3).
     */
    public int splitSegment(int index) {
        if (getCount() < 2 || index < 0 || index >= midMarkers.size()) {
            return -1;
        }

        // True when the midpoint being split is the selected one (selection -index-1).
        boolean splitSelected = -index - 1 == selection;

        LatLng startPosition = markers.get(index).getPosition();
        LatLng midPosition = midMarkers.get(index).getPosition();
        LatLng endPosition = markers.get(index + 1).getPosition();
        LatLng leftPosition = midpoint(startPosition, midPosition);
        LatLng rightPosition = midpoint(midPosition, endPosition);
        // The midpoint marker object is reused as the new point, so only its icon and anchor
        // change.
        midMarkers.get(index).setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(splitSelected, false)));
        midMarkers.get(index).setAnchor(0.5f, splitSelected ? 0.0f : 0.5f);

        // the midpoint marker becomes a regular point
        Marker split = midMarkers.remove(index);
        markers.add(index + 1, split);
        getPoints().add(index + 1, new Coordinate(split.getPosition().latitude, split.getPosition().longitude));
        // Both are added at the same position, the right one first, so the left one ends up before it.
        addMarker(index, rightPosition, true);
        addMarker(index, leftPosition, true);
        for (int i = index; i < markers.size(); i++) {
            markers.get(i).setSnippet(String.valueOf(i + 1));
        }
        for (int i = 0; i < midMarkers.size(); i++) {
            midMarkers.get(i).setSnippet(String.valueOf(-i - 1));
        }

        List<LatLng> polylinePoints = getPolyPoints();
        // The higher position is inserted first so the lower one is still valid. Example, index 0:
        // [p0,m0,p1] becomes [p0,m0,right,p1] and then [p0,left,m0,right,p1].
        polylinePoints.add((index * 2) + 2, rightPosition);
        polylinePoints.add((index * 2) + 1, leftPosition);
        polyline.setPoints(polylinePoints);
        // A split midpoint becomes point index+1, whose 1-based selection is index+2. A selected
        // point after the split shifts up by one. A selected midpoint after it shifts by one more,
        // because two midpoints replace one. Example: selection -3 with a split at 0 becomes -4.
        if (splitSelected) {
            selection = index + 2;
        } else if (index + 1 < selection) {
            selection = selection + 1;
        } else if (index < -selection - 1) {
            selection = selection - 1;
        }

        return index + 1;
    }

    /**
     * The drag itself has already happened when this is pushed; undo restores the old position.
     */
    public class MovePointAction implements UndoAction {
        public int index;
        public LatLng position;

        public MovePointAction(int index, LatLng position) {
            this.index = index;
            this.position = position;
        }

        @Override
        public void execute() {

        }

        @Override
        public void undo() {
            movePoint(index, position);
        }
    }

    /**
     * Undo reinserts the saved Coordinate at the same index.
     */
    public class DeletePointAction implements UndoAction {
        public int index;
        public Coordinate point;

        public DeletePointAction(int index, Coordinate point) {
            this.index = index;
            this.point = point;
        }

        @Override
        public void execute() {
            removePoint(index);
        }

        @Override
        public void undo() {
            insertPoint(index, point);
        }
    }

    /**
     * The inverse of DeletePointAction: execute inserts and undo removes the same index.
     */
    public class AddPointAction implements UndoAction {
        public int index;
        public Coordinate point;

        public AddPointAction(int index, Coordinate point) {
            this.index = index;
            this.point = point;
        }

        @Override
        public void execute() {
            insertPoint(index, point);
        }

        @Override
        public void undo() {
            removePoint(index);
        }
    }

    /**
     * execute replaces index with the created point's index, so undo removes that point. A failed
     * split stores -1, which removePoint ignores.
     */
    public class SplitSegmentAction implements UndoAction {
        public int index;

        public SplitSegmentAction(int index) {
            this.index = index;
        }

        @Override
        public void execute() {
            index = splitSegment(index);
        }

        @Override
        public void undo() {
            removePoint(index);
        }
    }

    /**
     * Only pushes the action; the point is removed by DeletePointAction.execute. An index out of
     * range is ignored.
     */
    @Override
    public void recordRemoval(int index) {
        if (index < 0 || index >= getPoints().size()) {
            return;
        }

        history.push(new DeletePointAction(index, getPoints().get(index)));
    }

    /**
     * Steps through points and wraps from the last point, or from no selection, to the first. From
     * a midpoint it moves to the point after it: selection -1 (between points 0 and 1) selects
     * point index 1.
     */
    @Override
    public void selectNext() {
        int count = getCount();
        if (count == 0) {
            return;
        }

        // selection == count means the last point is selected, so it wraps to the first.
        if (selection == 0 || selection == count) {
            selectIndex(1);
        } else if (selection < 0) {
            selectIndex(-selection + 1);
        } else {
            selectIndex(selection + 1);
        }

        int index = getSelectedIndex();
        // Only a point selection has a marker to centre on.
        if (map != null && index >= 0 && index < markers.size()) {
            map.moveCamera(CameraUpdateFactory.newLatLng(markers.get(index).getPosition()));
        }
    }

    /**
     * Clearing first records any pending drag before history.undoLast runs.
     */
    @Override
    public void undo() {
        clearSelection();
        history.undoLast();
    }

    /**
     * Returns null unless a point (not a midpoint) is selected and a map is set.
     */
    @Override
    public LatLng getSelectedPosition() {
        int index = getSelectedIndex();
        if (markers != null && markers.size() > 0 && map != null && index >= 0 && index < markers.size()) {
            return markers.get(index).getPosition();
        }
        return null;
    }

    @Override
    public void setDataChangeListener(ItemListener listener) {
        dataListener = listener;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int[] location = new int[2];
        // Stores this view's position on screen in screenX and screenY.
        getLocationOnScreen(location);

        screenX = location[0];
        screenY = location[1];
    }

    /**
     * Set from the constructor's context and passed to MapInfoWindow.
     */
    public Activity activity;
    public int screenX, screenY;

    public float touchOffsetX, touchOffsetY;
    public View fingerView;

    /**
     * Reverses the handle layout math: the handle's horizontal centre and top edge give the screen
     * point of the selected marker within this layout.
     */
    public Point getFinger() {
        Point point = new Point();
        int left = ((RelativeLayout.LayoutParams) fingerView.getLayoutParams()).leftMargin + fingerView.getLayoutParams().width / 2;
        int top = ((RelativeLayout.LayoutParams) fingerView.getLayoutParams()).topMargin;
        point.set(left, top);
        return point;
    }

}
