package com.quamera.enets.network;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quamera.enets.exceptions.InvalidResponseData;
import com.quamera.enets.model.CCResponseDataModel;
import com.quamera.enets.model.PaymentMethodResponseDataModel;
import com.quamera.enets.model.QRResponseDataModel;

/**
 * Parses the gateway's JSON answers into their models.
 */
public final class MessageHandler {

    private static MessageHandler instance;

    private final Gson gson = new Gson();

    private MessageHandler() {}

    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    public PaymentMethodResponseDataModel parsePaymentMethodListResponseData(String json) throws InvalidResponseData {
        return parse(json, PaymentMethodResponseDataModel.class);
    }

    public QRResponseDataModel parseQRResponseData(String json) throws InvalidResponseData {
        return parse(json, QRResponseDataModel.class);
    }

    public CCResponseDataModel parseCCResponseData(String json) throws InvalidResponseData {
        return parse(json, CCResponseDataModel.class);
    }

    private <T> T parse(String json, Class<T> type) throws InvalidResponseData {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new InvalidResponseData("Not a " + type.getSimpleName() + ": " + e.getMessage());
        }
    }
}
