/*
 * Application class holding the agreement text that MainActivity's launch dialog must show.
 */
package com.gardatia.ljqy.misdk;

import android.app.Application;

public class MiAppApplication extends Application {

    // 用户协议与隐私政策，首次启动时显示
    public static String strPrivateProto = "请阅读《用户协议》和《隐私政策》：我们仅为登录、支付和游戏服务收集必要信息。点击“同意”继续游戏，点击“拒绝”将退出游戏。";
}
