/*
 * Holds fixed contact constants and small string helpers: masking the middle of 11, 15 or 18
 * character identifiers, checking those lengths, testing for empty or numeric text, and coloring a
 * segment marked by ## delimiters. maskSensitiveText picks the range by length and delegates to
 * maskString.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixlavik.intelligenceportal.R;

public final class ContactUtil {
    public static String phoneOne = "010-55501";

    public static String phoneTwo = "55500002";

    public static String addressOne = "示例路1号";

    public static String addressTwo = "示例区样板路2号";

    public static double latitudeOne = 32.046575;
    public static double latitudeTwo = 31.329731;
    public static double longitudeOne = 118.807764;
    public static double longitudeTwo = 118.874236;

    public static String phoneThree = "010-55500003";
    public static String phoneFour = "010-55500004";
    public static String addressThree = "示例路3号";
    public static String addressFour = "示例区样板路4号";

    public static double latitudeThree = 32.078545;
    public static double latitudeFour = 32.078545;
    public static double longitudeThree = 118.790883;
    public static double longitudeFour = 118.790883;
    
    private static int count;
    private static boolean enabled;

    /**
     * Keeps characters before start, writes one tag per index from start to end inclusive, then
     * appends what follows end; start and end are first clamped to the length.
     */
    private static String maskString(String str, String tag, int start, int end) {
        
        int length = str.length();
        
        if (length < start) {
            start = length;
        }
        
        if (length < end) {
            end = length;
        }
        
        StringBuilder sb = new StringBuilder();
        
        sb.append(str.substring(0, start));
        
        for(int s = start; s <= end; ++s) {
             sb.append(tag);
        }
        
        if (++end < length) {
             sb.append(str.substring(end, length));
        }
             
        return sb.toString();
    }
    
	public static String maskSensitiveText (String info) {
		
		String newInfo = "";

		// Lengths 18, 15 and 11 mask ranges 8-16, 6-13 and 3-8. For example, ABCDEFGHIJK becomes
		// ABC******JK. Any other length returns an empty string.
		if (info.length() == 18) {
			newInfo = maskString(info, "*", 8, 16);
		} else if (info.length() == 15) {
			newInfo = maskString(info, "*", 6, 13);
		} else if (info.length() == 11) {
			newInfo = maskString(info, "*", 3, 8);
		}
		return newInfo;
	}
	
    public static boolean isIdLengthValid(String id) {

        boolean flag = false;
        if (id != null && (id.length() == 18 || id.length() == 15 || id.length() == 11)){
        		flag = true;
        }
        
        return flag;
    }

    public static void enable() {
        enabled = true;
    }

    public static boolean isNullOrEmpty(String code) {
        // The literal text "null" also counts as empty.
        if (code == null || "".equals(code) || "null".equals(code)) {
            return true;
        }
        return false;
    }
    
    // to judge a String is number or not
    public static boolean isNumeric(String str) {
        
        try {
            // parseDouble also accepts forms like " 12 ", "1e5" or "NaN", and a null argument
            // throws into the catch, giving false.
            double db = Double.parseDouble(str);
        } catch (Exception e) {
            return false;
        }
        
        return true;
    }

	public static SpannableString highlightText(Context context, String text) {

		if (text == null) {
			return null;
		}
		// For "Due ##3 days## left" the shown text is "Due 3 days left", with spans 0-4, 4-10
		// (orange) and 10-15. Without a ## marker, p[1] throws and the catch returns the text with
		// only the first span set.
		String t = text.replaceAll("##", "");
		String[] p = text.split("##");
		SpannableString spannableTime = new SpannableString(t);

		try {

			spannableTime.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.newmy_detailcolor)), 0, p[0].length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			spannableTime.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.newmy_orange)), p[0].length(), p[0].length() + p[1].length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			spannableTime.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.newmy_detailcolor)), p[0].length() + p[1].length(), spannableTime.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return spannableTime;
	}
}
