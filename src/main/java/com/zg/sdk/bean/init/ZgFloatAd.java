/*
 * Holds a floating menu ad as two plain strings: an image address and the address it opens.
 */
package com.zg.sdk.bean.init;

@SuppressWarnings("unused")
public class ZgFloatAd {

	private String menuAdImageUrl;
	private String menuAdUrl;

	public String getMenuAdImageUrl() {
		return menuAdImageUrl;
	}

	public void setMenuAdImageUrl(String menuAdImageUrl) {
		this.menuAdImageUrl = menuAdImageUrl;
	}

	public String getMenuAdUrl() {
		return menuAdUrl;
	}

	public void setMenuAdUrl(String menuAdUrl) {
		this.menuAdUrl = menuAdUrl;
	}
}
