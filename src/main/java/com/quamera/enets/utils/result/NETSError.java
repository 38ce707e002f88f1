package com.quamera.enets.utils.result;

/**
 * A failed payment: the "prefix-suffix" response code and its action code.
 */
public class NETSError {

    public String responeCode;
    public String actionCode;

    public NETSError(String responeCode, String actionCode) {
        this.responeCode = responeCode;
        this.actionCode = actionCode;
    }
}
