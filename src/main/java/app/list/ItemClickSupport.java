/*
 * Only a container for the item-click callback; the private constructor prevents instances.
 */
package app.list;

import android.view.View;

/**
 * Item taps of a RecyclerView, as reported by ItemTouchListener.
 */
public final class ItemClickSupport {

    private ItemClickSupport() {
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
