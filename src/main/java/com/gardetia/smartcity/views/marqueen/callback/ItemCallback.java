/*
 * Generic single-method callback that hands one item of type E to whoever registered it.
 */
package com.gardetia.smartcity.views.marqueen.callback;

import android.view.View;

public interface ItemCallback<E> {
    void onItem(E item);
}
