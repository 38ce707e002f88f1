/*
 * Holds the payment-method response that Gson maps from JSON: a top-level ss string and a msg
 * object bound to the inner class message. message carries transaction identifiers, status codes,
 * the amount, end URLs, RSA modulus and exponent text, language, a list of merchant service names
 * and a list of PaymentInfoListDataModel entries. The outer class, message and the list elements
 * are all Serializable, and the default lists are ArrayLists, which are Serializable too. All
 * scalar values are Strings, and accessors read or write fields directly, with no copying or
 * checks.
 */
package com.quamera.enets.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java class for PaymentMethodResponseDataModel.
 *
 */
public final class PaymentMethodResponseDataModel implements Serializable {

    /**
     * Top-level ss. message has its own ss field bound to the same key, and each is filled only
     * from its own level.
     */
    @SerializedName("ss")
    @Expose
    private String ss;

    /**
     * Null when the JSON has no msg object, so results of getMsg() must be checked before use.
     */
    @SerializedName("msg")
    @Expose
    private message msg;

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing
     * PaymentMethodResponseDataModel, and Java serialization of a message also writes that outer
     * object. Code elsewhere must create one as response.new message().
     */
    public final class message implements Serializable
    {
        @SerializedName("stageRespCode")
        @Expose
        private String stageRespCode;
        /**
         * netsTxnStatus and stageRespCode also appear in CCResponseDataModel.Msg, but the two
         * classes are separate and nothing here links their values.
         */
        @SerializedName("netsTxnStatus")
        @Expose
        private String netsTxnStatus;
        /**
         * submissionMode, clientType, language and the two end URLs exist only in this class, not
         * in CCResponseDataModel.Msg.
         */
        @SerializedName("submissionMode")
        @Expose
        private String submissionMode;
        @SerializedName("merchantTxnDtm")
        @Expose
        private String merchantTxnDtm;
        /**
         * This netsMid shares its name with the netsMid in each paymtSvcInfoList entry; this class
         * does not check that they agree.
         */
        @SerializedName("netsMid")
        @Expose
        private String netsMid;
        @SerializedName("paymentType")
        @Expose
        private String paymentType;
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
         * A String, so a JSON number such as 25.00 arrives through Gson as its text and must be
         * parsed before any arithmetic.
         */
        @SerializedName("txnAmount")
        @Expose
        private String txnAmount;
        @SerializedName("merchantTxnRef")
        @Expose
        private String merchantTxnRef;
        @SerializedName("txnRand")
        @Expose
        private String txnRand;
        /**
         * actionCode exists only here, not at the top level, so it is reached through
         * getMsg().getActionCode().
         */
        @SerializedName("actionCode")
        @Expose
        private String actionCode;
        @SerializedName("merchantTimeZone")
        @Expose
        private String merchantTimeZone;
        @SerializedName("currencyCode")
        @Expose
        private String currencyCode;
        /**
         * netsTxnRespCode sits inside message here, whereas CCResponseDataModel keeps it at the
         * top level.
         */
        @SerializedName("netsTxnRespCode")
        @Expose
        private String netsTxnRespCode;
        @SerializedName("clientType")
        @Expose
        private String clientType;
        /**
         * Both end URLs are plain text, with no URL parsing or validation.
         */
        @SerializedName("s2sTxnEndURL")
        @Expose
        private String s2sTxnEndURL;
        @SerializedName("b2sTxnEndURL")
        @Expose
        private String b2sTxnEndURL;
        @SerializedName("ss")
        @Expose
        private String ss;
        /**
         * Starts as an empty ArrayList for instances made with a constructor. A JSON array
         * replaces the whole list, and an explicit JSON null sets the field to null.
         */
        @SerializedName("merchantSvcList")
        @Expose
        private List<String> merchantSvcList = new ArrayList<String>();
        /**
         * Kept as raw text; this class neither parses it nor checks that it pairs with
         * rsaExponent.
         */
        @SerializedName("rsaModulus")
        @Expose
        private String rsaModulus;
        /**
         * Gson reads the element type from the generic field declaration, so each JSON object
         * becomes a PaymentInfoListDataModel holding netsMid and paymtSvcId.
         */
        @SerializedName("paymtSvcInfoList")
        @Expose
        private List<PaymentInfoListDataModel> paymtSvcInfoList = new ArrayList<PaymentInfoListDataModel>();
        /**
         * The exponent's text as received; null when the key is absent, with no default.
         */
        @SerializedName("rsaExponent")
        @Expose
        private String rsaExponent;
        /**
         * language is free text, with no format check.
         */
        @SerializedName("language")
        @Expose
        private String language;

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
         * @return The netsTxnStatus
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
         * @return The submissionMode
         */
        public String getSubmissionMode() {
            return submissionMode;
        }

        /**
         * @param submissionMode The submissionMode
         */
        public void setSubmissionMode(String submissionMode) {
            this.submissionMode = submissionMode;
        }

        /**
         * @return The merchantTxnDtm
         */
        public String getMerchantTxnDtm() {
            return merchantTxnDtm;
        }

        /**
         * @param merchantTxnDtm The merchantTxnDtm
         */
        public void setMerchantTxnDtm(String merchantTxnDtm) {
            this.merchantTxnDtm = merchantTxnDtm;
        }

        /**
         * @return The netsMid
         */
        public String getNetsMid() {
            return netsMid;
        }

        /**
         * @param netsMid The netsMid
         */
        public void setNetsMid(String netsMid) {
            this.netsMid = netsMid;
        }

        /**
         * @return The paymentType
         */
        public String getPaymentType() {
            return paymentType;
        }

