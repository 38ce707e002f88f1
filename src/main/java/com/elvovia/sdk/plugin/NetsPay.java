/*
 * A Cordova plugin that runs a NETS payment for the JavaScript action "requestPay". execute stores
 * the caller's callback context, and requestPay reads apiKey, hmac and txnReq from the JSON
 * argument and starts the payment on the shared PaymentRequestManager with the current activity.
 * Each outcome is turned into a JSON string by resultData and posted in a Bundle under "Success"
 * or "Failure" to the handler, which resolves the stored callback context once and then clears it.
 * netsPaymentResult makes the same request but blocks on a latch and returns the JSON string to
 * its caller.
 */
package com.elvovia.sdk.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.quamera.enets.listener.PaymentCallback;
import com.quamera.enets.logger.CommonLogger;
import com.quamera.enets.network.PaymentRequestManager;
import com.quamera.enets.utils.result.DebitCreditPaymentResponse;
import com.quamera.enets.utils.result.NETSError;
import com.quamera.enets.utils.result.NonDebitCreditPaymentResponse;
import com.quamera.enets.utils.result.PaymentResponse;

import java.util.concurrent.CountDownLatch;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetsPay extends CordovaPlugin {
    /**
     * Set by execute and cleared by the handler after its first reply, so a message that arrives
     * while this is null is dropped; a second requestPay before a reply replaces the first
     * caller's context.
     */
    CallbackContext requestPayCallbackContext = null;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the plugin, so
     * replies to JavaScript are sent from that thread even when the payment callbacks run
     * elsewhere.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getString("Success") != null) {
                if(requestPayCallbackContext != null)
                {
                    requestPayCallbackContext.success(bundle.getString("Success"));
                    requestPayCallbackContext = null;
                } 
            }
            // Success is checked first and clears the context, so a Failure in the same bundle is
            // not reported.
            if (bundle.getString("Failure") != null) {
                if(requestPayCallbackContext != null)
                {
                    requestPayCallbackContext.error(bundle.getString("Failure"));
                    requestPayCallbackContext = null;
                } 
            }
        };
    }; 
    
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false tells Cordova the action is not handled here.
        if (action.equals("requestPay"))
        {
            // Stored before requestPay runs, because its validation and parse failure paths post
            // to the handler, which reads this field.
            requestPayCallbackContext = callbackContext;
            this.requestPay(args.getString(0));
            return true;
        }
        return false;
    }

    private void requestPay(String message) {
        // One Message and one Bundle serve every path below, including the payment callbacks,
        // which fill and send them later.
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();

        // A null or empty argument skips the SDK and yields a failure whose "error" text explains
        // the expected input.
        if (message != null && message.length() > 0) {

            PaymentRequestManager pm = PaymentRequestManager.getSharedInstance();
            try {
                // Malformed JSON throws and lands in the catch below as a failure; optString gives
                // "" for any missing key.
                JSONObject jObjectData = new JSONObject(message);

                // The activity cast throws a ClassCastException if the Cordova activity is not an
                // AppCompatActivity, which the catch also reports as a failure.
                pm.sendPaymentRequest(jObjectData.optString("apiKey"), jObjectData.optString("hmac"), jObjectData.optString("txnReq"), new PaymentCallback() {

                    public void onResult(final PaymentResponse paymentResponse) {

                        // Only these two response types send a message; any other PaymentResponse
                        // leaves the JavaScript callback pending.
                        if (paymentResponse instanceof DebitCreditPaymentResponse) {
                            DebitCreditPaymentResponse debitCreditPaymentResponse = (DebitCreditPaymentResponse) paymentResponse;
                            CommonLogger.logInfo("TAG", "Success: " + debitCreditPaymentResponse.txnResp + "  HMAC  " + debitCreditPaymentResponse.hmac + " Key ID " + debitCreditPaymentResponse.keyId);

                            String txnReq = debitCreditPaymentResponse.txnResp;
                            String hmac = debitCreditPaymentResponse.hmac;
                            String apiKey = debitCreditPaymentResponse.keyId;
                            // SDK fields are renamed on the way out: keyId goes to "apiKey" and
                            // txnResp to "txnReq", with every other text field empty and "result"
                            // true.
                            bundle.putString("Success", resultData(apiKey, hmac, txnReq, "", "", "", "", true));
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } else if (paymentResponse instanceof NonDebitCreditPaymentResponse) {
                            NonDebitCreditPaymentResponse nonDebitCreditPaymentResponse = (NonDebitCreditPaymentResponse) paymentResponse;
                            Log.i("TAG", "Success: " + nonDebitCreditPaymentResponse.status + "     Application  " + nonDebitCreditPaymentResponse.app);
                            String status = nonDebitCreditPaymentResponse.status;
                            bundle.putString("Success", resultData("", "", "", status, "", "", "", true));
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(final NETSError error) {

                        Log.e("TAG", "Transaction Failed: " + error.responeCode + " Action Code: " + error.actionCode);
                        String errorCode = error.responeCode;
                        String netsCode = error.actionCode;
                        // The SDK's response and action codes become txn_ResponseCode and
                        // txn_ActionCode, with "result" false.
                        bundle.putString("Failure", resultData("", "", "", "", errorCode, netsCode, "", false));
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                }, (AppCompatActivity) cordova.getActivity());

                // NO_RESULT with keepCallback keeps the JavaScript callback open so the handler's
                // later success or error still reaches it.
                PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
                pluginResult.setKeepCallback(true);
                requestPayCallbackContext.sendPluginResult(pluginResult);

            } catch (Exception e) {
                // If the exception has no message, JSONObject.put with a null value leaves "error"
                // out of the resulting JSON.
                bundle.putString("Failure", resultData("", "", "", "", "", "", e.getMessage(), false));
                msg.setData(bundle);
                handler.sendMessage(msg);
                Log.e("Test Main...", e.getMessage());
            }

        } else {
            bundle.putString("Failure", resultData("", "", "", "", "", "", "Expected one non-empty string argument.", false));
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds a flat JSON object with the same eight keys for every outcome, e.g. resultData("",
     * "", "", "", "X", "Y", "", false) gives "txn_ResponseCode" "X", "txn_ActionCode" "Y",
     * "result" false and "" for the other keys.
     */
    public String resultData(String apiKey, String hmac, String txnReq, String status, String responseCode, String actionCode, String error, boolean result) {
        JSONObject resultData = new JSONObject();

        try {
            resultData.put("error", error);
            resultData.put("txn_ResponseCode", responseCode);
            resultData.put("txn_ActionCode", actionCode);
            resultData.put("txn_Status", status);
            resultData.put("apiKey", apiKey);
            resultData.put("hmac", hmac);
            resultData.put("txnReq", txnReq);
            resultData.put("result", result);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultData.toString();

    }

    /**
     * The one-element array lets the anonymous callback store a result that this method reads
     * after the latch opens.
     */
    private String netsPaymentResult(String message,Activity activity) {

        // A count of one means the first callback that counts down releases the await below.
        final CountDownLatch latch = new CountDownLatch(1);
        final String[] responseResult = {null};
        if (message != null && message.length() > 0) {

            try {
                JSONObject jObjectData = new JSONObject(message);
                String apiKey = jObjectData.optString("apiKey");
                String hmac = jObjectData.optString("hmac");
                String txnReq = jObjectData.optString("txnReq");

                PaymentRequestManager pm = PaymentRequestManager.getSharedInstance();
                pm.sendPaymentRequest(apiKey, hmac, txnReq, new PaymentCallback() {

                    public void onResult(final PaymentResponse paymentResponse) {

                        if (paymentResponse instanceof DebitCreditPaymentResponse) {
                            DebitCreditPaymentResponse debitCreditPaymentResponse = (DebitCreditPaymentResponse) paymentResponse;
                            CommonLogger.logInfo("TAG", "Success: " + debitCreditPaymentResponse.txnResp + "  HMAC  " + debitCreditPaymentResponse.hmac + " Key ID " + debitCreditPaymentResponse.keyId);

                            String txnReq = debitCreditPaymentResponse.txnResp;
                            String hmac = debitCreditPaymentResponse.hmac;
                            String apiKey = debitCreditPaymentResponse.keyId;

                            responseResult[0] = resultData(apiKey, hmac, txnReq, "", "", "", "", true);
                            latch.countDown();

                        } else if (paymentResponse instanceof NonDebitCreditPaymentResponse) {
                            NonDebitCreditPaymentResponse nonDebitCreditPaymentResponse = (NonDebitCreditPaymentResponse) paymentResponse;
                            Log.i("TAG", "Success: " + nonDebitCreditPaymentResponse.status + "     Application  " + nonDebitCreditPaymentResponse.app);
                            String status = nonDebitCreditPaymentResponse.status;

                            responseResult[0] = resultData("", "", "", status, "", "", "", true);
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onFailure(final NETSError error) {

                        Log.e("TAG", "Transaction Failed: " + error.responeCode + " Action Code: " + error.actionCode);
                        String errorCode = error.responeCode;
                        String netsCode = error.actionCode;
                        responseResult[0] = resultData("", "", "", "", errorCode, netsCode, "", false);
                        latch.countDown();
                    }

                }, (AppCompatActivity) activity);

                // Blocks the calling thread until a callback fires; an InterruptedException here
                // is caught below and returned as a failure result.
                latch.await();


            } catch (Exception e) {

                responseResult[0] = resultData("", "", "", "", "", "", e.getMessage(), false);
                Log.e("Test Main... ", e.getMessage());

            }

        } else {
            responseResult[0] = resultData("", "", "", "", "", "", "Expected one non-empty string argument.", false);
        }

        return responseResult[0];
    }

}
