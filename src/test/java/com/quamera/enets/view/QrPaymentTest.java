package com.quamera.enets.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.quamera.enets.Payments;
import com.quamera.enets.network.PaymentRequestManager;
import com.quamera.enets.stub.GatewayStub;
import com.quamera.enets.utils.result.ErrorCodeHandler;
import com.quamera.enets.utils.result.NonDebitCreditPaymentResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QrPaymentTest {

    private static final String NETSPAY = "com.quamera.netspay";
    private static final String WALLET = "com.example.wallet";

    private GatewayStub gateway;
    private AppCompatActivity merchant;

    @Before
    public void setUp() throws Exception {
        gateway = Payments.startGateway();
        merchant = Payments.merchantActivity();
    }

    @After
    public void tearDown() {
        gateway.close();
    }

    /** Registers another app with the package manager, with a VIEW filter for its scheme if given. */
    private void install(String packageName, String scheme) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = "Example Wallet";
        shadowOf(merchant.getPackageManager()).installPackage(app);
        shadowOf(merchant.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
        if (scheme != null) {
            ComponentName pay = new ComponentName(packageName, packageName + ".PayActivity");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(scheme);
            shadowOf(merchant.getPackageManager()).addActivityIfNotPresent(pay);
            shadowOf(merchant.getPackageManager()).addIntentFilterForActivity(pay, filter);
        }
    }

    @Test
    public void netsPayAppPaysTheGatewaysQrData() throws Exception {
        install(NETSPAY, null);
        Payments.Result result = Payments.pay(merchant, Payments.ALL);
        Payments.tapRow(2);
        Payments.waitFor(() -> shadowOf(merchant).peekNextStartedActivityForResult() != null);

        JsonObject sent = gateway.lastRequest("/api/qrRequest").getAsJsonObject("msg");
        assertEquals(Payments.ALL, sent.get("netsMid").getAsString());
        assertEquals("I", sent.get("netsMidIndicator").getAsString());
        assertEquals("QR", sent.get("paymentMode").getAsString());
        Intent billPay = shadowOf(merchant).getNextStartedActivityForResult().intent;
        assertEquals("com.quamera.netspay.action.BILL_PAY", billPay.getAction());
        assertEquals(NETSPAY, billPay.getPackage());
        assertEquals("QR|" + sent.get("netsTxnRef").getAsString() + "|UMID_ALL|1250|SGD",
                billPay.getStringExtra("com.quamera.netspay.intent.extra.QR_DATA"));

        shadowOf(merchant).receiveResult(billPay, Activity.RESULT_OK,
                new Intent().putExtra("com.quamera.enets.view.extra.TXN_STATUS", true));
        NonDebitCreditPaymentResponse response = (NonDebitCreditPaymentResponse) result.response;
        assertEquals("00000", response.status);
        assertEquals("NetsPay", response.app);
    }

    @Test
    public void missingNetsPayAppFailsTheQrPayment() throws Exception {
        Payments.Result result = Payments.pay(merchant, Payments.ALL);
        Payments.tapRow(2);
        assertEquals("2500-69071", result.error.responeCode);
    }

    @Test
    public void targetWalletPaysByDeepLinkAndReturnsThroughTheInterceptor() throws Exception {
        install(WALLET, "examplewallet");
        Payments.Result result = new Payments.Result();
        String txnReq = Payments.txnReq(Payments.ALL);
        PaymentRequestManager.getSharedInstance().sendPaymentRequestWithTargetQrWallet(Payments.KEY_ID, Payments.hmac(txnReq), txnReq,
                "merchantapp", WALLET, "examplewallet", result, merchant);
        Payments.waitFor(() -> PaymentMethodsListFragment.getSharedInstance().isAdded());
        Payments.tapRow(2);
        Payments.waitFor(() -> shadowOf(merchant).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(merchant).getNextStartedActivityForResult().intent;

        ActivityController<DeeplinkInterceptorActivity> interceptor =
                Robolectric.buildActivity(DeeplinkInterceptorActivity.class, started).setup();
        String qrData = started.getStringExtra("ENETS_QR_DATA");
        Intent toWallet = shadowOf(interceptor.get()).getNextStartedActivity();
        assertEquals("examplewallet://payment/QRCode?&qrdata=" + Uri.encode(qrData)
                        + "&source=" + merchant.getPackageName() + "&urlscheme=merchantapp",
                toWallet.getDataString());
        assertEquals(WALLET, toWallet.getPackage());

        interceptor.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("merchantapp://payment?source=" + WALLET + "&retCode=1004")));
        interceptor.pause().resume();
        shadowOf(merchant).receiveResult(started, shadowOf(interceptor.get()).getResultCode(),
                shadowOf(interceptor.get()).getResultIntent());
        NonDebitCreditPaymentResponse response = (NonDebitCreditPaymentResponse) result.response;
        assertEquals("00000", response.status);
        assertEquals(WALLET, response.app);
    }

    @Test
    public void sheetMapsQrAppAnswersToCodes() throws Exception {
        Payments.Result result = Payments.pay(merchant, Payments.ALL);
        PaymentMethodsListFragment sheet = PaymentMethodsListFragment.getSharedInstance();
        Object[][] cases = {
                {24003, Activity.RESULT_OK, new Intent().putExtra("com.quamera.enets.view.extra.TXN_STATUS", false)
                        .putExtra("com.quamera.enets.view.extra.ERROR_CODE", "1003"), "5101-69074", "3"},
                {24003, Activity.RESULT_OK, new Intent().putExtra("com.quamera.enets.view.extra.TXN_STATUS", false), "5101-69076", "2"},
                {24003, Activity.RESULT_CANCELED, null, "5101-69076", "2"},
                {24004, Activity.RESULT_OK, link("merchantapp://payment?source=w&retCode=1001"), "5101-69072", "1"},
                {24004, Activity.RESULT_OK, link("merchantapp://payment?source=w"), "5101-69076", "2"},
                {24004, Activity.RESULT_OK, link("merchantapp://payment?retCode=1004"), "5101-69076", "2"},
                {24004, Activity.RESULT_CANCELED, link("merchantapp://payment?source=w&retCode=1004"), "5101-69076", "2"},
                {24004, Activity.RESULT_CANCELED, null, "5101-69076", "2"},
        };
        for (Object[] c : cases) {
            result.error = null;
            sheet.onActivityResult((int) c[0], (int) c[1], (Intent) c[2]);
            assertEquals(c[3], result.error.responeCode);
            assertEquals(c[4], result.error.actionCode);
        }
    }

    private static Intent link(String uri) {
        return new Intent().putExtra("KEY_ENETS_DEEPLINK", uri);
    }

    @Test
    public void qrCodeTablesAndActionCodes() {
        String[] appCodes = {"1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", null};
        String[] netsPay = {"69072", "69076", "69074", "69073", "69075", "69077", "69076", "69078", "69076"};
        String[] deeplink = {"69072", "69073", "69074", "69076", "69075", "69076", "69077", "69078", "69076"};
        for (int i = 0; i < appCodes.length; i++) {
            assertEquals("5101-" + netsPay[i], ErrorCodeHandler.processNetsPayErrorCodes(appCodes[i]));
            assertEquals("5101-" + deeplink[i], ErrorCodeHandler.processDeeplinkNetspayErrorCodes(appCodes[i]));
        }
        String[][] actions = {{"5101-69072", "1"}, {"5101-69073", "3"}, {"5101-69074", "3"}, {"5101-69075", "1"},
                {"5101-69076", "2"}, {"5101-69077", "1"}, {"5101-69078", "0"}, {"", "2"}};
        for (String[] action : actions) {
            assertEquals(action[1], ErrorCodeHandler.processActionCode(action[0]));
        }
    }
}
