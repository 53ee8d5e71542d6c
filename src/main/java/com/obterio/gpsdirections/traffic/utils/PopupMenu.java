/*
 * Full-screen overlay that shows a list of menu rows over a half-transparent backdrop, with the
 * list pinned to the top-right corner. toggle drives a four-value state field. From hidden, it
 * slides the list down from one list height above while the backdrop fades in; from shown, it
 * plays the reverse. The slide's end callback advances the state and hides the overlay after
 * closing, and calls made mid-animation are ignored. onSizeChanged sizes the list from the
 * overlay's dimensions, and row clicks and backdrop touches go to listener objects that receive
 * this menu.
 */
package com.obterio.gpsdirections.traffic.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.MenuItemClickListener;
import app.ui.MenuTouchListener;

import java.util.ArrayList;

public class PopupMenu extends RelativeLayout {
    public MenuAdapter adapter;
    public AlphaAnimation fadeAnimation;
    public RelativeLayout.LayoutParams listLayoutParams;
    public ListView listView;
    public OnMenuClickListener menuClickListener;
    /**
     * Fraction of the overlay height kept as the list's bottom margin, e.g. 0.2 of a 1000 px
     * overlay leaves 200 px.
     */
    public float marginRatio = 0.2f;
    /**
     * Upper bound on the list width in dp; at density 2.0 the cap is 512 px.
     */
    public float maxWidthDp = 256.0f;
    public View backdrop;
    public TranslateAnimation slideAnimation;
    /**
     * Holds 0 hidden, 1 opening, 2 shown or 3 closing; after construction only toggle and the
     * slide end callback change it.
     */
    public int state;
    /**
     * Duration in ms for a slide covering the full overlay height; toggle scales it by the list's
     * share of that height.
     */
    public long animationDuration = 250;

    public PopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.listView = new ListView(this.getContext());
        // Wrap-content list aligned to the parent's top and right edges.
        this.listLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        this.listView.setLayoutParams(this.listLayoutParams);
        this.listView.setDivider(null);
        this.listView.setDividerHeight(0);
        this.listView.setBackgroundColor(Color.TRANSPARENT);
        this.listView.setCacheColorHint(Color.TRANSPARENT);
        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.listView.setFastScrollEnabled(true);
        this.listView.setVerticalFadingEdgeEnabled(false);
        this.listView.setVerticalScrollBarEnabled(false);
        this.listView.setHorizontalFadingEdgeEnabled(false);
        this.listView.setHorizontalScrollBarEnabled(false);
        this.adapter = new MenuAdapter(this.getContext());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new MenuItemClickListener(this));
        this.backdrop = new View(this.getContext());
        this.backdrop.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.backdrop.setBackgroundColor(Color.argb(127, 0, 0, 0));
        this.backdrop.setOnTouchListener(new MenuTouchListener(this));
        this.addView(this.backdrop);
        this.addView(this.listView);
        // This matches state 0 (hidden).
        this.setVisibility(View.INVISIBLE);
        this.state = 0;
    }

    // States: 0 hidden, 1 opening, 2 shown, 3 closing
    public final void toggle() {
        // States 1 and 3 mean an animation is running, so toggling then does nothing.
        if (this.state != 1 && this.state != 3) {
            // Shorter lists animate faster: a 500 px list in a 1000 px overlay gives 0.5 × 250 =
            // 125 ms. With an overlay height of 0 the float division gives NaN or infinity, which
            // the cast turns into 0 or Long.MAX_VALUE.
            long animDur = (long) (((float) this.listView.getHeight() / (float) this.getHeight()) * (float) this.animationDuration);
            if (this.state == 0) {
                this.state = 1;
                this.listView.requestLayout();
                // Starts one list height above its place and ends at its laid-out position, so the
                // list appears to drop in from the top edge.
                this.slideAnimation = new TranslateAnimation(0.0F, 0.0F, (float) (-this.listView.getHeight()), 0.0F);
                this.fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
            } else {
                this.state = 3;
                // Ends one list height above its place, out of view, while the backdrop fades to
                // clear.
                this.slideAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) (-this.listView.getHeight()));
                this.fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
            }

            this.slideAnimation.setDuration(animDur);
            this.fadeAnimation.setDuration(animDur);
            // Only the slide carries a listener; the fade has the same duration, so the slide's
            // end marks the end of both.
            this.slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    if (PopupMenu.this.state == 1) {
                        PopupMenu.this.state = 2;
                    } else if (PopupMenu.this.state == 3) {
                        // Hidden only after the closing slide finishes, so the list stays visible
                        // while it moves away.
                        PopupMenu.this.setVisibility(View.INVISIBLE);
                        PopupMenu.this.state = 0;
                    }

                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            this.listView.startAnimation(this.slideAnimation);
            this.backdrop.startAnimation(this.fadeAnimation);
            // The overlay must be shown for the opening animation to appear.
            this.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // This is the same params object set in the constructor, so the changes keep its top and
        // right alignment rules.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.listView.getLayoutParams();
        layoutParams.bottomMargin = (int) (this.marginRatio * (float) height);
        int maxWidth = (int) (this.maxWidthDp * (this.getContext().getResources().getDisplayMetrics()).density);

        // Width is the smaller of the overlay width and the dp cap, e.g. a 1080 px overlay at
        // density 3.0 is capped at 768 px.
        if (width > maxWidth) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = width;
        }

        this.listView.setLayoutParams(layoutParams);
    }

    public void setItemBackground(int background) {
    }

    public void setOnMenuClickListener(PopupMenu.OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public interface OnMenuClickListener {
        void onMenuItemClick(PopupMenu.MenuItem item);
    }

    public class MenuAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<PopupMenu.MenuItem> items;

        public MenuAdapter(Context context) {
            this.items = new ArrayList<>();
            this.context = context;
        }

        public int getCount() {
            // A null list counts as zero rows.
            return this.items == null ? 0 : this.items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            // A null entry throws, and every non-null entry gets id 0.
            PopupMenu.MenuItem item = this.items.get(position);
            if (item == null) {
                throw new NullPointerException();
            }
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {
            PopupMenu.MenuItem item = this.items.get(position);
            TextView textView;
            if (view == null) {
                view = textView = new TextView(this.context);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // Padding is a tenth of a 48 dp height: at density 2.0 that is 96 px, so 9 px
                // after integer division, doubled on the right.
                int itemHeight = (int) (48.0F * (this.context.getResources().getDisplayMetrics()).density);
                int padding = itemHeight / 10;
                textView.setPadding(padding, padding, 2 * padding, padding);
                textView.setClickable(false);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8.0F);
                textView.setCompoundDrawablePadding(padding);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            } else {
                // The cast holds because getViewTypeCount reports one type, so any recycled view
                // is a TextView built above.
                textView = (TextView) view;
            }
            if (item == null) {
                throw new NullPointerException();
            }
            // Text, drawables and background are reset on every bind so a recycled row keeps
            // nothing from its previous item.
            textView.setText(null);
            textView.setCompoundDrawables(null, null, null, null);
            textView.setBackgroundColor(Color.TRANSPARENT);
            return textView;
        }

        public int getViewTypeCount() {
            return 1;
        }
    }

    public class MenuItem {
        public MenuItem() {
        }
    }
}
