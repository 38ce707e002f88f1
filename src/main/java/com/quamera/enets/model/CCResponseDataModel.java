/*
 * Holds a card-payment response that Gson maps from JSON, binding each field to the key named in
 * its SerializedName; Expose marks a field for inclusion when Gson is set to skip unannotated
 * fields. The top level carries transaction identifiers, status and error codes, bank data and the
 * pareq, acsUrl, md and termUrl values. The nested msg object is bound to the inner Msg class.
 * Both levels repeat several keys, such as netsMid and netsTxnStatus, and each is filled only from
 * its own level of the JSON. Every field is a String or a Msg with no initializer, and every
 * accessor just reads or writes its field.
 */
package com.quamera.enets.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Java class for CCResponseDataModel.
 *
 */
public class CCResponseDataModel {
    /**
     * Gson binds by field and SerializedName key, so the accessor names getPAreq and setPAreq play
     * no part in mapping the lowercase pareq key.
     */
    @SerializedName("pareq")
    @Expose
    private String pareq;

    /**
     * @return The PAreq.
     */
    public String getPAreq() {
        return pareq;
    }

    /**
     * @param pareq The pareq.
     */
    public void setPAreq(String pareq) {
        this.pareq = pareq;
    }

    /**
     * Reads the bankAuthId field declared further down; a method body may use a field declared
     * later in the class.
     */
    public String getBankAuthId() {
        return bankAuthId;
    }

    public void setBankAuthId(String bankAuthId) {
        this.bankAuthId = bankAuthId;
    }

    /**
     * A top-level netsMid. Msg has its own netsMid, and the two stay independent, so a JSON body
     * with only msg.netsMid leaves this one null.
     */
    @SerializedName("netsMid")
    @Expose
    private String netsMid;
    @SerializedName("paymentMode")
    @Expose
    private String paymentMode;
    @SerializedName("txnRand")
    @Expose
    private String txnRand;
    @SerializedName("merchantTxnRef")
    @Expose
    private String merchantTxnRef;
    /**
     * Top-level netsTxnStatus, separate from Msg's field of the same key, so code reading the
     * status must pick the level the response fills.
     */
    @SerializedName("netsTxnStatus")
    @Expose
    private String netsTxnStatus;
    /**
     * A String even for numeric JSON: Gson reads a number into a String field as its text, so 1000
     * arrives as "1000" and 10.50 as "10.50".
     */
    @SerializedName("netsAmountDeducted")
    @Expose
    private String netsAmountDeducted;
    /**
     * netsTxnRespCode exists only at the top level; Msg has no field for it, so a
     * msg.netsTxnRespCode key is ignored when parsing.
     */
    @SerializedName("netsTxnRespCode")
    @Expose
    private String netsTxnRespCode;
    @SerializedName("errorCode")
    @Expose
    private String errorCode;
    /**
     * Also present in Msg; the two bankAuthId fields are filled independently.
     */
    @SerializedName("bankAuthId")
    @Expose
    private String bankAuthId;

    @SerializedName("ss")
    @Expose
    private String ss;

    /**
     * acsUrl, termUrl and md share names with the Constants extra keys ACS_URL, TERM_URL and MD,
     * alongside pareq and PAR_REQ.
     */
    @SerializedName("acsUrl")
    @Expose
    private String acsUrl;
    @SerializedName("termUrl")
    @Expose
    private String termUrl;
    @SerializedName("md")
    @Expose
    private String md;

    /**
     * An inner (non-static) class bound to the msg key, so an instance created by hand outside
     * this class needs an enclosing object, written as response.new Msg().
     */
    public final class Msg {

        /**
         * stageRespCode, merchantTxnDtm, paymentType, netsTxnRef, netsTxnDtm and actionCode appear
         * only in Msg, so reading them always goes through getMsg().
         */
        @SerializedName("stageRespCode")
        @Expose
        private String stageRespCode;
        @SerializedName("netsTxnStatus")
        @Expose
        private String netsTxnStatus;
        @SerializedName("merchantTxnDtm")
        @Expose
        private String merchantTxnDtm;
        @SerializedName("netsMidIndicator")
        @Expose
        private String netsMidIndicator;
        @SerializedName("netsMid")
        @Expose
        private String netsMid;
        @SerializedName("paymentType")
        @Expose
        private String paymentType;
        /**
         * paymentMode is kept in both places, and a value set through Msg.setPaymentMode does not
         * change what the outer getPaymentMode returns.
         */
        @SerializedName("paymentMode")
        @Expose
        private String paymentMode;
        @SerializedName("netsTxnMsg")
        @Expose
        private String netsTxnMsg;
        @SerializedName("netsTxnRef")
        @Expose
        private String netsTxnRef;
        @SerializedName("netsTxnDtm")
        @Expose
        private String netsTxnDtm;
        /**
         * Like the outer amount field, this is a String, so any arithmetic needs an explicit parse
         * by the caller.
         */
        @SerializedName("netsAmountDeducted")
        @Expose
        private String netsAmountDeducted;
        @SerializedName("merchantTxnRef")
        @Expose
        private String merchantTxnRef;
        @SerializedName("maskPan")
        @Expose
        private String maskPan;
        @SerializedName("txnRand")
        @Expose
        private String txnRand;
        @SerializedName("actionCode")
        @Expose
        private String actionCode;
        /**
         * The time zone and currency code are free text; no format or range is enforced here.
         */
        @SerializedName("merchantTimeZone")
        @Expose
        private String merchantTimeZone;
        @SerializedName("currencyCode")
        @Expose
        private String currencyCode;
        @SerializedName("bankAuthId")
        @Expose
        private String bankAuthId;

