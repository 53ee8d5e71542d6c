/*
 * Lets the user build and edit a polygon on a GoogleMap by tapping to add vertices, tapping
 * markers to select them, and splitting edges at their midpoints. Three parallel structures must
 * stay in step: getPoints() holds one Coordinate per vertex, markers holds one map marker per
 * vertex, and midMarkers holds one marker per edge, where midMarkers[i] sits between vertex i and
 * vertex i+1 and the last one wraps to vertex 0. The map polygon stores them interleaved as
 * vertex0, mid0, vertex1, mid1 and so on, so vertex i is at slot 2*i and its following midpoint at
 * 2*i+1. Each marker's snippet carries its selection code, which marker clicks parse back into
 * selectIndex. Edits go through the UndoAction classes at the bottom so they can be pushed onto
 * history, and setMap must run before any editing method because it creates the lists, history and
 * handle.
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


import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.obterio.gpsdirections.traffic.R;
import app.model.Coordinate;
import app.places.ui.MapInfoWindow;
import app.ui.ItemListener;
import app.ui.PolygonTouchListener;
import app.ui.UndoAction;
import app.ui.UndoStack;

import java.util.ArrayList;
import java.util.List;

/**
 * getPoints, getCount, setPoints, midpoint, editable and addable are inherited from EditableView;
 * the casts to RelativeLayout.LayoutParams and the addView calls rely on this view laying out the
 * handle as a child.
 */
public class EditPolygon extends EditableView {
    // > 0: vertex index + 1, < 0: -(midpoint index + 1), 0: nothing selected
    public int selection = 0;
    public float touchOffsetX;
    public float touchOffsetY;
    public Polygon polygon;
    public UndoStack history;
    public List<Marker> markers;
    public List<Marker> midMarkers;
    /**
     * Touch handle sized like the selected-marker bitmap and laid over the selected marker; it
     * gets a PolygonTouchListener only when editable was set at the time setMap ran.
     */
    public View fingerView;
    public ItemListener dataChangeListener;
    /**
     * Position the selected vertex had when selectIndex chose it; deselect compares against it to
     * decide whether to record a MovePointAction, and it is null while a midpoint is selected.
     */
    public LatLng originalPosition;
    /**
     * On-screen position of this view's top-left corner, refreshed on every layout pass.
     */
    public int screenX, screenY;
    public Activity activity;
    public GoogleMap map;


    /**
     * Returns the polygon's current point list minus its last element; the index arithmetic below
     * treats the rest as exactly 2*n interleaved vertex and midpoint entries. Callers edit this
     * list and hand it back through polygon.setPoints, so a polygon must already exist, meaning at
     * least three vertices.
     */
    private List<LatLng> getPolyPoints() {
        List<LatLng> points = polygon.getPoints();
        points.remove(points.size() - 1);
        return points;
    }

    @Override
    public void setMap(GoogleMap mMap) {
        // Detach everything from a previous map first so its listeners stop driving this view and
        // its markers and polygon are cleared.
        if (map != null) {
            deselect();
            map.clear();
            map.setOnMapClickListener(null);
            map.setOnMarkerClickListener(null);
            map.setOnCameraChangeListener(null);
            setOnTouchListener(null);
            fingerView = null;
        }
        if (mMap != null) {
            // The handle matches the 40 x 70 dp selected-marker bitmap so it covers that icon
            // exactly.
            fingerView = new View(getContext());
            final float scale = getContext().getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) (40 * scale), (int) (70 * scale));
            fingerView.setLayoutParams(params);
            if (editable) {
                fingerView.setOnTouchListener(new PolygonTouchListener(this));
            }

            // Every edit session starts from an empty point list, empty marker lists and a fresh
            // undo history; points set before this call are discarded.
            map = mMap;
            setPoints(new ArrayList<>());
            markers = new ArrayList<>();
            midMarkers = new ArrayList<>();
            map.setInfoWindowAdapter(new MapInfoWindow(activity));
            history = new UndoStack();

