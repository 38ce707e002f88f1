/*
 * Drives the NetsPay Cordova plugin through the host activity's CordovaBridge, the way the page's
 * JavaScript would, and checks what the plugin sends back. setUp starts the GatewayStub and builds
 * the host. It then takes the private bridge out of the web view engine and opens it to get the
 * secret that requestPay and answers pass on every later bridge call. requestPay queues a call
 * under a fresh callback id. The tests drive the started payment screens by hand, then use answers
 * to read the plugin's final result for that id from the bridge's message queue.
 */
package com.elvovia.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.pellatro.burkerkingcustomerapp.MainActivity;
import com.pellatro.burkerkingcustomerapp.MainActivityTest;
import com.quamera.enets.Payments;
import com.quamera.enets.stub.GatewayStub;
import com.quamera.enets.view.OTPCallBackWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetsPayTest {

    private GatewayStub gateway;
    private MainActivity host;
    private CordovaBridge bridge;
    /**
     * Bridge secret returned by gap_init; jsExec and jsRetrieveJsMessages are given it on each
     * call.
     */
    private int secret;
    /**
     * Counter behind the callback ids; JUnit makes a new instance for each test, so ids restart at
     * NetsPay1 in every test.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        gateway = Payments.startGateway();
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        CordovaWebView appView = MainActivityTest.appView(host);
        // The engine keeps its bridge in a private field, so it is read by reflection.
        Field field = SystemWebViewEngine.class.getDeclaredField("bridge");
        field.setAccessible(true);
        bridge = (CordovaBridge) field.get(appView.getEngine());
        // What the page's cordova.js does first: open the bridge, in the mode where it pulls messages.
        secret = Integer.parseInt(bridge.promptOnJsPrompt(appView.getUrl(), "", "gap_init:0"));
    }

    @After
    public void tearDown() {
        gateway.close();
    }

    /** Calls the plugin as the page does; returns the callback id. */
    private String requestPay(String argument) throws Exception {
        // The pre-increment makes the first id NetsPay1, and each later request in the same test
        // gets its own id, so answers can tell them apart.
        String callbackId = "NetsPay" + (++calls);
        // The plugin receives one argument, the single string in the JSON array, which here is
        // itself JSON text built by argument().
        bridge.jsExec(secret, "NetsPay", "requestPay", callbackId, new JSONArray().put(argument).toString());
        return callbackId;
    }

    /** The final answers that the host delivered to the page for that callback: "S"/"F" and the JSON. */
    private List<String[]> answers(String callbackId) throws Exception {
        List<String[]> answers = new ArrayList<>();
        // Messages come as a run of "length space message" chunks. For example, in "15 S01
        // NetsPay1 sX" space is 2, length is 15, and the message is the 15 characters after the
        // space.
        String messages = bridge.jsRetrieveJsMessages(secret, false);
        while (messages != null && !messages.isEmpty()) {
            int space = messages.indexOf(' ');
            int length = Integer.parseInt(messages.substring(0, space));
            String message = messages.substring(space + 1, space + 1 + length);
            // The remainder starts at the next chunk's length; cutting by the stated length rather
            // than at spaces keeps payloads that contain spaces whole.
            messages = messages.substring(space + 1 + length);
            // A plugin result: S|F, keepCallback flag, status, callback id and "s" + the string payload.
            String[] parts = message.split(" ", 3);
            // Keeps only messages for this callback whose second character is '0', meaning the
            // callback is not kept, so only final results count; a message with fewer than three
            // parts is ignored. For the example, the parts are S01, NetsPay1 and sX, which gives
            // the answer {"S", "X"}.
            if (parts.length == 3 && parts[1].equals(callbackId) && parts[0].charAt(1) == '0') {
                // The first letter is S or F; substring(1) drops the leading 's' that marks a
                // string payload.
                answers.add(new String[] {parts[0].substring(0, 1), parts[2].substring(1)});
            }
            // Asks the bridge again once a batch is used up, so messages handed out over more than
            // one batch are all read; the loop ends when the bridge returns null or an empty
            // string.
            if (messages.isEmpty()) {
                messages = bridge.jsRetrieveJsMessages(secret, false);
            }
        }
        return answers;
    }

    /**
     * Builds the plugin's single argument; the values go through JSONObject, so they are escaped
     * in the text.
     */
    private static String argument(String apiKey, String hmac, String txnReq) throws Exception {
        return new JSONObject().put("apiKey", apiKey).put("hmac", hmac).put("txnReq", txnReq).toString();
    }

    @Test
    public void debitPaymentAnswersTheCallbackOnceWithItsResult() throws Exception {
        String txnReq = Payments.txnReq(Payments.DEBIT_ONLY);
        String callbackId = requestPay(argument(Payments.KEY_ID, Payments.hmac(txnReq), txnReq));
        // The gateway answers asynchronously, and this wait runs the main looper until an activity
        // is started for result. With DEBIT_ONLY there is one method, so the bank page starts
        // without the sheet.
        Payments.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        OTPCallBackWebView bankPage = Robolectric.buildActivity(OTPCallBackWebView.class, started).setup().get();
        // The bank page registers its JavaScript interface on the otp_callback WebView under the
        // name "Android"; the test calls it as the bank's page script would.
        Object page = shadowOf((WebView) bankPage.findViewById(com.quamera.enets.R.id.otp_callback)).getJavascriptInterface("Android");
        // Looked up by reflection so this package does not need to see the interface's type;
        // setAccessible lets invoke work even if that type is not public.
        Method returnData = page.getClass().getMethod("returnDataToAppAndroid",
                String.class, String.class, String.class, String.class, String.class);
        returnData.setAccessible(true);
        // The arguments are the returned HMAC, the transaction response and the key id; the last
        // two are left empty.
        returnData.invoke(page, "HMAC-1", "txn-response", "key-9", "", "");
        // Robolectric does not pass results back on its own, so the bank page's result code and
        // intent are handed to the host here, as the system would when the page finishes.
        shadowOf(host).receiveResult(started, shadowOf(bankPage).getResultCode(), shadowOf(bankPage).getResultIntent());
        // A condition that is already true makes waitFor drain the main looper exactly once, which
        // lets the host post the plugin result.
        Payments.waitFor(() -> true);

        List<String[]> answers = answers(callbackId);
        assertEquals(1, answers.size());
        assertEquals("S", answers.get(0)[0]);
        JSONObject result = new JSONObject(answers.get(0)[1]);
        // The answer object has eight keys; the transaction response comes back under txnReq and
        // the key id under apiKey.
        assertEquals(8, result.length());
        assertEquals("txn-response", result.getString("txnReq"));
        assertEquals("HMAC-1", result.getString("hmac"));
        assertEquals("key-9", result.getString("apiKey"));
        assertTrue(result.getBoolean("result"));
        // The SDK log is off, so the answer's HMAC is in no log line.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("HMAC-1")));
    }

    @Test
    public void qrPaymentAnswersWithItsStatus() throws Exception {
        // Registers a package of this name with the shadow package manager before the QR payment
        // starts.
        PackageInfo netsPay = new PackageInfo();
        netsPay.packageName = "com.quamera.netspay";
        shadowOf(host.getPackageManager()).installPackage(netsPay);
        String txnReq = Payments.txnReq(Payments.QR_ONLY);
        String callbackId = requestPay(argument(Payments.KEY_ID, Payments.hmac(txnReq), txnReq));
        Payments.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent billPay = shadowOf(host).getNextStartedActivityForResult().intent;
        // Finishes the QR app's activity with RESULT_OK and a true TXN_STATUS extra; the plugin
        // then answers with the status checked below.
        shadowOf(host).receiveResult(billPay, Activity.RESULT_OK, new Intent().putExtra("com.quamera.enets.view.extra.TXN_STATUS", true));
        Payments.waitFor(() -> true);

        List<String[]> answers = answers(callbackId);
        assertEquals(1, answers.size());
        assertEquals("00000", new JSONObject(answers.get(0)[1]).getString("txn_Status"));
    }

    @Test
    public void failuresAndBadCallsAnswerTheErrorCallback() throws Exception {
        // An empty apiKey fails the SDK's input check, so the plugin answers on the error
        // callback.
        String failed = requestPay(argument("", "hmac", "{}"));
        Payments.waitFor(() -> true);
        List<String[]> failure = answers(failed);
        assertEquals("F", failure.get(0)[0]);
        JSONObject codes = new JSONObject(failure.get(0)[1]);
        assertEquals("1000-68001", codes.getString("txn_ResponseCode"));
        assertEquals("1", codes.getString("txn_ActionCode"));
        assertFalse(codes.getBoolean("result"));
        // An empty string as the sole argument is rejected by the plugin itself, with an error
        // JSON.
        String empty = requestPay("");
        Payments.waitFor(() -> true);
        List<String[]> emptyAnswer = answers(empty);
        assertEquals("F", emptyAnswer.get(0)[0]);
        assertEquals("Expected one non-empty string argument.", new JSONObject(emptyAnswer.get(0)[1]).getString("error"));

        NetsPay plugin = (NetsPay) MainActivityTest.appView(host).getPluginManager().getPlugin("NetsPay");
        // An unknown action returns false, which Cordova treats as an invalid action. The callback
        // context is null here, so the plugin must reject the action before using it.
        assertFalse(plugin.execute("refund", new JSONArray(), null));
    }
}
