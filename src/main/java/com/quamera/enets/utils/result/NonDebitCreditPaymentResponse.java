package com.quamera.enets.utils.result;

/**
 * Result of a QR payment: the status code and the app that made the payment.
 */
public class NonDebitCreditPaymentResponse extends PaymentResponse {

    public String status;
    public String app;

    public NonDebitCreditPaymentResponse(String status, String app) {
        this.status = status;
        this.app = app;
    }
}
