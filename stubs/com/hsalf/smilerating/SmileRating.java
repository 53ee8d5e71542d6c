/*
 * Plain stand-in for com.hsalf.smilerating.SmileRating, a smiley rating view that no reachable repository
 * serves. Written from the app's calls; only the members the app calls.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five faces in a row, from TERRIBLE (0) to GREAT (4). A tap on a face selects it, draws it highlighted
 * and reports it to the OnSmileySelectionListener, with reselected true when it was already selected.
 */
public class SmileRating extends View {
    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;
    private static final int[] FACE_COLORS = {0xffe57373, 0xffffb74d, 0xffffd54f, 0xffaed581, 0xff81c784};

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnSmileySelectionListener listener;
    private int selected = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int face = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(5 * face, widthMeasureSpec), resolveSize(face, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 5f, radius = Math.min(cell, getHeight()) * 0.4f, cy = getHeight() / 2f;
        for (int level = TERRIBLE; level <= GREAT; level++) {
            float cx = cell * (level + 0.5f), r = level == selected ? radius : radius * 0.8f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(level == selected ? FACE_COLORS[level] : 0xffbdbdbd);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xff424242);
            canvas.drawCircle(cx - r * 0.35f, cy - r * 0.25f, r * 0.1f, paint);
            canvas.drawCircle(cx + r * 0.35f, cy - r * 0.25f, r * 0.1f, paint);
            // The mouth bends from a frown (0) through a straight line (2) to a smile (4).
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r * 0.1f);
            float bend = (level - OKAY) * r * 0.15f, mouthY = cy + r * 0.35f;
            if (bend == 0f) {
                canvas.drawLine(cx - r * 0.4f, mouthY, cx + r * 0.4f, mouthY, paint);
            } else {
                oval.set(cx - r * 0.4f, mouthY - Math.abs(bend), cx + r * 0.4f, mouthY + Math.abs(bend));
                canvas.drawArc(oval, bend > 0 ? 0f : 180f, 180f, false, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int level = Math.max(TERRIBLE, Math.min(GREAT, (int) (event.getX() * 5 / getWidth())));
            boolean reselected = level == selected;
            selected = level;
            invalidate();
            performClick();
            if (listener != null) listener.onSmileySelected(level, reselected);
        }
        return true;
    }
}
