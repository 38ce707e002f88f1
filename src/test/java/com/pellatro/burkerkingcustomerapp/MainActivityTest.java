/*
 * Checks that the host activity, once set up, has a NetsPay instance registered in its Cordova
 * plugin manager; appView is a reflective helper that NetsPayTest also uses to reach the web view.
 */
package com.pellatro.burkerkingcustomerapp;

import static org.junit.Assert.assertTrue;

import com.elvovia.sdk.plugin.NetsPay;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The host's web view: appView is protected in CordovaActivity. */
    public static CordovaWebView appView(MainActivity activity) throws Exception {
        // Reads the field declared on CordovaActivity rather than on MainActivity, because
        // getDeclaredField does not search superclasses.
        java.lang.reflect.Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(activity);
    }

    @Test
    public void startRegistersNetsPayPlugin() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(appView(activity).getPluginManager().getPlugin("NetsPay") instanceof NetsPay);
    }
}
