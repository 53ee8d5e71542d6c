package app.ui;

/**
 * Callback for a chosen point and for any change of the points.
 */
public interface ItemListener {
    void onItemSelected(int position);
    void onPointsChanged();
}
