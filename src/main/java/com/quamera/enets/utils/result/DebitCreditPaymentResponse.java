package com.quamera.enets.utils.result;

/**
 * Result of a direct debit or credit card payment: the gateway's response message, its HMAC and key id.
 */
public class DebitCreditPaymentResponse extends PaymentResponse {

    public String txnResp;
    public String hmac;
    public String keyId;

    public DebitCreditPaymentResponse(String txnResp, String hmac, String keyId) {
        this.txnResp = txnResp;
        this.hmac = hmac;
        this.keyId = keyId;
    }
}
