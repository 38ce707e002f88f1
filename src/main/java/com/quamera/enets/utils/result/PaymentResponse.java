package com.quamera.enets.utils.result;

/**
 * Base of the payment results handed to PaymentCallback.onResult.
 */
public class PaymentResponse {
}
