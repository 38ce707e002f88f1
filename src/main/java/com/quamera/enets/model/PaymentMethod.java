/*
 * Pairs a display name with a Bitmap image through plain getters and setters, with no JSON mapping
 * or serialization.
 */
package com.quamera.enets.model;

import android.graphics.Bitmap;

public final class PaymentMethod {
    private String      name;
    private Bitmap payImg;

    public String getName() {
        return name;
    }

    public Bitmap getPayImg() {
        return payImg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayImg(Bitmap payImg) {
        this.payImg = payImg;
    }
}
