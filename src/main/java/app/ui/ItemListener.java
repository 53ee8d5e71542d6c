package app.ui;

/**
 * Callback for a chosen position or for dismissal without a choice.
 */
public interface ItemListener {
    void onItemSelected(int position);
    void onCancel();
}
