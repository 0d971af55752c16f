package com.gardetia.smartcity.views.wheelview;

/** Told the index of the item that a LoopView settles on. */
public interface WheelSelectListener {
    /**
     * position indexes the list given to setItems. It is called only when the selection changes.
     */
    void onItemSelected(int position);
}
