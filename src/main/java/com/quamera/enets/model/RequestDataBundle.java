package com.quamera.enets.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quamera.enets.listener.PaymentCallback;

/**
 * What the payment list hands to the card screen, as Gson JSON.
 *
 */
public class RequestDataBundle {

    @SerializedName("choice")
    @Expose
    private String choice;
    @SerializedName("paymentResponse")
    @Expose
    private PaymentMethodResponseDataModel paymentResponse;
    /**
     * Transient: the callback stays with the payment list and is not written into the JSON.
     */
    private transient PaymentCallback payCallback;

    /**
     * @return The choice
     */
    public String getChoice() {
        return choice;
    }

    /**
     * @param choice The choice
     */
    public void setChoice(String choice) {
        this.choice = choice;
    }

    /**
     * @return The payment methods list response
     */
    public PaymentMethodResponseDataModel getPaymentResponse() {
        return paymentResponse;
    }

    /**
     * @param paymentResponse The payment methods list response
     */
    public void setPaymentResponse(PaymentMethodResponseDataModel paymentResponse) {
        this.paymentResponse = paymentResponse;
    }

    /**
     * @param payCallback The payment result callback
     */
    public void setPayCallback(PaymentCallback payCallback) {
        this.payCallback = payCallback;
    }
}