            // Keeps the handle pinned to the selected marker as the camera pans or zooms: its top
            // edge sits on the marker's screen point and it is centred horizontally, matching the
            // (0.5, 0) anchor selectIndex gives the selected icon. When the marker leaves the
            // visible region the handle is hidden.
            map.setOnCameraChangeListener(
                    new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            if (hasSelection()) {
                                Marker marker;
                                if (selection > 0) {
                                    marker = markers.get(selection - 1);
                                } else {
                                    marker = midMarkers.get(-selection - 1);
                                }
                                Projection proj = map.getProjection();
                                VisibleRegion visibleRegion = proj.getVisibleRegion();
                                if (visibleRegion.latLngBounds.contains(marker.getPosition())) {
                                    fingerView.setVisibility(View.VISIBLE);
                                    Point newPos = map.getProjection().toScreenLocation(marker.getPosition());
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fingerView.getLayoutParams();
                                    params.leftMargin = newPos.x - params.width / 2;
                                    params.topMargin = newPos.y;
                                    fingerView.setLayoutParams(params);
                                } else {
                                    fingerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
            );

            // A tap on empty map first clears any selection; only a tap with nothing selected adds
            // a point, and then only when addable is set.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (hasSelection()) {
                        deselect();
                    } else if (addable) {
                        try {
                            // The new vertex goes at the end, index getCount(), so it sits between
                            // the current last vertex and vertex 0. The insertion itself lives in
                            // AddPointAction so the step lands in history; any exception thrown is
                            // swallowed.
                            int position = getCount();
                            Coordinate point = new Coordinate(latLng.latitude, latLng.longitude);
                            history.push(new AddPointAction(position, point));
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // Snippets hold the selection code, positive for vertices and negative for midpoints,
            // so parsing one yields the argument selectIndex expects; the second midpoint, for
            // example, has snippet -2. Returning true consumes the click, so the map's default
            // marker handling does not run.
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    try {
                        selectIndex(Integer.parseInt(marker.getSnippet()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Adds a marker at list index position and rewrites the snippet of every marker after it,
     * since they all shifted up by one; midpoints use code -(i+1) and vertices i+1. It does not
     * touch getPoints() or the polygon, so callers keep those in step.
     */
    public final void insertMarkerAt(int position, LatLng center, boolean mid) {

        if (mid) {
            MarkerOptions options = new MarkerOptions();
            options.draggable(false);
            options.position(center);
            options.snippet(String.valueOf(-position - 1));
            options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(false, true)));
            options.infoWindowAnchor(0.5f, 0f);
            options.anchor(0.5f, 0.5f);
            midMarkers.add(position, map.addMarker(options));

            // renumber the remaining markers
            for (int i = position + 1; i < midMarkers.size(); i++) {
                midMarkers.get(i).setSnippet(String.valueOf(-i - 1));
            }
        } else {
            MarkerOptions options = new MarkerOptions();
            options.draggable(false);
            options.position(center);
            options.snippet(String.valueOf(position + 1));
            options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(false, false)));
            options.infoWindowAnchor(0.5f, 0f);
            options.anchor(0.5f, 0.5f);
            markers.add(position, map.addMarker(options));
            // renumber the remaining markers
            for (int i = position + 1; i < markers.size(); i++) {
                markers.get(i).setSnippet(String.valueOf(i + 1));
            }
        }
    }

    /**
     * The snippet is computed from the list size before the add, so with two vertex markers the
     * new one gets 3 and with two midpoints -3; nothing shifts, so no renumbering is needed.
     */
    public final void appendMarker(LatLng center, boolean mid) {
        if (mid) {
            MarkerOptions options = new MarkerOptions();
            options.draggable(false);
            options.position(center);
            options.snippet(String.valueOf(-midMarkers.size() - 1));
            options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(false, true)));
            options.infoWindowAnchor(0.5f, 0f);
            options.anchor(0.5f, 0.5f);
            midMarkers.add(map.addMarker(options));
        } else {
            MarkerOptions options = new MarkerOptions();
            options.draggable(false);
            options.position(center);
            options.snippet(String.valueOf(markers.size() + 1));
            options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(false, false)));
            options.infoWindowAnchor(0.5f, 0f);
            options.anchor(0.5f, 0.5f);
            markers.add(map.addMarker(options));
        }
    }

    /**
     * Adds a vertex at index position and keeps markers, midpoints and polygon in step. With one
     * or two vertices only the marker exists. Reaching three builds every midpoint and the polygon
     * from scratch; beyond that the existing polygon list is patched locally around the new
     * vertex.
     */
    public void insertPoint(int position, Coordinate point) {
        getPoints().add(position, point);
        LatLng location = new LatLng(point.latitude, point.longitude);
        insertMarkerAt(position, location, false);

        // i == 2 wraps the third edge back to vertex 0, closing the triangle; the fill is red at
        // alpha 63 of 255.
        if (getCount() == 3) {
            ArrayList<LatLng> polyPoints = new ArrayList<>();
            for (int i = 0; i < markers.size(); i++) {
                polyPoints.add(markers.get(i).getPosition());
                LatLng mid = midpoint(markers.get(i).getPosition(), markers.get(i == 2 ? 0 : i + 1).getPosition());
                appendMarker(mid, true);
                polyPoints.add(mid);
            }
            PolygonOptions options = new PolygonOptions();
            options.geodesic(true);
            for (LatLng polyPoint : polyPoints) {
                options.add(polyPoint);
            }
            options.fillColor(Color.argb(63, 255, 0, 0));
            options.strokeColor(Color.BLACK);
            options.strokeWidth(2f);
            polygon = map.addPolygon(options);
        } else if (getCount() > 3) {
            List<LatLng> polyPoints = getPolyPoints();
            // The new vertex takes even slot 2*position; the midpoint that spanned the gap it now
            // fills is handled per case below.
            polyPoints.add(position * 2, location);

            // Interior insert: the old midpoint at position - 1 spanned vertex position - 1 to the
            // vertex now at position + 1, so it is replaced by two. Example, inserting at 2 to
            // reach five vertices: v0 m0 v1 m1 v2 m2 v3 m3 becomes v0 m0 v1 left new right, then
            // the old v2 m2 v3 m3, ten entries.
            if (position > 0 && position < getCount() - 1) {
                midMarkers.remove(position - 1).remove();
                LatLng left = midpoint(markers.get(position - 1).getPosition(), location);
                LatLng right = midpoint(location, markers.get(position + 1).getPosition());
                insertMarkerAt(position - 1, left, true);
                insertMarkerAt(position, right, true);
                polyPoints.set(position * 2 - 1, left);
                polyPoints.add(position * 2 + 1, right);
            } else if (position <= 0) {
                LatLng left = midpoint(markers.get(markers.size() - 1).getPosition(), location);
                LatLng right = midpoint(location, markers.get(1).getPosition());
                midMarkers.get(midMarkers.size() - 1).setPosition(left);
                insertMarkerAt(0, right, true);
                polyPoints.set(polyPoints.size() - 1, left);
                polyPoints.add(1, right);
            } else if (position >= getCount() - 1) {
                LatLng left = midpoint(markers.get(markers.size() - 2).getPosition(), location);
                LatLng right = midpoint(location, markers.get(0).getPosition());
                midMarkers.get(midMarkers.size() - 1).setPosition(left);
                appendMarker(right, true);
                polyPoints.set(polyPoints.size() - 2, left);
                polyPoints.add(right);
            }
            polygon.setPoints(polyPoints);
        }

        // Snippets from position - 1 onward may have shifted or been freshly assigned, so they are
        // rewritten to match their list index; entries before that are unchanged.
        for (int i = position == 0 ? 0 : position - 1; i < markers.size(); i++) {
            markers.get(i).setSnippet(String.valueOf(i + 1));
        }

        for (int i = position == 0 ? 0 : position - 1; i < midMarkers.size(); i++) {
            midMarkers.get(i).setSnippet(String.valueOf(-i - 1));
        }
        if (dataChangeListener != null) dataChangeListener.onPointsChanged();
    }

    /**
     * Moves vertex position to location, updating its marker and mutating its Coordinate in place,
     * then recomputes the midpoints on either side. Indices outside the vertex range are ignored,
     * and the listener is told only when the polygon exists, that is with three or more vertices.
     */
    public void movePoint(int position, LatLng location) {
        if (position < 0 || position >= getCount()) return;
        markers.get(position).setPosition(location);
        Coordinate point = getPoints().get(position);
        point.latitude = location.latitude;
        point.longitude = location.longitude;

        if (getCount() >= 3) {
            List<LatLng> polyPoints = getPolyPoints();
            polyPoints.set(position * 2, location);

            // The edge ending at this vertex is midpoint position - 1, or the wrapping last
            // midpoint for vertex 0; with four vertices, moving vertex 0 updates midpoint 3 and
            // polygon slot 7.
            int left;
            if (position == 0) {
                left = markers.size() - 1;
            } else {
                left = position - 1;
            }
            LatLng leftMidpoint = midpoint(markers.get(left).getPosition(), location);
            midMarkers.get(left).setPosition(leftMidpoint);
            polyPoints.set(left * 2 + 1, leftMidpoint);

            // The edge leaving this vertex is midpoint position, ending at the next vertex or, for
            // the last vertex, at vertex 0.
            int right = position + 1;
            if (right == markers.size()) {
                right = 0;
            }
            LatLng rightMidpoint = midpoint(location, markers.get(right).getPosition());
            midMarkers.get(position).setPosition(rightMidpoint);
            polyPoints.set(position * 2 + 1, rightMidpoint);
            polygon.setPoints(polyPoints);
            if (dataChangeListener != null) dataChangeListener.onPointsChanged();
        }
    }

    public EditPolygon(Context context) {
        super(context);
        // The context must be an Activity, which backs the info-window adapter set up in setMap;
        // any other context throws ClassCastException here.
        activity = (Activity) context;
    }

    public EditPolygon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        activity = (Activity) context;
    }

    @Override
    public void recordRemoval(int index) {
        // Out-of-range indices are ignored. The removal is recorded as a DeletePointAction holding
        // the Coordinate, whose undo reinserts it at the same index; exceptions are swallowed.
        if (index < 0 || index >= getPoints().size()) return;
        try {
            history.push(new DeletePointAction(index, getPoints().get(index)));
        } catch (Exception e) {
        }
    }

    @Override
    public void selectNext() {
        if (getPoints() == null || getPoints().size() == 0) return;
        // From no selection, the last vertex or the last midpoint this wraps to vertex 1. From
        // midpoint m it moves to the vertex that follows it.
        if (selection != 0 && Math.abs(selection) != markers.size()) {
            // Example with four vertices: from midpoint 1 (selection -2) this selects 3, which is
            // vertex 2, the end of that edge; from vertex 2 (selection 3) it selects 4.
            selectIndex((selection < 0 ? -selection : selection) + 1);
        } else {
            selectIndex(1);
        }
        // The camera is recentred on the newly selected vertex.
        int selectedIndex = getSelectedIndex();
        if (map != null) {
            if (selectedIndex >= 0 && selectedIndex < markers.size()) {
                map.moveCamera(CameraUpdateFactory.newLatLng(markers.get(selectedIndex).getPosition()));
            }
        }
    }

    @Override
    public void undo() {
        // Deselecting first lets a vertex drag that has not been recorded yet be pushed as a
        // MovePointAction, so this undo reverts that drag; it also keeps the selection code from
        // pointing at a marker the undone action removes. Exceptions from the history are
        // swallowed.
        try {
            deselect();
            history.undoLast();
        } catch (Exception e) {
        }
    }

    @Override
    public LatLng getSelectedPosition() {
        // Null when nothing is selected, when a midpoint is selected, or when there are no markers
        // or no map.
        int selectedIndex = getSelectedIndex();
        if(markers == null ||   markers.size() <= 0 || map == null){
            return null;
        }
        if (selectedIndex >= 0 && selectedIndex < markers.size()) {
            return markers.get(selectedIndex).getPosition();
        }
        return null;
    }


    @Override
    public int getSelectedIndex() {
        // Only vertex selections map to an index; a midpoint or no selection gives -1.
        if (selection > 0) {
            return selection - 1;
        }

        return -1;
    }

    /**
     * Inverse of the handle placement: returns the marker's screen point as the handle's
     * horizontal centre and top edge, in this layout's coordinates.
     */
    public Point getFinger() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fingerView.getLayoutParams();
        return new Point(
                params.leftMargin + params.width / 2,
                params.topMargin
        );
    }

    /**
     * Turns midpoint selected into a real vertex between vertex selected and the next one, adding
     * a midpoint on each half; returns the new vertex index selected + 1, or -1 with fewer than
     * three vertices or an out-of-range index. The midpoint marker object is reused as the vertex,
     * so its map position stays put.
     */
    public int splitSegment(int selected) {
        if (getCount() < 3 || selected >= midMarkers.size() || selected < 0)
            return -1;

        // True when this very midpoint is the current selection; it then keeps the selected icon
        // and the selection follows it to its new vertex.
        boolean shouldSelect = -selected - 1 == this.selection;

        LatLng startPosition = markers.get(selected).getPosition();
        LatLng midPosition = midMarkers.get(selected).getPosition();
        int next = selected == midMarkers.size() - 1 ? 0 : selected + 1;
        LatLng endPosition = markers.get(next).getPosition();

        // Each new midpoint sits halfway between the split point and one end of the original edge.
        LatLng leftPosition = midpoint(midPosition, startPosition);
        LatLng rightPosition = midpoint(endPosition, midPosition);

        // transform the midpoint marker
        midMarkers.get(selected).setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(shouldSelect, false)));
        midMarkers.get(selected).setAnchor(0.5f, shouldSelect ? 0 : 0.5f);

        // change the midpoint marker to a point
        Marker marker = midMarkers.remove(selected);

        // namely, put the midpoint marker into the points
        markers.add(selected + 1, marker);
        getPoints().add(selected + 1, new Coordinate(marker.getPosition().latitude, marker.getPosition().longitude));

        // add the divider markers
        insertMarkerAt(selected, rightPosition, true);
        insertMarkerAt(selected, leftPosition, true);

        // renumber the new point and the remaining markers
        for (int i = selected; i < markers.size(); i++) {
            markers.get(i).setSnippet(String.valueOf(i + 1));
        }

        for (int i = selected; i < midMarkers.size(); i++) {
            midMarkers.get(i).setSnippet(String.valueOf(-i - 1));
        }

        // Slot 2*selected + 1 already holds the old midpoint, which becomes the new vertex;
        // inserting at the higher index first keeps the lower index valid. Result around the edge:
        // vertex selected, left, new vertex, right, next vertex.
        List<LatLng> polyPoints = getPolyPoints();
        polyPoints.add(selected * 2 + 2, rightPosition);
        polyPoints.add(selected * 2 + 1, leftPosition);
        polygon.setPoints(polyPoints);

        // Selection codes shift with the split: a vertex after it (code above selected + 1) goes
        // up by one, a midpoint after it (index above selected) goes one step more negative, and
        // anything before it stays. Example, three vertices, splitting midpoint 1 while vertex 2
        // (code 3) is selected gives code 4.
        int newSelection;
        if (shouldSelect) newSelection = selected + 2;
        else if (selected + 1 < this.selection) newSelection = this.selection + 1;
        else if (selected < -this.selection - 1) newSelection = this.selection - 1;
        else return selected + 1;
        this.selection = newSelection;
        return selected + 1;
    }

    /**
     * Restores the unselected icon and centred anchor, hides the info window and removes the
     * handle. For a vertex whose position differs from originalPosition, the move is recorded as a
     * MovePointAction holding the old position. Listeners then receive -1.
     */
    public void deselect() {
        if (this.selection != 0) {
            if (this.selection < 0) {
                midMarkers.get(-this.selection - 1).setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(false, true)));
                midMarkers.get(-this.selection - 1).setAnchor(0.5f, 0.5f);
                midMarkers.get(-this.selection - 1).hideInfoWindow();
            } else {
                markers.get(this.selection - 1).setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(false, false)));
                markers.get(this.selection - 1).setAnchor(0.5f, 0.5f);
                markers.get(this.selection - 1).hideInfoWindow();
                LatLng position = markers.get(this.selection - 1).getPosition();
                if (originalPosition != null && (position.latitude != originalPosition.latitude || position.longitude != originalPosition.longitude)) {
                    history.push(new MovePointAction(this.selection - 1, originalPosition));
                    originalPosition = null;
                }
            }
            this.selection = 0;
            this.removeAllViews();
            if (dataChangeListener != null) dataChangeListener.onItemSelected(getSelectedIndex());
        }
    }

    /**
     * Removes vertex position and mends the ring so the two midpoints touching it become one
     * spanning its neighbours. Deselecting first records any pending drag and stops the selection
     * code pointing at a shifted or removed marker. Dropping below three vertices removes every
     * midpoint and the polygon.
     */
    public void removePoint(int position) {
        if (position < 0 || position >= getCount() || getCount() == 0) return;

        deselect();
        getPoints().remove(position);
        markers.remove(position).remove();
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).setSnippet(String.valueOf(i + 1));
        }
        if (getCount() >= 3) {
            // Midpoint position left the removed vertex; after removing it, midpoint before is the
            // one that reached it, which for vertex 0 is the wrapping last one.
            midMarkers.remove(position).remove();

            int before = position == 0 ? midMarkers.size() - 1 : position - 1;
            midMarkers.remove(before).remove();
            // The vertex now at position was the removed one's successor, or vertex 0 when the
            // last vertex was removed.
            LatLng posLeft = markers.get(position == 0 ? markers.size() - 1 : position - 1).getPosition();
            LatLng posRight = markers.get(position == markers.size() ? 0 : position).getPosition();
            LatLng midPos = midpoint(posLeft, posRight);

            // The joining midpoint goes where the earlier removed one was, or at the end when
            // vertex 0 was removed, keeping midpoint i between vertices i and i + 1.
            insertMarkerAt(position == 0 ? midMarkers.size() : position - 1, midPos, true);

            for (int i = position == 0 ? 0 : position - 1; i < midMarkers.size(); i++)
                midMarkers.get(i).setSnippet(String.valueOf(-i - 1));

            // Slot 2*position held the removed vertex and becomes the joining midpoint, then the
            // old midpoint slots around it are dropped, higher first. Example: v0 m0 v1 m1 v2 m2
            // v3 m3, removing vertex 2, yields v0 m0 v1 mid v3 m3. For vertex 0 the last slot
            // takes the midpoint and slots 1 then 0 go.
            List<LatLng> polyPoints = getPolyPoints();
            polyPoints.set(position == 0 ? polyPoints.size() - 1 : position * 2, midPos);
            if (polyPoints.size() > position * 2 + 1) polyPoints.remove(position * 2 + 1);
            if (polyPoints.size() > position * 2 - 1)
                polyPoints.remove(Math.max(position * 2 - 1, 0));

            polygon.setPoints(polyPoints);
        } else if (getCount() < 3) {
            for (int i = midMarkers.size() - 1; i >= 0; i--) midMarkers.remove(i).remove();
            if (polygon != null) polygon.remove();
        }
        if (dataChangeListener != null) dataChangeListener.onPointsChanged();
    }

    /**
     * Takes a selection code: positive for vertex code - 1, negative for midpoint -code - 1, 0 to
     * clear. Any current selection is cleared first, so a pending drag is recorded. The marker
     * gets the tall selected icon anchored at its top centre, and the handle is placed and added
     * over it.
     */
    public void selectIndex(int i) {
        if (i == 0) {
            deselect();
            return;
        }
        if (hasSelection()) deselect();
        this.selection = i;
        Marker marker;
        if (i > 0) {
            markers.get(this.selection - 1).setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(true, false)));
            markers.get(this.selection - 1).setAnchor(0.5f, 0);
            marker = markers.get(this.selection - 1);
            originalPosition = marker.getPosition();
        } else {
            midMarkers.get(-this.selection - 1).setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(true, false)));
            midMarkers.get(-this.selection - 1).setAnchor(0.5f, 0);
            marker = midMarkers.get(-this.selection - 1);
            // Midpoints have no original position to compare against, so deselect never records a
            // move for them.
            originalPosition = null;
        }

        // Drops any handle still attached before adding it again.
        this.removeAllViews();

        Point point = map.getProjection().toScreenLocation(marker.getPosition());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fingerView.getLayoutParams();
        params.leftMargin = point.x - params.width / 2;
        params.topMargin = point.y;
        fingerView.setLayoutParams(params);
        fingerView.setVisibility(View.VISIBLE);
        addView(fingerView);
        marker.showInfoWindow();

        if (dataChangeListener != null) dataChangeListener.onItemSelected(getSelectedIndex());
    }

    /**
     * Draws one of three icons at screen density: a selected pin of 40 x 70 dp, a vertex dot of 16
     * dp, or a midpoint square of 8 dp. isMidPoint is ignored when isSelected is true.
     */
    public final Bitmap createMarkerBitmap(boolean isSelected, boolean isMidPoint) {
        float density = getContext().getResources().getDisplayMetrics().density;
        if (isSelected) {
            Bitmap bitmap = Bitmap.createBitmap((int) (40 * density), (int) (70 * density), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_point_selected);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } else if (!isMidPoint) {
            Bitmap bitmap = Bitmap.createBitmap((int) (16 * density), (int) (16 * density), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_point);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } else {
            Bitmap bitmap = Bitmap.createBitmap((int) (8 * density), (int) (8 * density), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // The square is filled white and then outlined black with the same paint; the stroke
            // is centred on the bitmap edge, so only its inner half, about 2 dp, is visible.
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4 * density);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

            paint.setStyle(Paint.Style.STROKE);

            paint.setColor(Color.BLACK);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

            return bitmap;
        }
    }

    public boolean hasSelection() {
        return selection != 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Refreshes screenX and screenY with this view's on-screen top-left corner after every
        // layout.
        super.onLayout(changed, l, t, r, b);
        int[] location = new int[2];
        getLocationOnScreen(location);
        screenX = location[0];
        screenY = location[1];
    }

    @Override
    public void setDataChangeListener(ItemListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    /**
     * Undoable insertion: execute inserts the Coordinate at index and undo removes whatever vertex
     * is at index.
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
     * Pushed by deselect after a drag has already moved the vertex, so execute is empty; undo
     * moves vertex index back to the stored position.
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
     * Undoable removal: execute deletes vertex index and undo reinserts the saved Coordinate
     * instance at the same index.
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
     * Split of a midpoint: execute replaces index, a midpoint index, with the vertex index
     * splitSegment returns, so undo removes the created vertex; a failed split stores -1, which
     * removePoint ignores.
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
}
