package com.quamera.enets.exceptions;

public class InvalidResponseData extends Exception {

    public InvalidResponseData(String message) {
        super(message);
    }
}
