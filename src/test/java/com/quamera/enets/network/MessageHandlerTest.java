/*
 * Checks that MessageHandler's parsers throw InvalidResponseData for bodies that are not the JSON
 * they expect (HTML, an array, and a field of the wrong type), and that a valid QR body parses
 * through msg.qrData.
 */
package com.quamera.enets.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.quamera.enets.exceptions.InvalidResponseData;

import org.junit.Test;

public class MessageHandlerTest {

    @Test
    public void answersThatAreNotTheirJsonAreRejected() throws Exception {
        MessageHandler handler = MessageHandler.getInstance();
        assertThrows(InvalidResponseData.class, () -> handler.parsePaymentMethodListResponseData("<html>busy</html>"));
        assertThrows(InvalidResponseData.class, () -> handler.parseQRResponseData("[1,2]"));
        assertThrows(InvalidResponseData.class, () -> handler.parseCCResponseData("{\"acsUrl\":{}}"));
        assertEquals("QR1", handler.parseQRResponseData("{\"msg\":{\"qrData\":\"QR1\"}}").getMsg().getQrData());
    }
}
