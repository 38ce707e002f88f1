package com.quamera.enets.utils;

/**
 * The payment methods that the gateway's service ids stand for.
 */
public enum PaymentType {
    CC("VMC"),
    CC_AMEX("AMX"),
    DD("DDB"),
    NETSPAY("APS"),
    UNKNOWN("");

    private final String paymtSvcId;

    PaymentType(String paymtSvcId) {
        this.paymtSvcId = paymtSvcId;
    }

    /**
     * @param paymtSvcId the gateway's payment service id
     * @return the payment type of that id, UNKNOWN for any other
     */
    public static PaymentType getPaymentType(String paymtSvcId) {
        for (PaymentType type : values()) {
            if (type != UNKNOWN && type.paymtSvcId.equals(paymtSvcId)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
