/*
 * Static helpers send messages to android.util.Log at info, debug or error level with an
 * ENETS_SDK_LOG tag prefix, but only while the shared enabled flag is true; it is false by
 * default.
 */
package com.quamera.enets.logger;

import android.util.Log;

public final class CommonLogger
{

    private String logPrefix = "";

    public static boolean enabled;

    public static void logInfo(String tag, String msg)
    {

        if (enabled)
            Log.i("ENETS_SDK_LOG - " + tag, msg);
    }

    public static void logDebug(String tag, String msg)
    {

        if (enabled)
            Log.d("ENETS_SDK_LOG - " + tag, msg);
    }

    public static void logError(String tag, String msg)
    {

        if (enabled)
            Log.e("ENETS_SDK_LOG - " + tag, msg);
    }

}
