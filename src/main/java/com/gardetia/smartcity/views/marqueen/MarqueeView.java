package com.gardetia.smartcity.views.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.gardetia.smartcity.views.marqueen.callback.ItemCallback;

import java.util.List;

/**
 * Rolls the lines of its MarqueeFactory upward one after another (startFlipping/stopFlipping);
 * a tap on a line hands that line's item to the ItemCallback.
 */
public class MarqueeView<V extends View, E> extends ViewFlipper {

    /**
     * Milliseconds each line stays.
     */
    private static final int FLIP_INTERVAL = 3000;

    private ItemCallback<E> onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // New lines rise from one line height below; old ones leave one line height upward.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        // RELATIVE_TO_SELF values are fractions of the line's own size, so 1f is a full height.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // Half a second per slide.
        animation.setDuration(500);
        return animation;
    }

    public void setOnItemClickListener(ItemCallback<E> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Replaces the lines shown by those of the factory, starting again at the first. */
    public void setMarqueeFactory(MarqueeFactory<V, E> factory) {
        // Drops the previous lines first.
        removeAllViews();
        List<V> views = factory.getMarqueeViews();
        final List<E> data = factory.getData();
        for (int i = 0; i < views.size(); i++) {
            // The factory keeps lines and items at the same index; each line captures its own item
            // for the tap.
            final E item = data.get(i);
            V view = views.get(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItem(item);
                    }
                }
            });
            addView(view);
        }
    }

    /** A single line stays still. */
    @Override
    public void startFlipping() {
        // With no lines or a single line nothing rolls.
        if (getChildCount() > 1) {
            super.startFlipping();
        }
    }

    /** Stops rolling and drops the lines shown. */
    public void reset() {
        // Stops the rolling before the lines are dropped.
        stopFlipping();
        removeAllViews();
    }
}
