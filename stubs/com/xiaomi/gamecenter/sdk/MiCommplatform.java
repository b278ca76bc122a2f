// Stand-in for the Xiaomi game SDK's sign-in and billing service, which is not rebuilt: a guest signs
// in, and no money is ever taken.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Random;
import java.util.UUID;

public class MiCommplatform {

    private static final MiCommplatform instance = new MiCommplatform();

    private final String uid = String.valueOf(100000 + new Random().nextInt(900000));
    // The activity whose user agreed, and the account signed in there (null: signed out)
    private Activity session;
    private MiAccountInfo account;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        session = activity;
        account = null;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (activity != session) {
            listener.finishLoginProcess(-102, null);
        } else if (account != null) {
            listener.finishLoginProcess(-18006, null);
        } else {
            account = new MiAccountInfo(uid, "游客" + uid, UUID.randomUUID().toString());
            listener.finishLoginProcess(0, account);
        }
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i("MiCommplatform", "pay " + buyInfo);
        if (activity != session || account == null) {
            listener.finishPayProcess(-102);
            return;
        }
        new AlertDialog.Builder(activity).setMessage(buyInfo.toString()).setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> listener.finishPayProcess(-18004)).show();
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        // This stub only logs the role data; the Xiaomi SDK reports it to its service.
        Log.i("MiCommplatform", "role data " + roleData);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        new AlertDialog.Builder(activity).setTitle("退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> listener.onExit(10001))
                .setNegativeButton("取消", (dialog, which) -> listener.onExit(10002)).show();
    }
}
