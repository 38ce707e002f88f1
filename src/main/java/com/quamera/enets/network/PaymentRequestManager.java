/*
 * Starts a payment by checking the key ID, HMAC, callback and activity, then asks PaymentManager
 * for the list of payment methods while a non-cancelable progress dialog is shown. A usable reply
 * is handed to the shared PaymentMethodsListFragment and shown as a bottom sheet. Every failure
 * ends in PaymentCallback.onFailure with a NETSError from ErrorCodeHandler, except a null
 * callback, which throws. The two public entry points first set the static legacy flag and
 * deep-link fields that the getters expose later. Because these are static, the most recent
 * request's values apply to every reader.
 */
package com.quamera.enets.network;

import android.app.ProgressDialog;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.quamera.enets.constants.Constants;
import com.quamera.enets.exceptions.InvalidPaymentRequestException;
import com.quamera.enets.exceptions.InvalidRequestDataException;
import com.quamera.enets.exceptions.InvalidResponseData;
import com.quamera.enets.listener.PaymentCallback;
import com.quamera.enets.listener.RequestListener;
import com.quamera.enets.logger.CommonLogger;
import com.quamera.enets.model.PaymentMethodResponseDataModel;
import com.quamera.enets.utils.CommonUtils;
import com.quamera.enets.utils.DialogUtil;
import com.quamera.enets.utils.result.ErrorCodeHandler;
import com.quamera.enets.utils.result.NETSError;
import com.quamera.enets.view.PaymentMethodsListFragment;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Payment Request Manager
 */
public class PaymentRequestManager
{
    /*** Log filter tag ***/
    private static final String TAG = PaymentRequestManager.class.getSimpleName();

    /*** Singleton instance object of Payment Request Manager ***/
    public static PaymentRequestManager INSTANCE;

    /*** Progress Dialog to show the spinning animation ***/
    private ProgressDialog progressDialog = null;

    /*** Whether the legacy QR intent is used instead of the target QR wallet deeplink ***/
    private static boolean IS_LEGACY_QR_INTENT = true;

    /*** DeepLinking parameters : START ***/
    private static String MERCHANT_APP_SCHEME = "enetstestapp";
    private static String QR_APP_PACKAGE_NAME = Constants.NETS_PAY_URI;
    private static String QR_APP_SCHEME = Constants.NETS_PAY_SCHEME;
    /*** DeepLinking parameters : END ***/
    private static String QR_APP_TITLE = Constants.NETSPAY_APP_NAME;

    /**
     * Process the response code.
     *
     * @param resultCode resultCode
     */
    private void errorCodeInterpreter(int resultCode, PaymentCallback paymentCallback) {
        // Maps a non-zero result of validatePaymentList to an error, always with "2100" and "1".
        // Code 2 gives "69021". Code 1 and every other value give "69005". For example, 7 falls to
        // the default and reports "69005".
        switch (resultCode)
        {
            case 1:
                paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69005", "1"));
                break;
            case 2:
                paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69021", "1"));
                break;
            default:
                paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69005", "1"));
        }
    }

