/*
 * Forwards each finished edit of the guide search box to the owning fragment's bindList, so the
 * list is filtered again on every change; the before-change and on-change callbacks do nothing.
 */
package com.gardetia.smartcity.newindex.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import java.io.PrintStream;

final class SearchTextWatcher implements TextWatcher {
	final NewIndexInteractionFragment owner;

	SearchTextWatcher(NewIndexInteractionFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		PrintStream out = System.out;
		new StringBuilder("-----afterTextChanged-----").append(editable.toString());
		owner.bindList();
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
