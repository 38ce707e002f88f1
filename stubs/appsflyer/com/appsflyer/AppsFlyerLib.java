/*
 * STAND-IN for the attribution library's AppsFlyerLib, which is not to be had here. It holds
 * only what AppsFlyerLib$1 calls: the attribution listener, a per-context string store and the
 * hand-over of the attribution data. It must have no anonymous classes: the name AppsFlyerLib$1
 * belongs to the first-commit class.
 */
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    private static final String PREFERENCES = "appsflyer-data";

    /** Receives the attribution data, or the error of its look-up. */
    public interface AttributionListener {
        void onAppOpenAttribution(Map<String, String> attributionData);

        void onAttributionFailure(String error);
    }

    static AttributionListener attributionListener;

    /** Stores a string value under a key for the app of the context. */
    static void access$3900(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Hands the attribution data to the listener, if one is set. */
    static void access$5400(Map<String, String> attributionData) {
        if (attributionListener != null) {
            attributionListener.onAppOpenAttribution(attributionData);
        }
    }

}
