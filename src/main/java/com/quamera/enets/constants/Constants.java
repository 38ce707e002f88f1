/*
 * Gathers the SDK's shared constants: build flags, the NetsPay app identifiers, activity request
 * codes, Intent extra keys, URL fragments and deeplink parameter names. Every field except is3DS
 * is static final, and the primitive and String ones are compile-time constants. javac copies
 * those values into each class that reads them, so changing one means rebuilding those classes.
 * is3DS is the only mutable field: one value shared by every class in the process.
 */
package com.quamera.enets.constants;

public final class Constants
{
    /**
     * FLAVOUR below is set to one of these two labels.
     */
    public static final String FLAV_UAT = "UAT";

    public static final String FLAV_PROD = "Production";

    // flag if this is production build -- MANDATORY
    public static final String FLAVOUR = FLAV_PROD;

    public static final String NETS_PAY_URI = "com.quamera.netspay";
    public static final String NETSPAY_APP_NAME = "NetsPay";

    /**
     * Not final, so any code may change it at runtime and every reader in the process sees the
     * change; it starts false.
     */
    public static boolean is3DS = false;

    public static final String SDK_VERSION = "1.2.5";

    /**
     * A compile-time false, so javac may drop code guarded by it, and turning it on needs a
     * rebuild.
     */
    public static final boolean isFireBaseEnabled = false;

    /**
     * The Request Code for Starting the WebView Activity (If All Fine)
     *
     */
    public static final int REQUEST_CODE_WEB_VIEW 	            = 0x5DC1;

    /**
     * The Request Code for Starting the Bill Pay Activity
     *
     */
    public static final int REQUEST_CODE_BILL_PAY_ACTIVITY 	    = 0x5DC3;

    /**
     * Each request code has a distinct value, and a new one must differ from these four so results
     * stay distinguishable.
     */
    public static final int REQUEST_CODE_BILL_PAY_ACTIVITY_DEEPLINK        = 0x5DC4;
    public final static  int REQUEST_CREDIT_CARD_DETAIL_PAGE                  = 0x5DC6;

    public static final String NETS_PAY_SCHEME = "netspay";
    /**
     * Kept as a String so its leading zeros stay part of the value.
     */
    public static final String NETSPAY_APP_SUCCESS = "00000";

    /**
     * The Action String and Values regarding the cancellation Of the Activity the Keys Used to sent the Success, and Error Codes
     * to the Calling/ parent or host application
     */

    public static final String CANCELLED_ACTION_STATUS   	="com.quamera.enets.view.extra.ACTION_STATUS";
    public static final String CANCELLED_RESULT_STATUS 	    ="com.quamera.enets.view.extra.CANCELLED_STATUS";

    // Payment Methods List Related
    public static final String PAYMENT_LIST_RESPONSE_DATA      = "com.quamera.enets.view.extra.PaymentMethodsListFragment.PAY_DATA";
    /**
     * These extra keys carry the SDK package prefix, which keeps them apart from extras with short
     * names.
     */
    public static final String BILL_PAY_RESULT                 = "com.quamera.enets.view.extra.PaymentMethodsListFragment.BILL_PAY_RESULT";
    public static final String TXN_RAND                        = "com.quamera.enets.view.extra.PaymentMethodsListFragment.TXN_RAND";
    public static final String SUCCESS_RESULT_STATUS 	       ="com.quamera.enets.view.extra.SUCCESS_STATUS";
    public static final String CHOICE 	                       = "com.quamera.enets.view.extra.PaymentMethodsListFragment.CHOICE";
    public static final String TXN_DATA                        = "com.quamera.enets.view.extra.TXN_DATA";
    public static final String TXN_HMAC                        = "com.quamera.enets.view.extra.TXN_HMAC";
    public static final String TXN_ERROR_CODE                  = "com.quamera.enets.view.extra.ERROR_CODE";
    public static final String TXN_ACTION_CODE                 = "com.quamera.enets.view.extra.ACTION_CODE";

    public static final String TXN_STATUS                      = "com.quamera.enets.view.extra.TXN_STATUS";

    // Card Details Screen
    public static final String PAR_REQ                      = "com.quamera.enets.view.extra.PaymentCardDetails.PAR_REQ";
    /**
     * CCResponseDataModel has fields of matching names: pareq, acsUrl, md and termUrl.
     */
    public static final String ACS_URL                      = "com.quamera.enets.view.extra.PaymentCardDetails.ACS_URL";
    public static final String MD                      = "com.quamera.enets.view.extra.PaymentCardDetails.MD";
    public static final String TERM_URL                      = "com.quamera.enets.view.extra.PaymentCardDetails.TERM_URL";
    // Post Identifiers
    public static final String URL_3DS_POSTFIX_1                  = "pluginpages/acsRedirectForMobile";
    /**
     * The 3DS entries are partial paths, while the non-3DS entries are full https URLs.
     */
    public static final String URL_3DS_POSTFIX_2                  = "3dsg.bank.example/acspage";
    public static final String URL_3DS_POSTFIX_3                  = "credit/paResSubmitForm";
    public static final String URL_3DS_POSTFIX_4       = "credit";
    public static final String URL_NON_3DS_PREFIX_1           = "https://test2.gateway.example/gw2/debit/txnEnd.do";
    public static final String URL_NON_3DS_PREFIX_2         = "https://test2.gateway.example/gw/banksimOLD/login2";


    // DEEPLINK RELATED
    public static final String DEEPLINK_KEY_IN_SRC              = "source";
    /**
     * DEEPLINK_KEY_IN_SRC and DEEPLINK_KEY_OUT_SRC hold the same text, so incoming and outgoing
     * links use one parameter name for the source.
     */
    public static final String DEEPLINK_KEY_IN_TXNDETAILS       = "transactionDetails";
    public static final String DEEPLINK_KEY_IN_RETCODE          = "retCode";
    public static final String DEEPLINK_KEY_OUT_SRC             = "source";
    public static final String DEEPLINK_KEY_OUT_MERCHURLSCHEME  = "urlscheme";
    public static final String DEEPLINK_KEY_OUT_QRDATA        = "qrdata";
}
