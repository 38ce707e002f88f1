package com.quamera.enets.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Java class for the QR payment request.
 *
 */
public class QRRequestDataModel {

    @SerializedName("ss")
    @Expose
    private String ss;
    @SerializedName("msg")
    @Expose
    private Msg msg;

    /**
     * Non-static inner class: creating one by hand needs outer.new Msg().
     */
    public final class Msg {

        @SerializedName("txnRand")
        @Expose
        private String txnRand;
        @SerializedName("netsTxnRef")
        @Expose
        private String netsTxnRef;
        @SerializedName("netsMid")
        @Expose
        private String netsMid;
        @SerializedName("netsMidIndicator")
        @Expose
        private String netsMidIndicator;
        @SerializedName("paymentMode")
        @Expose
        private String paymentMode;
        @SerializedName("clientInfo")
        @Expose
        private String cltInfo;

        /**
         * @param txnRand The txnRand
         */
        public void setTxnRand(String txnRand) {
            this.txnRand = txnRand;
        }

        /**
         * @param netsTxnRef The netsTxnRef
         */
        public void setNetsTxnRef(String netsTxnRef) {
            this.netsTxnRef = netsTxnRef;
        }

        /**
         * @param netsMid The netsMid
         */
        public void setNetsMid(String netsMid) {
            this.netsMid = netsMid;
        }

        /**
         * @param netsMidIndicator The netsMidIndicator
         */
        public void setNetsMidIndicator(String netsMidIndicator) {
            this.netsMidIndicator = netsMidIndicator;
        }

        /**
         * @param paymentMode The paymentMode
         */
        public void setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
        }

        /**
         * @param cltInfo The client information
         */
        public void setCltInfo(String cltInfo) {
            this.cltInfo = cltInfo;
        }
    }

    /**
     * @param ss The ss
     */
    public void setSs(String ss) {
        this.ss = ss;
    }

    /**
     * @param msg The msg
     */
    public void setMsg(Msg msg) {
        this.msg = msg;
    }
}
