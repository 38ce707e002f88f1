package com.pellatro.burkerkingcustomerapp;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's launcher: the Cordova host that loads the start page of res/xml/config.xml.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
