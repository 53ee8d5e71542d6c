/*
 * Drags a vertex of an editable EditPolyline. The finger view follows the touch, and its screen
 * point is projected to a map coordinate that the selected point moves to. A negative selection
 * first pushes a split-segment action onto history.
 */
package app.ui;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.utils.EditPolyline;

public class PolylineTouchListener implements View.OnTouchListener {

    public final EditPolyline polyline;

    public PolylineTouchListener(EditPolyline polyline) {

        this.polyline = polyline;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // When editing is off, it returns false so the touch is not consumed.
        if (!polyline.editable)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                /*
                 *  Find where the touch happened.
                 *  Find the touch position from start of finger image view.
                 */

                polyline.touchOffsetX = event.getX();
                polyline.touchOffsetY = event.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (polyline.fingerView.getParent() != null) {

                    /*
                     *  Move the finger view to the center of touch.
                     *  Apply offset to the screen coordinates.
                     */

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) polyline.fingerView.getLayoutParams();
                    // Keeps the grab point under the finger; for example, rawX 300, offset 20 and
                    // screenX 50 give leftMargin 230.
                    layoutParams.leftMargin = (int) (event.getRawX() - polyline.touchOffsetX) - polyline.screenX;
                    layoutParams.topMargin = (int) (event.getRawY() - polyline.touchOffsetY) - polyline.screenY;
                    polyline.fingerView.setLayoutParams(layoutParams);

                    /* Save selection to undo stack */

                    if (polyline.selection < 0) {
                        // A negative selection encodes a segment, so -3 gives segment index 2.
                        int selection = -polyline.selection - 1;
                        polyline.history.push(polyline.new SplitSegmentAction(selection));
                    }

                    /* Get target location */

                    Projection projection = polyline.map.getProjection();
                    Point finger = polyline.getFinger();
                    LatLng latlng = projection.fromScreenLocation(finger);

                    /* Move point of selected item to target location */

                    polyline.markers.get(polyline.selection - 1).showInfoWindow();
                    // A positive selection n refers to point n - 1, so selection 1 moves point 0.
                    polyline.movePoint(polyline.selection - 1, latlng);
                }
                break;
            }
        }

        // While editing, every event is consumed, including those other than down and move.
        return true;
    }
}