        /**
         * @return The stageRespCode
         */
        public String getStageRespCode() {
            return stageRespCode;
        }

        /**
         * @param stageRespCode The stageRespCode
         */
        public void setStageRespCode(String stageRespCode) {
            this.stageRespCode = stageRespCode;
        }

        /**
         * @return The netsTxnStatus.
         */
        public String getNetsTxnStatus() {
            return netsTxnStatus;
        }

        /**
         * @param netsTxnStatus The netsTxnStatus.
         */
        public void setNetsTxnStatus(String netsTxnStatus) {
            this.netsTxnStatus = netsTxnStatus;
        }

        /**
         * @return The merchantTxnDtm.
         */
        public String getMerchantTxnDtm() {
            return merchantTxnDtm;
        }

        /**
         * @param merchantTxnDtm The merchantTxnDtm.
         */
        public void setMerchantTxnDtm(String merchantTxnDtm) {
            this.merchantTxnDtm = merchantTxnDtm;
        }

        /**
         * @return The netsMidIndicator.
         */
        public String getNetsMidIndicator() {
            return netsMidIndicator;
        }

        /**
         * @param netsMidIndicator The netsMidIndicator.
         */
        public void setNetsMidIndicator(String netsMidIndicator) {
            this.netsMidIndicator = netsMidIndicator;
        }

        /**
         * @return The netsMid.
         */
        public String getNetsMid() {
            return netsMid;
        }

        /**
         * @param netsMid The netsMid.
         */
        public void setNetsMid(String netsMid) {
            this.netsMid = netsMid;
        }

        /**
         * @return The paymentType.
         */
        public String getPaymentType() {
            return paymentType;
        }

        /**
         * @param paymentType The paymentType.
         */
        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        /**
         * @return The paymentMode.
         */
        public String getPaymentMode() {
            return paymentMode;
        }

        /**
         * @param paymentMode The paymentMode.
         */
        public void setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
        }

        /**
         * @return The netsTxnMsg.
         */
        public String getNetsTxnMsg() {
            return netsTxnMsg;
        }

        /**
         * @param netsTxnMsg The netsTxnMsg.
         */
        public void setNetsTxnMsg(String netsTxnMsg) {
            this.netsTxnMsg = netsTxnMsg;
        }

        /**
         * @return The netsTxnRef.
         */
        public String getNetsTxnRef() {
            return netsTxnRef;
        }

        /**
         * @param netsTxnRef The netsTxnRef.
         */
        public void setNetsTxnRef(String netsTxnRef) {
            this.netsTxnRef = netsTxnRef;
        }

        /**
         * @return The netsTxnDtm.
         */
        public String getNetsTxnDtm() {
            return netsTxnDtm;
        }

        /**
         * @param netsTxnDtm The netsTxnDtm.
         */
        public void setNetsTxnDtm(String netsTxnDtm) {
            this.netsTxnDtm = netsTxnDtm;
        }

        /**
         * @return The netsAmountDeducted.
         */
        public String getNetsAmountDeducted() {
            return netsAmountDeducted;
        }

        /**
         * @param netsAmountDeducted The netsAmountDeducted.
         */
        public void setNetsAmountDeducted(String netsAmountDeducted) {
            this.netsAmountDeducted = netsAmountDeducted;
        }

        /**
         * @return The merchantTxnRef.
         */
        public String getMerchantTxnRef() {
            return merchantTxnRef;
        }

        /**
         * @param merchantTxnRef The merchantTxnRef.
         */
        public void setMerchantTxnRef(String merchantTxnRef) {
            this.merchantTxnRef = merchantTxnRef;
        }

        /**
         * @return The maskPan.
         */
        public String getMaskPan() {
            return maskPan;
        }

