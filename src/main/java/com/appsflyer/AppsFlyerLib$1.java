/*
 * Receives the result of a deep-link attribution request for AppsFlyerLib, using the attribution
 * parameter map and the weak context reference it was built with. On success, each result entry is
 * merged into that map, which is then passed as JSON under "deeplinkAttribution" to
 * AppsFlyerLib.access$3900 and handed to AppsFlyerLib.access$5400. On failure, the same JSON step
 * runs and the error goes to the static attribution listener, but only when that listener is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1
  implements DeepLinkAttributionRequest.ResultListener
{
  private AppsFlyerLib appsFlyerLib;
  private Map attributionParams;
  private WeakReference contextRef;

  AppsFlyerLib$1(AppsFlyerLib lib, Map params, WeakReference contextReference)
  {
    this.appsFlyerLib = lib;
    this.attributionParams = params;
    this.contextRef = contextReference;
  }

  @Override
  public final void onFailure(String error)
  {
    if (AppsFlyerLib.attributionListener != null)
    {
      sendDeeplinkAttribution(this.attributionParams);
      AppsFlyerLib.attributionListener.onAttributionFailure(error);
    }
  }

  @Override
  public final void onSuccess(Map<String, String> result)
  {
    Iterator iterator = result.keySet().iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        sendDeeplinkAttribution(this.attributionParams);
        AppsFlyerLib.access$5400(this.attributionParams);
        return;
      }
      String key = (String)iterator.next();
      // A key already in the map is overwritten by the result's value.
      this.attributionParams.put(key, result.get(key));
    }
  }

  // Stores the attribution data as JSON, if the context is still alive
  private void sendDeeplinkAttribution(Map<String, String> params)
  {
    if (this.contextRef.get() != null)
    {
      Context context = (Context)this.contextRef.get();
      String json = new JSONObject(params).toString();
      AppsFlyerLib.access$3900(context, "deeplinkAttribution", json);
    }
  }
}
