package com.pritatec.sdk;

/**
 * What the native game calls back into once registerCallBack has handed it this object.
 */
public interface JniBridge {
    void onJniCall(String msg);
}
