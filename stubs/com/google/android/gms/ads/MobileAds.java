/*
 * Stand-in for the ad service's SDK: there is no ad service here, so no ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
