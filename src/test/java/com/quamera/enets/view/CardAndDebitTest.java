/*
 * Tests the card and direct debit paths from the method sheet to the merchant's callback. Each
 * test starts the GatewayStub and pays as the ALL merchant, so the sheet is shown and Result holds
 * the callback. Tests tap a row and build each started activity from its intent by hand. They
 * drive its page through the WebView's JavaScript interface or its form fields, then pass results
 * back along the chain of activities with returnResult. Other tests call the sheet's
 * onActivityResult and the page's WebViewClient directly, to check how results, cancels and load
 * errors map to codes.
 */
package com.quamera.enets.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.quamera.enets.Payments;
import com.quamera.enets.R;
import com.quamera.enets.constants.Constants;
import com.quamera.enets.model.PaymentResponseDataModel;
import com.quamera.enets.stub.GatewayStub;
import com.quamera.enets.utils.result.DebitCreditPaymentResponse;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CardAndDebitTest {

    private GatewayStub gateway;
    private AppCompatActivity merchant;
    private Payments.Result result;

    @Before
    public void setUp() throws Exception {
        gateway = Payments.startGateway();
        merchant = Payments.merchantActivity();
        result = Payments.pay(merchant, Payments.ALL);
    }

    @After
    public void tearDown() {
        gateway.close();
    }

    /**
     * The page adds its JavaScript interface to its WebView under the name "Android"; the shadow
     * keeps it, so tests can call it as page script would.
     */
    private static OTPCallBackWebView.WebViewJavaScriptInterface page(OTPCallBackWebView webView) {
        ShadowWebView shadow = shadowOf(webView.webView);
        return (OTPCallBackWebView.WebViewJavaScriptInterface) shadow.getJavascriptInterface("Android");
    }

    /** Hands an activity's result back to the one that started it, as the system does. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        // Must be called once per hop, in reverse order of launch: a 3-D Secure page returns to
        // the card screen, then the card screen returns to the merchant.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void directDebitRunsTheBankPageAndReturnsItsResult() throws Exception {
        // Row 1 is Direct Debit in the sheet's order.
        Payments.tapRow(1);
        Intent started = shadowOf(merchant).getNextStartedActivityForResult().intent;
        assertEquals(OTPCallBackWebView.class.getName(), started.getComponent().getClassName());
        OTPCallBackWebView bankPage = Robolectric.buildActivity(OTPCallBackWebView.class, started).setup().get();
        assertFalse(bankPage.is3DS);
        assertEquals("DD", bankPage.getChoice());
        // The stub already knows the page's txnRand, so a transaction was set up with the gateway
        // before the page opened.
        assertTrue(gateway.hasTransaction(bankPage.getTxnRand()));

        // The transaction response is passed URL-encoded and comes out decoded in txnResp; the
        // HMAC and key id pass through unchanged.
        page(bankPage).returnDataToAppAndroid("HMAC-1", "%7B%22txn%22%3A1%7D", "key-9", "", "");
        // The callback fires only once this result reaches the sheet, so the response is read
        // after the hand-off.
        returnResult(bankPage, merchant, started);

        DebitCreditPaymentResponse response = (DebitCreditPaymentResponse) result.response;
        assertEquals("{\"txn\":1}", response.txnResp);
        assertEquals("HMAC-1", response.hmac);
        assertEquals("key-9", response.keyId);
    }

    @Test
    public void backKeyOnTheBankPageCancels() throws Exception {
        Payments.tapRow(1);
        Intent started = shadowOf(merchant).getNextStartedActivityForResult().intent;
        OTPCallBackWebView bankPage = Robolectric.buildActivity(OTPCallBackWebView.class, started).setup().get();
        // Back finishes the page with a cancel result, which the sheet reports as 2200-69006 with
        // action 1.
        bankPage.onBackPressed();
        returnResult(bankPage, merchant, started);
        assertEquals("2200-69006", result.error.responeCode);
        assertEquals("1", result.error.actionCode);
    }

    private PaymentCardDetails cardScreen(Intent started, String number, String expiry) {
        // Builds the card screen from the sheet's intent, fills in number, name, expiry and CVV,
        // and presses pay; the activity is returned so its result can be handed back later.
        PaymentCardDetails card = Robolectric.buildActivity(PaymentCardDetails.class, started).setup().get();
        ((EditText) card.findViewById(R.id.card_number)).setText(number);
        ((EditText) card.findViewById(R.id.card_name)).setText("A Card Holder");
        ((EditText) card.findViewById(R.id.card_expiry)).setText(expiry);
        ((EditText) card.findViewById(R.id.card_cvv)).setText("123");
        card.findViewById(R.id.pay_button).performClick();
        return card;
    }

    @Test
    public void creditCardGoesThroughThreeDSecureToTheCallback() throws Exception {
        // Row 0 is Credit Card.
        Payments.tapRow(0);
        Intent cardIntent = shadowOf(merchant).getNextStartedActivityForResult().intent;
        assertEquals(PaymentCardDetails.class.getName(), cardIntent.getComponent().getClassName());
        PaymentCardDetails card = cardScreen(cardIntent, "4111111111111111", "12/39");
        // The card request completes asynchronously, so the test waits until the card screen
        // starts the 3-D Secure page.
        Payments.waitFor(() -> shadowOf(card).peekNextStartedActivityForResult() != null);

        JsonObject sent = gateway.lastRequest("/api/creditRequest");
        // The request body holds no plain card number; the card data travels in the long enc field
        // instead.
        assertFalse(sent.toString().contains("4111111111111111"));
        assertTrue(sent.get("enc").getAsString().length() > 300);
        Intent threeDs = shadowOf(card).getNextStartedActivityForResult().intent;
        // The ACS URL points back into the stub, so the 3-D Secure page loads from it.
        assertTrue(threeDs.getStringExtra(Constants.ACS_URL).startsWith(gateway.url() + "/acs/"));

        OTPCallBackWebView acsPage = Robolectric.buildActivity(OTPCallBackWebView.class, threeDs).setup().get();
        assertTrue(acsPage.is3DS);
        String pareq = threeDs.getStringExtra(Constants.PAR_REQ);
        // The stand-in's PaReq names the card's last four digits, so it decrypted the card data.
        assertTrue(new String(Base64.getDecoder().decode(pareq), StandardCharsets.UTF_8).endsWith(":1111"));
        // The page posts a form of PaReq, TermUrl, MD and acsUrl, in that order. PaReq is
        // Base64-encoded once more from the extra's bytes, and every value is URL-encoded.
        assertEquals("PaReq=" + URLEncoder.encode(Base64.getEncoder().encodeToString(pareq.getBytes()), "UTF-8")
                        + "&TermUrl=" + URLEncoder.encode(threeDs.getStringExtra(Constants.TERM_URL), "UTF-8")
                        + "&MD=" + URLEncoder.encode(threeDs.getStringExtra(Constants.MD), "UTF-8")
                        + "&acsUrl=" + URLEncoder.encode(threeDs.getStringExtra(Constants.ACS_URL), "UTF-8"),
                new String(acsPage.postData, StandardCharsets.UTF_8));

        page(acsPage).returnDataToAppAndroid("HMAC-2", "card-txn", "key-9", "", "");
        // Two hops: the ACS page's result goes to the card screen, and the card screen's own
        // result then goes to the merchant's sheet.
        returnResult(acsPage, card, threeDs);
        returnResult(card, merchant, cardIntent);
        DebitCreditPaymentResponse response = (DebitCreditPaymentResponse) result.response;
        assertEquals("card-txn", response.txnResp);
        assertEquals("HMAC-2", response.hmac);
    }

    @Test
    public void threeDSecureFormKeepsReservedCharactersAndIsPostedOnlyToTheAcs() throws Exception {
        // Set by hand because this page is opened straight from an intent rather than from the
        // card screen, and startGateway leaves it false.
        Constants.is3DS = true;
        String acsUrl = "https://acs.example/auth";
        // The extras hold characters that URL encoding must escape: '&', '=' and '?' in TermUrl, a
        // space in MD, and a PaReq whose Base64 form has '+' and '/'.
        Intent card = new Intent(merchant, OTPCallBackWebView.class).putExtra(Constants.ACS_URL, acsUrl)
                .putExtra(Constants.PAR_REQ, "pa>re?q~").putExtra(Constants.TERM_URL, "https://shop.example/term?a=1&b=2")
                .putExtra(Constants.MD, "md 1");
        OTPCallBackWebView acsPage = Robolectric.buildActivity(OTPCallBackWebView.class, card).setup().get();
        // Decoded as a server decodes a form: the Base64 PaReq keeps its '+' and '/', the return URL its query.
        Map<String, String> form = new HashMap<>();
        // Each field splits at its first '='; the encoded values hold no raw '&' or '=', so
        // splitting the body on '&' keeps each field whole.
        for (String field : new String(acsPage.postData, StandardCharsets.UTF_8).split("&")) {
            form.put(field.substring(0, field.indexOf('=')), URLDecoder.decode(field.substring(field.indexOf('=') + 1), "UTF-8"));
        }
        // A '+' left unencoded in the body would decode here as a space, so this check fails if
        // the form skips encoding.
        assertEquals("cGE+cmU/cX4=", form.get("PaReq"));
        assertEquals("https://shop.example/term?a=1&b=2", form.get("TermUrl"));
        assertEquals("md 1", form.get("MD"));
        assertEquals(acsUrl, form.get("acsUrl"));

        // The ACS gets the form once, in place of its own load; a later page loads as it is.
        WebViewClient client = shadowOf(acsPage.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(acsPage.webView, acsUrl));
        assertFalse(client.shouldOverrideUrlLoading(acsPage.webView, "https://acs.example/otp"));
    }

    @Test
    public void cardScreenRejectsBadExpiryAndDeclinedCards() throws Exception {
        Payments.tapRow(0);
        Intent cardIntent = shadowOf(merchant).getNextStartedActivityForResult().intent;
        // Month 13 is rejected on the card screen with an alert, and no card request reaches the
        // gateway.
        cardScreen(cardIntent, "4111111111111111", "13/39");
        assertEquals("Expiry date format error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(gateway.lastRequest("/api/creditRequest"));

        // A number that fails the stand-in's check digit is declined.
        PaymentCardDetails card = cardScreen(cardIntent, "4111111111111112", "12/39");
        // A new card screen is built from the same intent. The decline comes back from the
        // gateway, after which the screen finishes itself with an error result, whose code is
        // checked once it reaches the sheet.
        Payments.waitFor(card::isFinishing);
        returnResult(card, merchant, cardIntent);
        assertTrue(result.error.responeCode.startsWith("2300-"));
    }

    @Test
    public void sheetMapsCardAndDebitResultsToCodes() {
        PaymentMethodsListFragment sheet = PaymentMethodsListFragment.getSharedInstance();
        Intent noResponse = new Intent();
        PaymentResponseDataModel noHmac = PaymentResponseDataModel.getInstance();
        PaymentResponseDataModel noTxnData = PaymentResponseDataModel.getInstance();
        noTxnData.setHmac("HMAC-3");
        Intent cancelled = new Intent()
                .putExtra(Constants.CANCELLED_RESULT_STATUS, "2300-69044")
                .putExtra(Constants.CANCELLED_ACTION_STATUS, "2");
        // Each row gives a result code, a result intent, the expected code and the expected
        // action. Missing data gives 68001, with action 3 on OK and 1 on cancel. A model without
        // an HMAC gives 69005, and one with an HMAC but no transaction data gives 69045. A cancel
        // carrying status extras is reported with those extras as they are.
        Object[][] cases = {
                {Activity.RESULT_OK, null, "2300-68001", "3"},
                {Activity.RESULT_OK, noResponse, "2300-68001", "3"},
                {Activity.RESULT_OK, new Intent().putExtra(Constants.SUCCESS_RESULT_STATUS, noHmac), "2300-69005", "3"},
                {Activity.RESULT_OK, new Intent().putExtra(Constants.SUCCESS_RESULT_STATUS, noTxnData), "2300-69045", "3"},
                {Activity.RESULT_CANCELED, null, "2300-68001", "1"},
                {Activity.RESULT_CANCELED, noResponse, "2300-68001", "1"},
                {Activity.RESULT_CANCELED, cancelled, "2300-69044", "2"},
        };
        for (Object[] c : cases) {
            // Cleared on each pass, so each case is checked against the error it produced rather
            // than the previous case's.
            result.error = null;
            // Calls the sheet's result handler directly with the card request code, skipping the
            // card screen.
            sheet.onActivityResult(Constants.REQUEST_CREDIT_CARD_DETAIL_PAGE, (int) c[0], (Intent) c[1]);
            assertEquals(c[2], result.error.responeCode);
            assertEquals(c[3], result.error.actionCode);
        }
    }

    @Test
    public void bankPageLoadErrorsGiveThePagesCodes() {
        Intent debit = new Intent(merchant, OTPCallBackWebView.class)
                .putExtra(Constants.TXN_RAND, "rand").putExtra(Constants.CHOICE, "DD");
        OTPCallBackWebView bankPage = Robolectric.buildActivity(OTPCallBackWebView.class, debit).setup().get();
        String[][] cases = {
                {Constants.URL_NON_3DS_PREFIX_1 + "?x=1", "2200-69032"},
                {Constants.URL_NON_3DS_PREFIX_2, "2201-69032"},
                {"https://elsewhere.example/", "2200-69031"},
        };
        for (String[] c : cases) {
            // Calls the page's WebViewClient error handler directly; the code depends on the
            // failing URL. The first non-3DS prefix gives 2200-69032, the second gives 2201-69032,
            // and any other URL gives 2200-69031.
            shadowOf(bankPage.webView).getWebViewClient().onReceivedError(bankPage.webView, -2, "failed", c[0]);
            // Each call replaces the page's result intent, so it is read after every case.
            assertEquals(c[1], shadowOf(bankPage).getResultIntent().getStringExtra(Constants.CANCELLED_RESULT_STATUS));
        }

        // Set by hand so that the next page starts in 3-D Secure mode.
        Constants.is3DS = true;
        Intent card = new Intent(merchant, OTPCallBackWebView.class)
                .putExtra(Constants.ACS_URL, "https://" + Constants.URL_3DS_POSTFIX_2)
                .putExtra(Constants.PAR_REQ, "pareq").putExtra(Constants.TERM_URL, "term").putExtra(Constants.MD, "md");
        OTPCallBackWebView acsPage = Robolectric.buildActivity(OTPCallBackWebView.class, card).setup().get();
        // For the 3-D Secure page, a failing URL at the second 3DS postfix gives 2300-69044, and
        // any other URL gives 2300-69043.
        shadowOf(acsPage.webView).getWebViewClient().onReceivedError(acsPage.webView, -2, "failed", "https://" + Constants.URL_3DS_POSTFIX_2);
        assertEquals("2300-69044", shadowOf(acsPage).getResultIntent().getStringExtra(Constants.CANCELLED_RESULT_STATUS));
        shadowOf(acsPage.webView).getWebViewClient().onReceivedError(acsPage.webView, -2, "failed", "https://elsewhere.example/");
        assertEquals("2300-69043", shadowOf(acsPage).getResultIntent().getStringExtra(Constants.CANCELLED_RESULT_STATUS));
    }
}
