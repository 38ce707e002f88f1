package com.quamera.enets.model;

import java.io.Serializable;

public final class PaymentResponseDataModel implements Serializable
{

    /**
     * Fields start as "" rather than null, so getters return "" until set. The setters still
     * accept null.
     */
    private String is3D       = "";
    private String txnData    = "";
    private String hmac       = "";
    /**
     * keyID and keyId are two distinct fields with their own accessors; setting one leaves the
     * other unchanged.
     */
    private String keyID      = "";
    /**
     * keyId, stageRespCode and actionCode are package-private, so other classes in
     * com.quamera.enets.model can change them without the setters.
     */
    String keyId = "";
    String stageRespCode = "";
    String actionCode = "";

    /**
     * Private: instances come only from getInstance(), which returns a new object on every call.
     */
    private PaymentResponseDataModel()
    {
    }

    public static PaymentResponseDataModel getInstance()
    {
        return (new PaymentResponseDataModel());
    }

    /**
     * @return the hmac
     */
    public String getHmac()
    {
        return hmac;
    }

    /**
     * @return the is3D
     */
    public String getIs3D()
    {
        return is3D;
    }

    /**
     * @return the keyID
     */
    public String getKeyID()
    {
        return keyID;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getStageRespCode() {
        return stageRespCode;
    }

    public void setStageRespCode(String stageRespCode) {
        this.stageRespCode = stageRespCode;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    /**
     * @return the txnData
     */
    public String getTxnData()
    {
        return txnData;
    }

    /**
     * @param hmac the hmac to set
     */
    public void setHmac(String hmac)
    {
        this.hmac = hmac;
    }

    /**
     * @param is3D the is3D to set
     */
    public void setIs3D(String is3D)
    {
        this.is3D = is3D;
    }

    /**
     * @param keyID the keyID to set
     */
    public void setKeyID(String keyID)
    {
        this.keyID = keyID;
    }

    /**
     * @param txnData the txnData to set
     */
    public void setTxnData(String txnData)
    {
        this.txnData = txnData;
    }

}
