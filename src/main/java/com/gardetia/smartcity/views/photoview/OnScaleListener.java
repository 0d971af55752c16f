/*
 * Package-private callback that receives a scale value together with the focus point's x and y
 * coordinates.
 */
package com.gardetia.smartcity.views.photoview;

interface OnScaleListener {
    void onScale(float foucusScale, float focusX, float focusY);
}
