/*
 * Message object carrying an int type plus optional int, two string and Bundle payloads. The type
 * comes from the constructor or setMsgType. setExtraVal, setExtraValString and setBundle return
 * this, so they can be chained after construction. setExtraValString2 returns void and has to be
 * called as a separate statement.
 */
package com.drabeno.otto;

import android.os.Bundle;

public class OttoMsg {

    private int msgType;
    private int extraVal;
    private String extraValString;
    private String extraValString2;
    private Bundle bundle;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public OttoMsg(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Leaves msgType at 0 until setMsgType is called.
     */
    public OttoMsg() {
    }

    public int getExtraVal() {
        return extraVal;
    }

    public OttoMsg setExtraVal(int extraVal) {
        this.extraVal = extraVal;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public OttoMsg setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public String getExtraValString() {
        return extraValString;
    }

    public OttoMsg setExtraValString(String extraValString) {
        this.extraValString = extraValString;
        return this;
    }

    public String getExtraValString2() {
        return extraValString2;
    }

    public void setExtraValString2(String extraValString2) {
        this.extraValString2 = extraValString2;
    }
}
