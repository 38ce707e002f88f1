/*
 * Shared test helper for the SDK. startGateway brings up the GatewayStub with fixed merchants and
 * resets the SDK's static state; each test closes the gateway afterwards. pay builds a fixed
 * transaction request, signs it with the key's secret and sends it through the shared
 * PaymentRequestManager. waitFor then runs the main looper until the callback fires or the method
 * sheet appears. sheetRows and tapRow lay out that sheet and tap its rows, and Result records
 * whichever callback the SDK makes.
 */
package com.quamera.enets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quamera.enets.constants.Constants;
import com.quamera.enets.listener.PaymentCallback;
import com.quamera.enets.network.PaymentRequestManager;
import com.quamera.enets.stub.GatewayStub;
import com.quamera.enets.utils.CryptoUtils;
import com.quamera.enets.utils.result.NETSError;
import com.quamera.enets.utils.result.PaymentResponse;
import com.quamera.enets.view.PaymentMethodsListFragment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helper: a payment against the gateway stand-in, from a merchant's activity. */
public final class Payments {

    public static final String KEY_ID = "key-1";
    public static final String SECRET = "secret-1";
    /** Merchants of the stand-in: all three methods, one method (direct debit or QR), none. */
    public static final String ALL = "UMID_ALL";
    public static final String DEBIT_ONLY = "UMID_DD";
    public static final String QR_ONLY = "UMID_QR";
    public static final String NONE = "UMID_NONE";

    /** What the merchant's callback received. */
    public static final class Result implements PaymentCallback {
        /**
         * Set by onResult; it stays null when the payment fails.
         */
        public PaymentResponse response;
        public NETSError error;

        @Override
        public void onResult(PaymentResponse paymentResponse) {
            response = paymentResponse;
        }

        @Override
        public void onFailure(NETSError netsError) {
            error = netsError;
        }

        /**
         * True once either callback has fired; pay and the tests poll this through waitFor.
         */
        public boolean done() {
            return response != null || error != null;
        }
    }

    private Payments() {}

    /** Starts the stand-in, points the SDK at it and clears the SDK's state of earlier tests. */
    public static GatewayStub startGateway() throws Exception {
        Map<String, java.util.List<String>> services = new HashMap<>();
        services.put(ALL, Arrays.asList("VMC", "DDB", "APS"));
        services.put(DEBIT_ONLY, Arrays.asList("DDB"));
        services.put(QR_ONLY, Arrays.asList("APS"));
        services.put(NONE, Arrays.asList());
        // The stub knows one key, whose secret must match the one hmac uses, and the method codes
        // each merchant id offers.
        GatewayStub gateway = new GatewayStub(Map.of(KEY_ID, SECRET), services);
        System.setProperty("enets.gateway.url", gateway.url());
        // The sheet and the manager are static singletons and the flags are static fields, so
        // without this reset one test's sheet, manager or flags would carry into the next.
        Field sheet = PaymentMethodsListFragment.class.getDeclaredField("sharedInstance");
        sheet.setAccessible(true);
        sheet.set(null, null);
        PaymentRequestManager.INSTANCE = null;
        PaymentMethodsListFragment.is_Visa_Master = false;
        PaymentMethodsListFragment.is_Amex = false;
        Constants.is3DS = false;
        return gateway;
    }

    public static String txnReq(String netsMid) {
        // Built by concatenation, so netsMid is not escaped and must be plain text; the reference,
        // amount, currency and type are the same in every test.
        return "{\"ss\":\"1\",\"msg\":{\"netsMid\":\"" + netsMid + "\",\"merchantTxnRef\":\"REF-1\","
                + "\"txnAmount\":\"1250\",\"currencyCode\":\"SGD\",\"paymentType\":\"SALE\"}}";
    }

    public static String hmac(String txnReq) {
        // Signs the exact text followed by the secret, so any change to txnReq after signing, even
        // one added space, gives an HMAC that no longer matches.
        return CryptoUtils.getHMAC(txnReq + SECRET);
    }

    public static AppCompatActivity merchantActivity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Starts a payment of that merchant and waits for the sheet or the callback. */
    public static Result pay(AppCompatActivity activity, String netsMid) throws Exception {
        Result result = new Result();
        String txnReq = txnReq(netsMid);
        PaymentRequestManager.getSharedInstance().sendPaymentRequest(KEY_ID, hmac(txnReq), txnReq, result, activity);
        // Multi-method merchants end on the shown sheet, while failures end in the callback.
        waitFor(() -> result.done() || PaymentMethodsListFragment.getSharedInstance().isAdded());
        return result;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Each pass runs pending main-looper work, then sleeps 10 ms so work outside the main
        // looper can progress and post its results.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle after the loop runs work posted during the final check. When the condition
        // already holds on entry, this is the only pass, which is how tests drain the looper with
        // () -> true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The rows of the shown sheet, laid out. */
    public static RecyclerView sheetRows() {
        RecyclerView rows = PaymentMethodsListFragment.getSharedInstance().getDialog().findViewById(R.id.pay_list);
        // measure(0, 0) passes unspecified specs; the fixed layout box then makes the RecyclerView
        // create and bind its rows, and without it getChildAt returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    /** Taps the row at that position of the shown sheet, as a finger would. */
    public static void tapRow(int position) {
        RecyclerView rows = sheetRows();
        // The child index equals the row position only while every row fits in the laid-out box
        // and nothing is scrolled.
        View row = rows.getChildAt(position);
        // Centre of the row in the RecyclerView's coordinates, where the touch events are
        // delivered.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down event followed by an up event at the same point 50 ms later goes through the
        // RecyclerView's own touch handling, so the row's click listener fires as it would for a
        // real tap.
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
