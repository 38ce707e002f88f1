package com.quamera.enets.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Java class for CC Manager Request.
 *
 */
public class CCRequestDataModel {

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
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Expiry month and year are strings so leading zeros such as "05" reach the JSON as given.
     */
    @SerializedName("expiryMonth")
    @Expose
    private String expiryMonth;
    @SerializedName("expiryYear")
    @Expose
    private String expiryYear;
    @SerializedName("enc")
    @Expose
    private String enc;
    @SerializedName("consumerEmail")
    @Expose
    private String consumerEmail;
    /**
     * Has a setter but no getter. Gson reads fields directly, so the value is still serialised.
     */
    @SerializedName("clientInfo")
    @Expose
    private String clientInfo;
    /**
     * Gson leaves null fields out by default, so any field never set is absent from the request
     * JSON rather than sent as null.
     */
    @SerializedName("apcData")
    @Expose
    private String apcData;

    /**
     *
     * @return
     * The apcData
     */
    public String getApcData() {
        return apcData;
    }

    /**
     *
     * @param apcData
     * The apcData
     */
    public void setApcData(String apcData) {
        this.apcData = apcData;
    }

    /**
     *
     * @return
     * The consumerEmail
     */
    public String getConsumerEmail() {
        return consumerEmail;
    }

    /**
     *
     * @param consumerEmail
     * The consumerEmail
     */
    public void setConsumerEmail(String consumerEmail) {
        this.consumerEmail = consumerEmail;
    }

    /**
     *
     * @return
     * The enc
     */
    public String getEnc() {
        return enc;
    }

    /**
     *
     * @param enc
     * The enc
     */
    public void setEnc(String enc) {
        this.enc = enc;
    }

    /**
     *
     * @return
     * The expiryMonth
     */
    public String getExpiryMonth() {
        return expiryMonth;
    }

    /**
     *
     * @param expiryMonth
     * The expiryMonth
     */
    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    /**
     *
     * @return
     * The expiryYear
     */
    public String getExpiryYear() {
        return expiryYear;
    }

    /**
     *
     * @param expiryYear
     * The expiryYear
     */
    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    /**
     *
     * @return
     * The merchantTxnRef
     */
    public String getMerchantTxnRef() {
        return merchantTxnRef;
    }

    /**
     *
     * @param merchantTxnRef
     * The merchantTxnRef
     */
    public void setMerchantTxnRef(String merchantTxnRef) {
        this.merchantTxnRef = merchantTxnRef;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The netsMid
     */
    public String getNetsMid() {
        return netsMid;
    }

    /**
     *
     * @param netsMid
     * The netsMid
     */
    public void setNetsMid(String netsMid) {
        this.netsMid = netsMid;
    }

    /**
     *
     * @return
     * The paymentMode
     */
    public String getPaymentMode() {
        return paymentMode;
    }

    /**
     *
     * @param paymentMode
     * The paymentMode
     */
    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     *
     * @return
     * The txnRand
     */
    public String getTxnRand() {
        return txnRand;
    }

    /**
     *
     * @param txnRand
     * The txnRand
     */
    public void setTxnRand(String txnRand) {
        this.txnRand = txnRand;
    }

    /**
     *
     * @param clientInfo
     * The clientInfo
     */
    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }


}
