/*
 * Detects single taps on a RecyclerView with a GestureDetector and passes the tapped child and its
 * adapter position to a listener, without taking the touch stream away from the list.
 */
package com.obterio.gpsdirections.traffic.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.list.ItemClickSupport;

/**
 * Reports a tap on a RecyclerView row to its ItemClickListener with the row's adapter position.
 */
public class ItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final ItemClickSupport.ItemClickListener listener;
    private final GestureDetector detector;

    public ItemTouchListener(Context context, ItemClickSupport.ItemClickListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes detector.onTouchEvent report true on the lifting finger of
                // a tap, but not on the first down or on scrolls.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && detector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) for a row that is being removed.
            listener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Always false, so the list keeps its touches and scrolling and the rows' own clicks still
        // work.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
