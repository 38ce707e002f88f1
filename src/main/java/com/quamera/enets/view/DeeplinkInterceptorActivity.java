/*
 * Bridges a calling screen and an external QR wallet app through two passes of onResume guarded by
 * hasSentOutgoingIntent. On the first resume it builds a payment URI from the ENETS_QR_DATA extra
 * and opens it in the wallet app's package. When the wallet deep-links back, onNewIntent stores
 * the new intent and the next resume returns its URI to the caller as the result. Missing QR data,
 * no app able to handle the URI, or a return with no URI each end the activity with
 * RESULT_CANCELED. The flag is saved and restored so that recreating the activity does not reopen
 * the wallet.
 */
package com.quamera.enets.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quamera.enets.constants.Constants;
import com.quamera.enets.R;
import com.quamera.enets.logger.CommonLogger;
import com.quamera.enets.network.PaymentRequestManager;

public class DeeplinkInterceptorActivity extends AppCompatActivity {

    //region CONSTANT FIELDS

    private static final String TAG = DeeplinkInterceptorActivity.class.getSimpleName();

    //endregion

    //region PRIVATE FIELDS

    private boolean hasSentOutgoingIntent = false;

    //endregion

    //region PRIVATE METHODS

    private String buildNetsPayUri(String qrData) {

        // The app's own package name is sent as the source parameter.
        String source = getPackageName();

        String urlScheme = PaymentRequestManager.getSharedInstance().getMerchantAppScheme();

        // Encode the parameters' values as per the spec
        qrData = Uri.encode(qrData);
        // Encoding stops reserved characters from splitting the query, so "a b&c" becomes
        // "a%20b%26c".
        source = Uri.encode(source);
        urlScheme = Uri.encode(urlScheme);

        // The wallet app's scheme, package and this app's return scheme are read from the shared
        // PaymentRequestManager each time this runs.
        String uri = PaymentRequestManager.getSharedInstance().getQrAppScheme() + "://payment/QRCode?" +
                "&qrdata=" + qrData +
                "&source=" + source +
                "&urlscheme=" + urlScheme;

        CommonLogger.logDebug(TAG, "Outgoing NETSPay Spec URI: " + uri);

        return uri;

    }

    private void launchOutgoingIntent() {

        // The flag is set before validation, so any later onResume takes the result path even if
        // this call cancels.
        hasSentOutgoingIntent = true;

        Intent fromPaymentMethodsListFragment = getIntent();

        if (fromPaymentMethodsListFragment.getStringExtra("ENETS_QR_DATA") == null) {

            CommonLogger.logDebug(TAG, "Intent from PaymentMethodsListFragment was invalid");

            setResult(RESULT_CANCELED);

            finish();

            return;

        }

        String outgoingUri = buildNetsPayUri(fromPaymentMethodsListFragment.getStringExtra("ENETS_QR_DATA"));

        Uri parsedOutgoingUri = Uri.parse(outgoingUri);

        Intent outgoingIntent = new Intent(Intent.ACTION_VIEW, parsedOutgoingUri);
        // Pinning the package limits resolution to the configured wallet app. The null check ends
        // with RESULT_CANCELED instead of letting startActivity fail when that app is absent.
        outgoingIntent.setPackage(PaymentRequestManager.getSharedInstance().getQrAppPackageName());

        if (outgoingIntent.resolveActivity(getPackageManager()) == null) {

            CommonLogger.logDebug(TAG, "No activity on device able to resolve the outgoing Intent");

            setResult(RESULT_CANCELED);

            finish();

            return;
        }

        startActivity(outgoingIntent);
    }

    /**
     * If no deeplink has arrived, getIntent() is still the launching intent, and this only cancels
     * when its data is null.
     */
    private void handleQrWalletResult() {

        Intent incomingIntent = getIntent();

        if (incomingIntent.getData() == null) {
            CommonLogger.logDebug(TAG, "Intent from QR Wallet app contained null URI");

            this.setResult(RESULT_CANCELED);

            this.finish();

            return;
        }

        Uri incomingUri = incomingIntent.getData();

        if (incomingIntent.getExtras() != null){
            for(String k : incomingIntent.getExtras().keySet()){
                CommonLogger.logDebug(TAG, "Key:"+k+", Value: " + incomingIntent.getExtras().get(k));

            }
        }
        CommonLogger.logDebug(TAG, "Incoming Intent: " + incomingIntent.toString());

        CommonLogger.logDebug(TAG, "Incoming URI: " + incomingUri);

        String source = incomingUri.getQueryParameter(Constants.DEEPLINK_KEY_IN_SRC);
        String retCode = incomingUri.getQueryParameter(Constants.DEEPLINK_KEY_IN_RETCODE);
        // A missing retCode becomes "1006" here. However, retCode, source and txnDetails are only
        // logged, and the caller gets just the whole URI.
        retCode = (retCode==null)?"1006":retCode;
        String transactionDetails = incomingUri.getQueryParameter(Constants.DEEPLINK_KEY_IN_TXNDETAILS);

        CommonLogger.logDebug(TAG, "Incoming Deeplink URI: " + incomingUri);
        CommonLogger.logDebug(TAG, "source: " + source + ", retCode: " + retCode + ", txnDetails: " + transactionDetails);

        Intent resultIntent = new Intent();
        // The caller receives the complete deeplink string under KEY_ENETS_DEEPLINK.
        resultIntent.putExtra("KEY_ENETS_DEEPLINK", incomingUri.toString());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    //endregion

    //region LIFECYCLE METHODS

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deeplink_interceptor);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, the following onResume would read the original launch intent instead
        // of the wallet's deeplink.
        setIntent(intent);

        String deeplinkUri = intent.getData() != null ? intent.getData().toString() : "null";

        String diagnosticMessage = "Intent: " + intent.toString() + "\n" +
                "URI: " + deeplinkUri + "\n" ;

        CommonLogger.logDebug(TAG, "On New Intent - " + diagnosticMessage);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // The default of true sends a restored state that lacks the key to result handling, not to
        // a second launch.
        this.hasSentOutgoingIntent = savedInstanceState.getBoolean("com.quamera.enets.key_has_sent_outgoing_intent", true);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first resume launches the wallet. Every later resume, with or without a
        // deeplink, ends the activity through the result path.
        if (hasSentOutgoingIntent) {
            handleQrWalletResult();
            return;
        }

        launchOutgoingIntent();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the flag keeps a recreated activity from opening the wallet twice.
        outState.putBoolean("com.quamera.enets.key_has_sent_outgoing_intent", this.hasSentOutgoingIntent);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //endregion

}