    /**
     * Returns a refined response holding only the success status and message of the given response.
     *
     * @param response response
     * @return response in string format
     */
    private String getRefinedResponse(String response) {
        // Only "ss" and "msg" are kept. Each value is pasted into the new text exactly as
        // getString returns it. If the input is not JSON or either key is missing, the
        // JSONException is logged and the empty string is returned.
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            String successStatus = jsonObject.getString("ss");
            String message = jsonObject.getString("msg");
            return "{\"ss\":" + successStatus + "," + "\"msg\":" + message + "}";
        }
        catch (JSONException e) {
            CommonLogger.logError(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        return "";
    }

    /**
     * Return the instance of Singleton object of Payment Request Manager.
     *
     * @return paymentRequestManager
     */
    public static PaymentRequestManager getSharedInstance() {

        // Created on the first call, and every later call returns that same object. INSTANCE is
        // public and not final, so outside code can also replace it.
        if (INSTANCE == null)
        {
            INSTANCE = new PaymentRequestManager();
        }
        return INSTANCE;
    }

    /**
     * Generic Payment Request
     *
     * @param enetsKeyId ENETS Key ID
     * @param hmac HMAC Data
     * @param message Secure Message
     * @param paymentCallback Payment result callback object.
     * @param appCompatActivityObj Activity object
     * @throws InvalidPaymentRequestException if the payment callback is null
     */
    private void sendBasePaymentRequest(String enetsKeyId, String hmac, String message, PaymentCallback paymentCallback, AppCompatActivity appCompatActivityObj) throws  InvalidPaymentRequestException {

        // The banner and version logs, and the key ID, HMAC and message debug logs, run before any
        // input is validated, so they appear even for requests that fail the checks below.
        CommonLogger.logInfo(TAG, "***************************************************************************");
        /*** Printing the SDK version and build environment info in log ***/
        Log.i(TAG, "ENETS_SDK_LOG" + " : SDK VERSION " + Constants.SDK_VERSION);
        Log.i(TAG, "ENETS_SDK_LOG" + " : Build Environment - " + Constants.FLAVOUR);
        /*** Printing the keyId, HMAC and message in log, only when the SDK log is on ***/
        CommonLogger.logDebug(TAG, "ENETS_SDK_LOG : Key ID: " + enetsKeyId);
        CommonLogger.logDebug(TAG, "ENETS_SDK_LOG : HMAC: " + hmac);
        CommonLogger.logDebug(TAG, "ENETS_SDK_LOG : Message: " + message);
        /*** Printing the application details from which initiated payment ***/
        if (appCompatActivityObj != null)
        {
            Log.d(TAG, "ENETS_SDK_LOG : Initiated from: " + appCompatActivityObj.getPackageName() + ":" + appCompatActivityObj.getClass().getName());
        }

        // The callback is checked first because it is the one failure that cannot be reported
        // through onFailure, so it throws. Every later check reports through the callback and
        // returns.
        if(paymentCallback == null)
        {
            CommonLogger.logError(TAG, "Payment callback object cannot be null.");
            throw new InvalidPaymentRequestException("Payment callback object cannot be null.");
        }

        // A null activity, an empty key ID and an empty HMAC all report the same "1000" / "68001"
        // / "1" error. The message itself is never checked, so a null or empty message goes on to
        // the request.
        if(appCompatActivityObj == null)
        {
            CommonLogger.logError(TAG, "AppCompatActivity object cannot be null.");
            paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("1000", "68001", "1"));
            return;
        }

        if(CommonUtils.isNullOrEmpty(enetsKeyId))
        {
            CommonLogger.logError(TAG, "KEY ID object cannot be null.");
            paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("1000", "68001", "1"));
            return;
        }

