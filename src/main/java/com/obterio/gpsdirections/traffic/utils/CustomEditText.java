/*
 * Extends the support EditText so that a finger lifted over a compound drawable calls a
 * SideListener with that side. Every other touch keeps the normal text-editing behaviour.
 */
package com.obterio.gpsdirections.traffic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.SideListener;

/**
 * An EditText that reports a tap on one of its compound drawables to a SideListener.
 */
public class CustomEditText extends AppCompatEditText {
    private SideListener listener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(SideListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so the down and move events still reach the editor. On a hit
        // the up is consumed and not passed to the text editor.
        if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
            SideListener.Side side = sideAt((int) event.getX(), (int) event.getY());
            if (side != null) {
                listener.onSideSelected(side);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** The side whose compound drawable (left, top, right, bottom) holds the point, or null. */
    private SideListener.Side sideAt(int x, int y) {
        // getCompoundDrawables holds four slots (left, top, right, bottom), with null where no
        // drawable is set. The sides are tested in that order and the first hit wins, so a corner
        // inside both the left and top areas counts as LEFT.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return SideListener.Side.LEFT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return SideListener.Side.TOP;
        }
        // Example: with a width of 600, right padding of 16 and a 48 px drawable, any x from 536
        // to the edge counts as RIGHT.
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return SideListener.Side.RIGHT;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return SideListener.Side.BOTTOM;
        }
        return null;
    }
}
