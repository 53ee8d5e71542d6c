/*
 * Consumes every touch on the menu view, and toggles the menu when its state is 2.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.obterio.gpsdirections.traffic.utils.PopupMenu;

public class MenuTouchListener implements View.OnTouchListener {

    public final PopupMenu menu;

    public MenuTouchListener(PopupMenu menu) {

        this.menu = menu;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (menu.state == 2) {
            menu.toggle();
            return true;
        }
        return true;
    }
}
