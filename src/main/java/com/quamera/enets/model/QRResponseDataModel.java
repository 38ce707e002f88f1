package com.quamera.enets.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Java class for the QR payment response.
 *
 */
public class QRResponseDataModel {

    @SerializedName("msg")
    @Expose
    private Msg msg;

    /**
     * Non-static inner class, filled by Gson from "msg".
     */
    public final class Msg {

        @SerializedName("qrData")
        @Expose
        private String qrData;
        @SerializedName("netsTxnStatus")
        @Expose
        private String netsTxnStatus;

        /**
         * @return The qrData
         */
        public String getQrData() {
            return qrData;
        }

        /**
         * @return The netsTxnStatus
         */
        public String getNetsTxnStatus() {
            return netsTxnStatus;
        }
    }

    /**
     * @return The msg, null when the response has none
     */
    public Msg getMsg() {
        return msg;
    }
}