        /**
         * @param maskPan The maskPan.
         */
        public void setMaskPan(String maskPan) {
            this.maskPan = maskPan;
        }

        /**
         * @return The txnRand.
         */
        public String getTxnRand() {
            return txnRand;
        }

        /**
         * @param txnRand The txnRand.
         */
        public void setTxnRand(String txnRand) {
            this.txnRand = txnRand;
        }

        /**
         * @return The actionCode.
         */
        public String getActionCode() {
            return actionCode;
        }

        /**
         * @param actionCode The actionCode.
         */
        public void setActionCode(String actionCode) {
            this.actionCode = actionCode;
        }

        /**
         * @return The merchantTimeZone.
         */
        public String getMerchantTimeZone() {
            return merchantTimeZone;
        }

        /**
         * @param merchantTimeZone The merchantTimeZone.
         */
        public void setMerchantTimeZone(String merchantTimeZone) {
            this.merchantTimeZone = merchantTimeZone;
        }

        /**
         * @return The currencyCode.
         */
        public String getCurrencyCode() {
            return currencyCode;
        }

        /**
         * @param currencyCode The currencyCode.
         */
        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        /**
         * @return The bankAuthId.
         */
        public String getBankAuthId() {
            return bankAuthId;
        }

        /**
         * @param bankAuthId The bankAuthId.
         */
        public void setBankAuthId(String bankAuthId) {
            this.bankAuthId = bankAuthId;
        }

    }

    /**
     * Stays null when the response has no msg object, so callers must check getMsg() before
     * calling Msg getters or they get a NullPointerException.
     */
    @SerializedName("msg")
    @Expose
    private Msg msg;


    /**
     * @return The netsMid.
     */
    public String getNetsMid() {
        // Gets only the top-level netsMid; the value inside msg is read with
        // getMsg().getNetsMid().
        return netsMid;
    }

    /**
     * @param netsMid The netsMid
     */
    public void setNetsMid(String netsMid) {
        this.netsMid = netsMid;
    }

    /**
     * @return The paymentMode.
     */
    public String getPaymentMode() {
        return paymentMode;
    }

    /**
     * @param paymentMode The paymentMode
     */
    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * @return The txnRand.
     */
    public String getTxnRand() {
        return txnRand;
    }

    /**
     * @param txnRand The txnRand
     */
    public void setTxnRand(String txnRand) {
        this.txnRand = txnRand;
    }

    /**
     * @return The merchantTxnRef.
     */
    public String getMerchantTxnRef() {
        return merchantTxnRef;
    }

    /**
     * @param merchantTxnRef The merchantTxnRef
     */
    public void setMerchantTxnRef(String merchantTxnRef) {
        this.merchantTxnRef = merchantTxnRef;
    }

    /**
     * @return The netsTxnStatus.
     */
    public String getNetsTxnStatus() {
        return netsTxnStatus;
    }

    /**
     * @param netsTxnStatus The netsTxnStatus
     */
    public void setNetsTxnStatus(String netsTxnStatus) {
        this.netsTxnStatus = netsTxnStatus;
    }

    /**
     * @return The netsAmountDeducted.
     */
    public String getNetsAmountDeducted() {
        return netsAmountDeducted;
    }

    /**
     * @param netsAmountDeducted The netsAmountDeducted
     */
    public void setNetsAmountDeducted(String netsAmountDeducted) {
        this.netsAmountDeducted = netsAmountDeducted;
    }

    /**
     * @return The netsTxnRespCode.
     */
    public String getNetsTxnRespCode() {
        return netsTxnRespCode;
    }

    /**
     * @param netsTxnRespCode The netsTxnRespCode
     */
    public void setNetsTxnRespCode(String netsTxnRespCode) {
        this.netsTxnRespCode = netsTxnRespCode;
    }


    /**
     * @return The msg.
     */
    public Msg getMsg() {
        // Returns the held Msg itself, not a copy, so setters called on the result change this
        // response.
        return msg;
    }

    /**
     * @param msg The msg
     */
    public void setMsg(Msg msg) {
        // Replaces the whole Msg; passing null drops every nested value at once.
        this.msg = msg;
    }

    /**
     * Null unless the JSON carried an errorCode key, since this class sets no default.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getSs() {
        return ss;
    }

    public void setSs(String ss) {
        this.ss = ss;
    }

    /**
     * Returned as sent, with no URL parsing or validation.
     */
    public String getAcsUrl() {
        return acsUrl;
    }

    /**
     * Stores the value unchecked; null and empty strings are accepted.
     */
    public void setAcsUrl(String acsUrl) {
        this.acsUrl = acsUrl;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getTermUrl() {
        return termUrl;
    }

    public void setTermUrl(String termUrl) {
        this.termUrl = termUrl;
    }

}
