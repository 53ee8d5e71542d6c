/*
 * Abstract map-overlay layout that holds the edited coordinate list and the addable and editable
 * flags, both true after construction. Subclasses supply map binding, selection, removal recording
 * and undo.
 */
package com.obterio.gpsdirections.traffic.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.model.Coordinate;
import app.ui.ItemListener;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public abstract class EditableView extends RelativeLayout {
    /**
     * Null until setPoints; getCount treats null as empty.
     */
    public List<Coordinate> points;
    public boolean addable, editable;

    abstract public void setMap(GoogleMap map);

    abstract public void setDataChangeListener(ItemListener listener);

    public EditableView(Context context) {
        super(context);
        addable = true;
        editable = true;
    }

    public EditableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addable = true;
        editable = true;
    }

    abstract public void selectNext();

    abstract public void recordRemoval(int index);

    abstract public LatLng getSelectedPosition();

    abstract public void undo();


    public List<Coordinate> getPoints() {
        return points;
    }

    public void setPoints(List<Coordinate> points) {
        this.points = points;
    }

    public int getCount() {
        return points == null ? 0 : points.size();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setAddable(boolean addable) {
        this.addable = addable;
    }

    abstract public int getSelectedIndex();

    /**
     * Averages latitude and longitude separately. Example: (0,0) and (2,4) give (1,2).
     */
    public LatLng midpoint(LatLng point1, LatLng point2) {
        return new LatLng(
                point1.latitude + (point2.latitude - point1.latitude) / 2,
                point1.longitude + (point2.longitude - point1.longitude) / 2
        );
    }


}
