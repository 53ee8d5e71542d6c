/*
 * Handles a tap on a popup menu item, but only while menu.state is 2. It then hides the menu, sets
 * the state to 0, and passes the tapped adapter item to the menu's click listener.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obterio.gpsdirections.traffic.utils.PopupMenu;

public class MenuItemClickListener implements AdapterView.OnItemClickListener {

    public final PopupMenu menu;

    public MenuItemClickListener(PopupMenu menu) {

        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (menu.state == 2) {
            if (menu.state == 2 || menu.state == 1) {
                menu.state = 0;
                menu.setVisibility(View.INVISIBLE);
            }
            else {
                menu.state = 2;
                menu.setVisibility(View.VISIBLE);
            }
            // The menu is hidden before the callback runs, and no callback is made when no
            // listener is set.
            if (menu.menuClickListener != null) {
                menu.menuClickListener.onMenuItemClick(menu.adapter.items.get(position));
            }
        }
    }
}
