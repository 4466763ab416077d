/*
 * Stand-in for the ad service's pop-up ad SDK, which can't be had here. Ad services are not
 * rebuilt: it has the two members that the app calls and shows no ad.
 */
package com.adcocoa.sdk;

import android.app.Activity;
import android.content.Context;

public class AdcocoaPopupAd {

	public static void init(Context context) {
	}

	public static void open(Activity activity, Object listener) {
	}
}
