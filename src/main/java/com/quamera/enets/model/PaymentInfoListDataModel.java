/*
 * Pairs a netsMid with a paymtSvcId, each bound by Gson to the JSON key of the same name. Lists of
 * these fill paymtSvcInfoList in PaymentMethodResponseDataModel.message.
 */
package com.quamera.enets.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so it can travel inside that Serializable message object, whose list elements must
 * also be serializable.
 */
public final class PaymentInfoListDataModel implements Serializable {

    @SerializedName("netsMid")
    @Expose
    private String netsMid;
    @SerializedName("paymtSvcId")
    @Expose
    private String paymtSvcId;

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
     * @return The paymtSvcId
     */
    public String getPaymtSvcId() {
        return paymtSvcId;
    }

    /**
     * @param paymtSvcId The paymtSvcId
     */
    public void setPaymtSvcId(String paymtSvcId) {
        this.paymtSvcId = paymtSvcId;
    }
}
