/*
 * Builds colored text by treating the part between the first pair of "##" markers as a highlight:
 * the markers are removed, the highlighted run gets newmy_orange, and the text before and after
 * gets newmy_detailcolor. isEmpty is a null-or-empty test.
 */
package com.gardetia.smartcity.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.gardetia.smartcity.R;

public final class TextHighlightUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.equals("");
	}

	public static SpannableString highlightText(Context context, String text) {
		if (text == null) {
			return null;
		}
		// Text without markers comes back uncolored.
		if (!text.contains("##")) {
			return new SpannableString(text);
		}

		String[] split = text.split("##");
		// Offsets come from the split pieces, which line up with the marker-free string. Example:
		// "ab##cd##ef" splits to ab, cd, ef, and "abcdef" gets detail color on 0–2, orange on 2–4
		// and detail on 4–6.
		SpannableString spannableString = new SpannableString(text.replaceAll("##", ""));

		// Text ending in a lone marker, such as "ab##", splits to one piece, so split[1] throws;
		// the exception is logged and the string is returned with only the first span.
		try {
			// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色

			spannableString.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(R.color.newmy_detailcolor)), 0,
					split[0].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			spannableString.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(R.color.newmy_orange)),
					split[0].length(), split[0].length() + split[1].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			spannableString.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(R.color.newmy_detailcolor)),
					split[0].length() + split[1].length(), spannableString.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return spannableString;
	}

}
