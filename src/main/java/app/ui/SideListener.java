/*
 * Callback that receives one of four sides: top, bottom, left or right.
 */
package app.ui;

public interface SideListener {
    enum Side {
        TOP, BOTTOM, LEFT, RIGHT
    }

    void onSideSelected(Side side);
}
