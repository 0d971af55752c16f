package com.gardetia.smartcity.views.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one rolling line (a view of type V) for each item of type E given to setData; a
 * MarqueeView shows them in turn.
 */
public abstract class MarqueeFactory<V extends View, E> {

    protected final Context context;
    private final List<E> data = new ArrayList<>();
    private final List<V> views = new ArrayList<>();

    public MarqueeFactory(Context context) {
        this.context = context;
    }

    /** The line that shows one item. */
    protected abstract V generateMarqueeItemView(E item);

    /**
     * Replaces items and views together. Views are built at once and share the item's index; null
     * leaves both empty.
     */
    public void setData(List<E> items) {
        data.clear();
        views.clear();
        if (items != null) {
            for (E item : items) {
                data.add(item);
                views.add(generateMarqueeItemView(item));
            }
        }
    }

    /**
     * Package access for MarqueeView. These are the live lists, so a later setData changes them.
     */
    List<E> getData() {
        return data;
    }

    List<V> getMarqueeViews() {
        return views;
    }
}
