package com.quamera.enets.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quamera.enets.exceptions.InvalidRequestDataException;
import com.quamera.enets.listener.RequestListener;
import com.quamera.enets.logger.CommonLogger;
import com.quamera.enets.model.CCRequestDataModel;
import com.quamera.enets.model.QRRequestDataModel;
import com.quamera.enets.utils.CommonUtils;
import com.quamera.enets.utils.result.ErrorCodeHandler;
import com.quamera.enets.utils.result.NETSError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's requests to the payment gateway. The gateway's address is the system property
 * "enets.gateway.url" (production by default). Listeners are called on the main thread.
 */
public final class PaymentManager {

    private static final String TAG = PaymentManager.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static PaymentManager sharedInstance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PaymentManager() {}

    public static PaymentManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new PaymentManager();
        }
        return sharedInstance;
    }

    private static String gatewayUrl(String path) {
        return System.getProperty("enets.gateway.url", "https://pay.gateway.example/GW2") + path;
    }

    public void sendPaymentMethodsRequest(String keyId, String hmac, String message, int source, RequestListener listener) throws InvalidRequestDataException {
        if (CommonUtils.isNullOrEmpty(keyId) || CommonUtils.isNullOrEmpty(hmac)
                || CommonUtils.isNullOrEmpty(message) || listener == null) {
            throw new InvalidRequestDataException("Key ID, HMAC, message and listener are required.");
        }
        Request request = new Request.Builder()
                .url(gatewayUrl("/api/paymentList"))
                .header("keyId", keyId)
                .header("hmac", hmac)
                .post(RequestBody.create(JSON, message))
                .build();
        send(request, source, listener);
    }

    public void sendQRDataRequest(QRRequestDataModel qrRequest, int source, RequestListener listener) {
        send(jsonRequest("/api/qrRequest", qrRequest), source, listener);
    }

    public void sendCCDataRequest(CCRequestDataModel ccRequest, int source, RequestListener listener) {
        send(jsonRequest("/api/creditRequest", ccRequest), source, listener);
    }

    private static Request jsonRequest(String path, Object body) {
        return new Request.Builder()
                .url(gatewayUrl(path))
                .post(RequestBody.create(JSON, new Gson().toJson(body)))
                .build();
    }

    private void send(Request request, final int source, final RequestListener listener) {
        CommonLogger.logDebug(TAG, "Request " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CommonLogger.logError(TAG, "Request failed: " + e.getMessage());
                fail(call, ErrorCodeHandler.getResponseCode(source, "69001", "1"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        fail(call, ErrorCodeHandler.handleErrorCode(response.code(), errorMessageCode(text), source));
                        return;
                    }
                    // The body is read here, off the main thread, and handed on in memory.
                    final Response buffered = response.newBuilder()
                            .body(ResponseBody.create(body == null ? JSON : body.contentType(), text))
                            .build();
                    mainHandler.post(() -> listener.onSuccess(call, buffered));
                } catch (IOException e) {
                    CommonLogger.logError(TAG, "Response read failed: " + e.getMessage());
                    fail(call, ErrorCodeHandler.getResponseCode(source, "69001", "1"));
                }
            }

            private void fail(Call call, NETSError error) {
                mainHandler.post(() -> listener.onFailed(call, error));
            }
        });
    }

    /**
     * @return the gateway's error message code ("errorCode" of the error body), or "" when there is none
     */
    private static String errorMessageCode(String body) {
        try {
            return new JSONObject(body).optString("errorCode");
        } catch (JSONException e) {
            return "";
        }
    }
}