        if(CommonUtils.isNullOrEmpty(hmac))
        {
            CommonLogger.logError(TAG, "HMAC object cannot be null.");
            paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("1000", "68001", "1"));
            return;
        }

        // The dialog is kept in a field so the asynchronous listener below can dismiss it. A
        // second request started before the first returns replaces the field. setCancelable(false)
        // keeps the user from dismissing it until the request ends.
        progressDialog = new ProgressDialog(appCompatActivityObj);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");

        // With no network, the request fails with "69001" and the dialog is never shown.
        if (!CommonUtils.isNetworkAvailable(appCompatActivityObj))
        {
            CommonLogger.logError(TAG, "Internet is not available or current process does not have android.permission.ACCESS_NETWORK_STATE");
            paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("1000", "69001", "1"));
        }
        else
        {
            try
            {
                DialogUtil.showSafely(progressDialog);

                // The dialog is shown just before the request, and the reply comes back through
                // the RequestListener below. Each listener path dismisses the dialog before
                // calling the callback.
                PaymentManager.getSharedInstance().sendPaymentMethodsRequest(enetsKeyId, hmac , message, 1, new RequestListener()
                {
                    @Override
                    public void onFailed(Call call , NETSError netsError)
                    {
                        DialogUtil.dismissSafely(progressDialog);
                        paymentCallback.onFailure(netsError);
                    }

                    @Override
                    public void onSuccess(Call call, Response response)
                    {
                        // The dialog is dismissed first thing on success. The catch blocks below
                        // call dismissSafely again on the same dialog.
                        DialogUtil.dismissSafely(progressDialog);

                        try
                        {
                            // The checks run in order: a null response, an empty body, an empty
                            // body string, an HTML page, an unparsed model, and a model with no
                            // msg. All of them give "69005" except the HTML page, which gives
                            // "69003".
                            if (response == null)
                            {
                                CommonLogger.logError(TAG, "Null response received.");
                                paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69005", "1"));
                            }
                            else if (CommonUtils.isNullOrEmpty(response.body().toString()))
                            {
                                CommonLogger.logError(TAG, "Empty response received.");
                                paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69005", "1"));
                            }
                            else
                            {
                                // The body is read here only once into strResponse and reused
                                // below, because an OkHttp response body can be consumed only
                                // once.
                                String strResponse = response.body().string();
                                CommonLogger.logInfo(TAG, "Payment List : " + strResponse);

                                if (CommonUtils.isNullOrEmpty(strResponse)) {
                                    CommonLogger.logError(TAG, "Null response received.");
                                    paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69005", "1"));
                                }
                                else if (strResponse.contains("<html>"))
                                {
                                    CommonLogger.logError(TAG, "Internal server error.");
                                    paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69003", "1"));
                                }
                                else
                                {
                                    // The parser can throw InvalidResponseData, which the first
                                    // catch below maps to "69005".
                                    PaymentMethodResponseDataModel paymentMethodResponseDataModel = MessageHandler.getInstance().parsePaymentMethodListResponseData(strResponse);

                                    if (paymentMethodResponseDataModel == null)
                                    {
                                        // Null response received.
                                        CommonLogger.logError(TAG, "Null response received.");
                                        paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69005", "1"));
                                    }
                                    else if (paymentMethodResponseDataModel.getMsg() == null)
                                    {
                                        // Null response received.
                                        CommonLogger.logError(TAG, "Null response received.");
                                        paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69005", "1"));
                                    }
                                    else
                                    {
                                        CommonLogger.logInfo(TAG, "PaymentList NetsTxnStatus " + paymentMethodResponseDataModel.getMsg().getNetsTxnStatus());

                                    /* Verify whether any opened PaymentMethodsListFragment instance */
                                        PaymentMethodsListFragment paymentListFragment = PaymentMethodsListFragment.getSharedInstance();
                                        // An instance that is already added is dismissed first, so
                                        // the same shared fragment can be shown again with the new
                                        // list.
                                        if (paymentListFragment != null && paymentListFragment.isAdded())
                                        {
                                            paymentListFragment.dismiss();
                                        }

                                    /* Set the callback object */
                                        paymentListFragment.setPaymentCallback(paymentCallback);

                                        // A result of 0 means the list is usable and the sheet is
                                        // shown. Any other value goes to errorCodeInterpreter.
                                        int resultCode = paymentListFragment.validatePaymentList(paymentMethodResponseDataModel);

                                        CommonLogger.logInfo(TAG, "initPaymentList result " + resultCode);

                                        if (resultCode == 0)
                                        {
                                            // The sheet is shown on the caller's support fragment
                                            // manager under the tag "BottomSheet".
                                            paymentListFragment.show(appCompatActivityObj.getSupportFragmentManager(),"BottomSheet");
                                        }
                                        else
                                        {
                                            errorCodeInterpreter(resultCode, paymentCallback);
                                        }
                                    }
                                }
                            }
                        }
                        catch (InvalidResponseData e) {

                            // Anything thrown while handling a successful reply, whether from
                            // parsing or from the fragment calls, ends as "69005".
                            CommonLogger.logError(TAG, InvalidResponseData.class.getSimpleName() + ": " + e.getMessage());
                            DialogUtil.dismissSafely(progressDialog);
                            paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69005", "1"));
                        }
                        catch (Exception e) {
                            CommonLogger.logError(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
                            DialogUtil.dismissSafely(progressDialog);
                            paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69005", "1"));
                        }
                    }
                });
            }
            catch (InvalidRequestDataException e) {
                // Exceptions thrown while starting the request, before any listener call, end as
                // "69004". Here the dialog was already shown, so it is dismissed.
                CommonLogger.logError(TAG, InvalidRequestDataException.class.getSimpleName() + ": " + e.getMessage());
                DialogUtil.dismissSafely(progressDialog);
                paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69004", "1"));
            }
            catch (Exception e) {
                CommonLogger.logError(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
                DialogUtil.dismissSafely(progressDialog);
                paymentCallback.onFailure(ErrorCodeHandler.getResponseCode("2100", "69004", "1"));
            }
        }
    }

    /**
     * Sends the payment request for processing the payment with the details of
     * inputs passed to it. This initiates the payment flow with the legacy QR intent.
     *
     * @param enetsKeyId ENETS Key ID
     * @param hmac HMAC Data
     * @param message Secure Message
     * @param paymentCallback Payment result callback object.
     * @param appCompatActivityObj Activity object
     * @throws InvalidPaymentRequestException if the payment callback is null
     */
    public void sendPaymentRequest(String enetsKeyId, String hmac, String message, PaymentCallback paymentCallback, AppCompatActivity appCompatActivityObj) throws  InvalidPaymentRequestException {

        // Only the flag changes. The deep-link fields keep whatever values were last set, whether
        // the defaults or an earlier target-wallet call.
        IS_LEGACY_QR_INTENT = true;
        sendBasePaymentRequest(enetsKeyId, hmac, message, paymentCallback, appCompatActivityObj);
    }

    /**
     * Sends the payment request for processing the payment with the details of
     * inputs passed to it. This initiates the payment flow with the custom target QR payment wallet.
     *
     * @param enetsKeyId ENETS Key ID
     * @param hmac HMAC Data
     * @param message Secure Message
     * @param paymentCallback Payment result callback object.
     * @param appCompatActivityObj Activity object
     * @param merchantAppScheme Merchant app scheme with out ://, for ex: "packagename"
     * @param qrAppPackageName QR app package name, for ex: "com.example.qrapp"
     * @param qrAppScheme QR app scheme which will be used to open the QR app
     * @throws InvalidPaymentRequestException if the payment callback is null
     */
    public void sendPaymentRequestWithTargetQrWallet(String enetsKeyId, String hmac, String message, String merchantAppScheme, String qrAppPackageName, String qrAppScheme, PaymentCallback paymentCallback, AppCompatActivity appCompatActivityObj) throws  InvalidPaymentRequestException {

        // The flag and the deep-link fields are set before the request starts, so code that reads
        // the getters during the flow sees this call's values.
        IS_LEGACY_QR_INTENT = false;
        setDeeplinkDetails(merchantAppScheme, qrAppPackageName, qrAppScheme);
        sendBasePaymentRequest(enetsKeyId, hmac, message, paymentCallback, appCompatActivityObj);
    }

    /**
     * Sets the Deeplink properties that are used to send the details to the QR wallet.
     *
     * @param merchantAppScheme Merchant app scheme with out ://, for ex: "packagename"
     * @param qrAppPackageName QR app package name, for ex: "com.example.qrapp"
     * @param qrAppScheme QR app scheme which will be used to open the QR app
     */
    public void setDeeplinkDetails(String merchantAppScheme, String qrAppPackageName, String qrAppScheme) {

        // The values are stored as given with no checks, so null or empty schemes are accepted.
        // They are static and shared by every instance.
        MERCHANT_APP_SCHEME = merchantAppScheme;
        QR_APP_PACKAGE_NAME = qrAppPackageName;
        QR_APP_SCHEME = qrAppScheme;
    }

    /**
     * These getters return the static values set most recently by setDeeplinkDetails, or the
     * defaults if it was never called. The title is never changed in this class.
     */
    public String getMerchantAppScheme() {
        return MERCHANT_APP_SCHEME;
    }

    public String getQrAppPackageName() {
        return QR_APP_PACKAGE_NAME;
    }

    public String getQrAppScheme() {
        return QR_APP_SCHEME;
    }

    public String getQrAppTitle() {
        return QR_APP_TITLE;
    }

    /**
     * The value is true by default and after sendPaymentRequest. It is false after
     * sendPaymentRequestWithTargetQrWallet.
     */
    public boolean isLegacyQrIntent() {
        return IS_LEGACY_QR_INTENT;
    }

    /**
     * This switches the shared CommonLogger flag, which gates the logDebug calls above.
     */
    public void setLogEnabled(boolean logEnabled) {
        CommonLogger.enabled = logEnabled;
    }
}
