/*
 * Inflates the fragment_visit layout, keeps it in view and returns it, with no further setup.
 */
package com.gardetia.smartcity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseFragment;

public class VisitFragment extends BaseFragment
{
	
	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_visit, null);
		return view;
	}
}
