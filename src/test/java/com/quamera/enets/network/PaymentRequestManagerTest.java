/*
 * Runs PaymentRequestManager against the GatewayStub from a plain merchant activity and checks
 * where each kind of request ends. It may show the method sheet and its rows, start the bank page
 * directly, or pass a NETSError with its code to the callback. Input and network checks fail
 * before any gateway call, which the stub's lastRequest confirms, and gateway rejections are
 * mapped to codes. The target-wallet row follows whether the wallet package is installed, and the
 * log switch controls whether the SDK writes its log lines.
 */
package com.quamera.enets.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.util.Log;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quamera.enets.Payments;
import com.quamera.enets.R;
import com.quamera.enets.constants.Constants;
import com.quamera.enets.stub.GatewayStub;
import com.quamera.enets.view.OTPCallBackWebView;
import com.quamera.enets.view.PaymentMethodsListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentRequestManagerTest {

    private GatewayStub gateway;

    @Before
    public void setUp() throws Exception {
        gateway = Payments.startGateway();
    }

    @After
    public void tearDown() {
        gateway.close();
    }

    private static String rowName(RecyclerView rows, int position) {
        // Reads the name label of the row at that position; the rows must already be laid out by
        // Payments.sheetRows.
        return ((TextView) rows.getChildAt(position).findViewById(R.id.payment_name)).getText().toString();
    }

    @Test
    public void paymentShowsTheMerchantsMethodsOnTheSheet() throws Exception {
        AppCompatActivity activity = Payments.merchantActivity();
        Payments.Result result = Payments.pay(activity, Payments.ALL);

        assertTrue(PaymentMethodsListFragment.getSharedInstance().isAdded());
        RecyclerView rows = Payments.sheetRows();
        // The ALL merchant offers three method codes, so the sheet has three rows, in the order
        // checked below.
        assertEquals(3, rows.getChildCount());
        assertEquals("Credit Card", rowName(rows, 0));
        assertEquals("Direct Debit", rowName(rows, 1));
        assertEquals("NetsPay", rowName(rows, 2));
        // While the sheet waits for a choice, neither callback has fired.
        assertTrue(!result.done());
    }

    @Test
    public void missingKeyIdOrHmacFailsWithInputError() throws Exception {
        AppCompatActivity activity = Payments.merchantActivity();
        String txnReq = Payments.txnReq(Payments.ALL);
        Payments.Result noKey = new Payments.Result();
        // There is no waitFor here: an empty key and a null HMAC are both reported synchronously,
        // before any request leaves the device.
        PaymentRequestManager.getSharedInstance().sendPaymentRequest("", Payments.hmac(txnReq), txnReq, noKey, activity);
        assertEquals("1000-68001", noKey.error.responeCode);
        Payments.Result noHmac = new Payments.Result();
        PaymentRequestManager.getSharedInstance().sendPaymentRequest(Payments.KEY_ID, null, txnReq, noHmac, activity);
        assertEquals("1000-68001", noHmac.error.responeCode);
        // lastRequest returns null when the stub got no call on that path, so the input check
        // stopped the request before it reached the gateway.
        assertNull(gateway.lastRequest("/api/paymentList"));
    }

    @Test
    public void noNetworkFailsWithoutAskingTheGateway() throws Exception {
        AppCompatActivity activity = Payments.merchantActivity();
        // A null active network makes the activity's ConnectivityManager report no connection, so
        // the SDK fails with its network code without asking the gateway.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Payments.Result result = Payments.pay(activity, Payments.ALL);
        assertEquals("1000-69001", result.error.responeCode);
        assertNull(gateway.lastRequest("/api/paymentList"));
    }

    @Test
    public void gatewayRejectionsReachTheCallbackWithTheirCodes() throws Exception {
        AppCompatActivity activity = Payments.merchantActivity();
        String txnReq = Payments.txnReq(Payments.ALL);
        Payments.Result wrongHmac = new Payments.Result();
        // Signs the request text with a space added, so the HMAC does not match the request
        // actually sent and the stub rejects it.
        PaymentRequestManager.getSharedInstance().sendPaymentRequest(Payments.KEY_ID, Payments.hmac(txnReq + " "), txnReq, wrongHmac, activity);
        Payments.waitFor(wrongHmac::done);
        // 403 with E04 (signature does not match) is the security error of source 1.
        assertEquals("2100-69023", wrongHmac.error.responeCode);
        assertEquals("0", wrongHmac.error.actionCode);

        // A merchant with no methods fails with its own code, and the sheet is never added.
        Payments.Result noServices = Payments.pay(activity, Payments.NONE);
        assertEquals("2100-69021", noServices.error.responeCode);
        assertFalse(PaymentMethodsListFragment.getSharedInstance().isAdded());

        // With the gateway closed, the next request cannot connect, which is reported as
        // 2100-69001.
        gateway.close();
        Payments.Result unreachable = Payments.pay(activity, Payments.ALL);
        assertEquals("2100-69001", unreachable.error.responeCode);
    }

    @Test
    public void targetWalletRowShowsTheWalletOrThatItIsMissing() throws Exception {
        AppCompatActivity activity = Payments.merchantActivity();
        String txnReq = Payments.txnReq(Payments.ALL);
        Payments.Result result = new Payments.Result();
        // Names a target wallet package; the third row then shows whether that package is
        // installed.
        PaymentRequestManager.getSharedInstance().sendPaymentRequestWithTargetQrWallet(Payments.KEY_ID, Payments.hmac(txnReq), txnReq,
                "merchantapp", "com.example.wallet", "examplewallet", result, activity);
        Payments.waitFor(() -> result.done() || PaymentMethodsListFragment.getSharedInstance().isAdded());
        assertEquals("QR Wallet App (com.example.wallet) not Installed", rowName(Payments.sheetRows(), 2));

        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.example.wallet";
        wallet.applicationInfo = new ApplicationInfo();
        wallet.applicationInfo.packageName = wallet.packageName;
        wallet.applicationInfo.nonLocalizedLabel = "Example Wallet";
        // Installs the wallet with a label and an icon. The row is then bound again by hand,
        // because its text was set at first bind, before the package existed.
        shadowOf(activity.getPackageManager()).installPackage(wallet);
        shadowOf(activity.getPackageManager()).setApplicationIcon(wallet.packageName, new ColorDrawable(Color.BLUE));
        RecyclerView rows = Payments.sheetRows();
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(rows.getChildAt(2)), 2);
        assertEquals("Example Wallet", rowName(rows, 2));
    }

    @Test
    public void singleMethodIsStartedWithoutChoice() throws Exception {
        AppCompatActivity activity = Payments.merchantActivity();
        Payments.pay(activity, Payments.DEBIT_ONLY);
        // With one method, the bank page is started at once without a choice, and CHOICE carries
        // the method it runs.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OTPCallBackWebView.class.getName(), started.getComponent().getClassName());
        assertEquals("DD", started.getStringExtra(Constants.CHOICE));
    }

    @Test
    public void logSwitchTurnsTheSdkLogOnAndOff() throws Exception {
        AppCompatActivity activity = Payments.merchantActivity();
        PaymentRequestManager manager = PaymentRequestManager.getSharedInstance();
        manager.setLogEnabled(true);
        // Logs are cleared before each request, so only that request's log lines are checked.
        ShadowLog.reset();
        // The empty key fails the input check at once, which writes an error log line while
        // logging is on.
        manager.sendPaymentRequest("", "", "{}", new Payments.Result(), activity);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.tag.startsWith("ENETS_SDK_LOG - ") && log.type == Log.ERROR));

        manager.setLogEnabled(false);
        ShadowLog.reset();
        // The same failing request, now carrying an HMAC, checks that the HMAC appears in no line
        // once the log is off.
        manager.sendPaymentRequest("", "HMAC-9", "{}", new Payments.Result(), activity);
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.tag.startsWith("ENETS_SDK_LOG - ")));
        // With the log off, the request's HMAC is in no log line.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("HMAC-9")));
    }
}
