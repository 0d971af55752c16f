/*
 * Defines a fragment with no views or behaviour beyond the empty constructor.
 */
package com.gardetia.smartcity.newindex.fragments;

import android.support.v4.app.Fragment;

public class NewIndexHandleAffairsFragment extends Fragment{

    public NewIndexHandleAffairsFragment() {
    }
}
