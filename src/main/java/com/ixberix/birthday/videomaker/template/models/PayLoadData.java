/*
 * Wraps one payload string that can be set but has no getter.
 */
package com.ixberix.birthday.videomaker.template.models;

import androidx.annotation.Keep;

@Keep
public class PayLoadData {
    String payLoad;

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }
}
