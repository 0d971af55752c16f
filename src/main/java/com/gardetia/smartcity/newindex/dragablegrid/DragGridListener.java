package com.gardetia.smartcity.newindex.dragablegrid;

/**
 * Callbacks of the draggable grid.
 */
public interface DragGridListener {

    /**
     * Called when a drag begins on the item at position.
     */
    void onDragStart(int position);

    /**
     * Reports the item moved from originalPosition to newPosition; note the new position comes
     * first.
     */
    void onItemMove(int newPosition, int originalPosition);
}
