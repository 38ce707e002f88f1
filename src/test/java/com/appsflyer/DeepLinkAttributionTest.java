package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkAttributionTest {

    private Context context;
    private Map<String, String> handedOn;
    private String failure;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        handedOn = null;
        failure = null;
        AppsFlyerLib.attributionListener = new AppsFlyerLib.AttributionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                handedOn = attributionData;
            }

            @Override
            public void onAttributionFailure(String error) {
                failure = error;
            }
        };
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("campaign", "summer");
        params.put("media_source", "email");
        return params;
    }

    private String stored() {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("deeplinkAttribution", null);
    }

    @Test
    public void successMergesStoresAndHandsOnTheAttribution() throws Exception {
        Map<String, String> result = new HashMap<>();
        result.put("media_source", "sms");
        result.put("deep_link_value", "menu");
        new AppsFlyerLib$1(new AppsFlyerLib(), params(), new WeakReference<>(context)).onSuccess(result);

        JSONObject json = new JSONObject(stored());
        assertEquals(3, json.length());
        assertEquals("summer", json.getString("campaign"));
        assertEquals("sms", json.getString("media_source"));
        assertEquals("menu", json.getString("deep_link_value"));
        assertEquals("sms", handedOn.get("media_source"));
    }

    @Test
    public void failureStoresTheParametersAndTellsTheListener() throws Exception {
        new AppsFlyerLib$1(new AppsFlyerLib(), params(), new WeakReference<>(context)).onFailure("timeout");
        assertEquals("timeout", failure);
        assertEquals("summer", new JSONObject(stored()).getString("campaign"));
    }

    @Test
    public void nothingIsStoredWithoutListenerOrContext() {
        AppsFlyerLib.attributionListener = null;
        new AppsFlyerLib$1(new AppsFlyerLib(), params(), new WeakReference<>(context)).onFailure("timeout");
        assertNull(stored());

        new AppsFlyerLib$1(new AppsFlyerLib(), params(), new WeakReference<Context>(null)).onSuccess(new HashMap<>());
        assertNull(stored());
    }
}
