/*
 * STAND-IN for the attribution library's deep-link look-up request: only the result listener
 * type that AppsFlyerLib$1 implements.
 */
package com.appsflyer;

import java.util.Map;

public class DeepLinkAttributionRequest {

    public interface ResultListener {
        void onSuccess(Map<String, String> result);

        void onFailure(String error);
    }
}
