// Stand-in for the old AdMob SDK's AdSize (the SDK is not served by any registry): the banner's height in dp.
package com.google.ads;

public class AdSize {
	/**
	 * The SDK's BANNER is 320 by 50 dp; only the height is kept here.
	 */
	public static final AdSize BANNER = new AdSize(50);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
