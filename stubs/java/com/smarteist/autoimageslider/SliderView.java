/*
 * Stand-in for the image slider library (not served here): a small working replacement with
 * only the members this app calls.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * Holds one page per adapter item and shows one at a time; auto cycle moves to the next page
 * every scroll time, back and forth between the ends.
 */
public class SliderView extends FrameLayout {
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable cycle = this::cycle;
    SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    int scrollTimeInSec = 2, current = 0, step = 1;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) adapter;
        adapter.sliderView = this;
        showPages();
    }

    void showPages() {
        removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setCurrentPagePosition(Math.min(current, Math.max(0, getChildCount() - 1)));
    }

    public int getCurrentPagePosition() {
        return current;
    }

    public void setCurrentPagePosition(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    private void cycle() {
        if (getChildCount() > 1) {
            if (current + step < 0 || current + step >= getChildCount()) step = -step;
            setCurrentPagePosition(current + step);
        }
        startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    /**
     * The direction is ignored in this stub, which always cycles back and forth; in the slider
     * library it chooses right, left or back-and-forth cycling.
     */
    public void setAutoCycleDirection(int direction) {
    }

    /**
     * This stub draws no indicator and no page transform, so these setters do nothing, unlike the
     * library.
     */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setIndicatorSelectedColor(int color) {
    }

    public void setIndicatorUnselectedColor(int color) {
    }
}
