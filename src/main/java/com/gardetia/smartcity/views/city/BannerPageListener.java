/*
 * Callback that receives a banner's new page position whenever the page changes.
 */
package com.gardetia.smartcity.views.city;

public interface BannerPageListener {

	/**
	 * 当页面切换时
	 */
	public void onPageChanged(int pos);
}
