// Stand-in for the Xiaomi game SDK: its payment listener.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    void finishPayProcess(int code);
}
