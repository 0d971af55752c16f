/*
 * Package-private holder pairing a keyword string with an image URL string.
 */
package com.gardetia.smartcity.activities.education;

public final class SearchKeyword {
	String keyword;
	String imgUrl;
}
