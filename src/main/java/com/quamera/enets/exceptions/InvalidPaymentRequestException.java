package com.quamera.enets.exceptions;

public class InvalidPaymentRequestException extends Exception {

    public InvalidPaymentRequestException(String message) {
        super(message);
    }
}