        /**
         * @param paymentType The paymentType
         */
        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        /**
         * @return The netsTxnMsg
         */
        public String getNetsTxnMsg() {
            return netsTxnMsg;
        }

        /**
         * @param netsTxnMsg The netsTxnMsg
         */
        public void setNetsTxnMsg(String netsTxnMsg) {
            this.netsTxnMsg = netsTxnMsg;
        }

        /**
         * @return The netsTxnRef
         */
        public String getNetsTxnRef() {
            return netsTxnRef;
        }

        /**
         * @param netsTxnRef The netsTxnRef
         */
        public void setNetsTxnRef(String netsTxnRef) {
            this.netsTxnRef = netsTxnRef;
        }

        /**
         * @return The netsTxnDtm
         */
        public String getNetsTxnDtm() {
            return netsTxnDtm;
        }

        /**
         * @param netsTxnDtm The netsTxnDtm
         */
        public void setNetsTxnDtm(String netsTxnDtm) {
            this.netsTxnDtm = netsTxnDtm;
        }

        /**
         * @return The txnAmount
         */
        public String getTxnAmount() {
            return txnAmount;
        }

        /**
         * @param txnAmount The txnAmount
         */
        public void setTxnAmount(String txnAmount) {
            this.txnAmount = txnAmount;
        }

        /**
         * @return The merchantTxnRef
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
         * @return The txnRand
         */
        public String getTxnRand() {
            // Returns only the message-level txnRand; the outer class has no txnRand field.
            return txnRand;
        }

        /**
         * @param txnRand The txnRand
         */
        public void setTxnRand(String txnRand) {
            this.txnRand = txnRand;
        }

        /**
         * @return The actionCode
         */
        public String getActionCode() {
            return actionCode;
        }

        /**
         * @param actionCode The actionCode
         */
        public void setActionCode(String actionCode) {
            this.actionCode = actionCode;
        }

        /**
         * @return The merchantTimeZone
         */
        public String getMerchantTimeZone() {
            return merchantTimeZone;
        }

        /**
         * @param merchantTimeZone The merchantTimeZone
         */
        public void setMerchantTimeZone(String merchantTimeZone) {
            this.merchantTimeZone = merchantTimeZone;
        }

        /**
         * @return The currencyCode
         */
        public String getCurrencyCode() {
            return currencyCode;
        }

        /**
         * @param currencyCode The currencyCode
         */
        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        /**
         * @return The netsTxnRespCode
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
         * @return The clientType
         */
        public String getClientType() {
            return clientType;
        }

        /**
         * @param clientType The clientType
         */
        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        /**
         * @return The s2sTxnEndURL
         */
        public String getS2sTxnEndURL() {
            return s2sTxnEndURL;
        }

        /**
         * @param s2sTxnEndURL The s2sTxnEndURL
         */
        public void setS2sTxnEndURL(String s2sTxnEndURL) {
            this.s2sTxnEndURL = s2sTxnEndURL;
        }

        /**
         * @return The b2sTxnEndURL
         */
        public String getB2sTxnEndURL() {
            return b2sTxnEndURL;
        }

        /**
         * @param b2sTxnEndURL The b2sTxnEndURL
         */
        public void setB2sTxnEndURL(String b2sTxnEndURL) {
            this.b2sTxnEndURL = b2sTxnEndURL;
        }

        /**
         * @return The ss
         */
        public String getSs() {
            // The nested ss, independent of the outer getSs().
            return ss;
        }

        /**
         * @param ss The ss
         */
        public void setSs(String ss) {
            this.ss = ss;
        }



        /**
         * @return The rsaModulus
         */
        public String getRsaModulus() {
            // Returns the modulus text unchanged, leaving any conversion to a number to the
            // caller.
            return rsaModulus;
        }

        /**
         * @param rsaModulus The rsaModulus
         */
        public void setRsaModulus(String rsaModulus) {
            this.rsaModulus = rsaModulus;
        }



        /**
         * @return The rsaExponent
         */
        public String getRsaExponent() {
            return rsaExponent;
        }

        /**
         * @param rsaExponent The rsaExponent
         */
        public void setRsaExponent(String rsaExponent) {
            this.rsaExponent = rsaExponent;
        }

        /**
         * @return The language
         */
        public String getLanguage() {
            return language;
        }

        /**
         * @param language The language
         */
        public void setLanguage(String language) {
            this.language = language;
        }

        /**
         * Returns the live list, so adding or removing items changes this message.
         */
        public List<String> getMerchantSvcList() {
            return merchantSvcList;
        }

        /**
         * Keeps the passed list itself, not a copy; passing null replaces the empty default with
         * null.
         */
        public void setMerchantSvcList(List<String> merchantSvcList) {
            this.merchantSvcList = merchantSvcList;
        }

        /**
         * Also a live list; its elements are the same PaymentInfoListDataModel objects held here.
         */
        public List<PaymentInfoListDataModel> getPaymtSvcInfoList() {
            return paymtSvcInfoList;
        }

        public void setPaymtSvcInfoList(List<PaymentInfoListDataModel> paymtSvcInfoList) {
            this.paymtSvcInfoList = paymtSvcInfoList;
        }
    }

    /**
     * Returns the held message itself, so changes made through its setters show up in this
     * response.
     */
    public message getMsg() {
        return msg;
    }

    /**
     * Replaces the whole message; null clears every nested value together.
     */
    public void setMsg(message msg) {
        this.msg = msg;
    }

    /**
     * Reads only the top-level ss; the one inside msg is read with getMsg().getSs().
     */
    public String getSs() {
        return ss;
    }

    public void setSs(String ss) {
        this.ss = ss;
    }


}
