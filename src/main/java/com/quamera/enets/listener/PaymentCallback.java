package com.quamera.enets.listener;

import com.quamera.enets.utils.result.NETSError;
import com.quamera.enets.utils.result.PaymentResponse;

/**
 * The merchant's payment result callback.
 */
public interface PaymentCallback {

    void onResult(PaymentResponse paymentResponse);

    void onFailure(NETSError netsError);
}
