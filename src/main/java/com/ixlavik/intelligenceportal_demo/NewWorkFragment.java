package com.ixlavik.intelligenceportal_demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavik.intelligenceportal.BaseFragment;
import com.gardetia.smartcity.R;

/**
 * Fragment whose view is just the new_main_work layout, inflated with no parent, so the layout
 * root's own layout parameters are not applied; newInstance only calls the no-argument
 * constructor.
 */
public class NewWorkFragment extends BaseFragment{
	public static NewWorkFragment newInstance() {
		return new NewWorkFragment();
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_main_work, null);
    }
}
