package com.gardetia.smartcity.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Search results with every occurrence of the keyword in the given colour. */
public final class HighlightUtils {
    private HighlightUtils() {
    }

    public static SpannableString highlight(int color, String text, String keyword) {
        // Null text gives an empty result.
        SpannableString result = new SpannableString(text == null ? "" : text);
        // Without this guard, an empty keyword would match at the same index forever.
        if (text == null || keyword == null || keyword.length() == 0) {
            return result;
        }
        int from = text.indexOf(keyword);
        while (from >= 0) {
            // Each match needs its own span object, because setting one object again only moves
            // it. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
            result.setSpan(new ForegroundColorSpan(color), from, from + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after the match, so overlaps are skipped: "aaa" with "aa" marks
            // only the first two.
            from = text.indexOf(keyword, from + keyword.length());
        }
        return result;
    }

    public static SpannableString highlightKeyword(int color, String text, String keyword) {
        return highlight(color, text, keyword);
    }
}
