// Stand-in for the Xiaomi game SDK: its exit listener.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {

    void onExit(int code);
}
