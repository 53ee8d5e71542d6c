package app.ui;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.gpsdirections.traffic.utils.EditPolygon;

public class PolygonTouchListener implements View.OnTouchListener {

    public final EditPolygon polygon;

    public PolygonTouchListener(EditPolygon polygon) {

        this.polygon = polygon;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Returning false lets the touch reach other views while editing is off.
        if (!polygon.editable)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                /*
                 *  Find where the touch happened.
                 *  Find the touch position from start of finger image view.
                 */

                polygon.touchOffsetX = event.getX();
                // Offset of the touch inside the finger view, used to keep the grab point under
                // the finger.
                polygon.touchOffsetY = event.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (polygon.fingerView.getParent() != null) {

                    /*
                     *  Move the finger view to the center of touch.
                     *  Apply offset to the screen coordinates.
                     */

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) polygon.fingerView.getLayoutParams();
                    // Margin is the screen position minus the grab offset minus screenX, e.g. 300
                    // - 20 - 0 = 280.
                    layoutParams.leftMargin = (int) (event.getRawX() - polygon.touchOffsetX) - polygon.screenX;
                    layoutParams.topMargin = (int) (event.getRawY() - polygon.touchOffsetY) - polygon.screenY;
                    polygon.fingerView.setLayoutParams(layoutParams);

                    /* Save selection to undo stack */

                    if (polygon.selection < 0) {
                        // A negative selection encodes an index: -1 maps to 0 and -2 maps to 1.
                        int selection = -polygon.selection - 1;
                        try {
                            // A failure to record the undo step is ignored, so the drag continues.
                            polygon.history.push(polygon.new SplitSegmentAction(selection));
                        } catch (Exception exception) {
                            /* Unable to save to history */
                        }
                    }

                    /* Get target location */

                    Projection projection = polygon.map.getProjection();
                    Point finger = polygon.getFinger();
                    LatLng latLng = projection.fromScreenLocation(finger);

                    /* Move point of selected part to target location */

                    polygon.markers.get(polygon.selection - 1).showInfoWindow();
                    polygon.movePoint(polygon.selection - 1, latLng);
                }
                break;
            }
        }

        // Consuming the event is needed so that ACTION_MOVE events keep arriving after
        // ACTION_DOWN.
        return true;
    }
}
