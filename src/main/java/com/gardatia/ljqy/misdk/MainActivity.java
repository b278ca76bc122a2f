/*
 * Bridges a Unity game to the MiCommplatform game SDK. Unity calls the public methods by name to
 * start login, payment, role reporting and exit, and the SDK reports back through the two listener
 * methods. Those callbacks post a message to DemoHandler, which turns each outcome into a
 * "type,payload" string sent to the Unity object SdkConnector through RecvFromSdk. Login outcomes
 * are posted as the three MSG_ constants, while pay results are posted as the raw SDK code. The
 * pending order id in strCurPayOrderId is set by DoPay and cleared by every pay result.
 */
package com.gardatia.ljqy.misdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MainActivity extends UnityPlayerActivity implements OnLoginProcessListener, OnPayProcessListener {

    private String session = null;

    /**
     * Static so DemoHandler can read it; it is assigned before MSG_LOGIN_SUCCESS is posted, so the
     * success branch never sees a stale or null value from this login.
     */
    private static MiAccountInfo accountInfo;

    /**
     * Empty means no payment is pending; the value is also the payload of every pay result sent to
     * Unity.
     */
    private String strCurPayOrderId = "";
    // 登录成功
    public final static int MSG_LOGIN_SUCCESS = 30000;
    // 登录失败
    public final static int MSG_LOGIN_FAILED = 40000;
    // 重复登录
    public final static int MSG_DO_NOT_REPEAT_OPERATION = 70000;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so handleMessage runs there.
     */
    private Handler handler = new DemoHandler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runOnUiThread( ()->{ alertUserAgreement(); });
    }


    private void alertUserAgreement() {
        // The preference file and its key share one name; the default of false makes a first
        // launch show the dialog.
        SharedPreferences preferences = getSharedPreferences("userAgreementResult", MODE_PRIVATE);
        boolean isAgreedUA = preferences.getBoolean("userAgreementResult", false);
        if (isAgreedUA) {
            // Once agreement is stored, the SDK is told on every launch without asking again.
            MiCommplatform.getInstance().onUserAgreed(this);
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("重要提示");
        dialog.setMessage(MiAppApplication.strPrivateProto);
        dialog.setPositiveButton("同意", (DialogInterface dialogInterface, int which) -> {
            MiCommplatform.getInstance().onUserAgreed(this);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("userAgreementResult",true);
            editor.apply();
            dialogInterface.dismiss();
        });
        // Refusing ends the process without storing anything, so the dialog appears again on the
        // next launch.
        dialog.setNegativeButton("拒绝", (DialogInterface dialogInterface, int which) -> {
            dialogInterface.dismiss();
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        dialog.create().show();
    }

    @Override
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        // A code of 0 means success and -18006 is reported as a repeat login; any other code, such
        // as -1, counts as a failure.
        if (code == 0) {
            MainActivity.accountInfo = accountInfo;
            this.session = accountInfo.getSessionId();
            handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
        } else if (-18006 == code) {
            handler.sendEmptyMessage(MSG_DO_NOT_REPEAT_OPERATION);
        } else {
            handler.sendEmptyMessage(MSG_LOGIN_FAILED);
        }

    }

    // Pay result codes are handled by DemoHandler
    @Override
    public void finishPayProcess(int code) {
        // The code itself becomes the message type, so DemoHandler's switch maps it, for example
        // -12 to PayCancel.
        handler.sendEmptyMessage(code);
    }


    // call by u3d
    public void XiaomiLogin() {
        // The activity serves as both the context and the login listener, so the result arrives in
        // finishLoginProcess.
        MiCommplatform.getInstance().miLogin(this, this);
    }

    public void ExitGame() {
        MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {

            @Override
            public void onExit(int code) {
                Log.e("errorCode===", code + "");
                // Only 10001 ends the process; any other code leaves the game running.
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }


    public void SendPlayerInfo(String strPlayerInfo) {

        // The pipe is escaped because split takes a regex. "7|Ann|12|s1|East" fills all five
        // fields, but "7|Ann|12|s1|" yields four parts, since trailing empty strings are dropped,
        // and leaves the role fields unset.
        String[] pInfoArr = strPlayerInfo.split("\\|");
        RoleData roleData = new RoleData();
        if (pInfoArr.length == 5) {
            roleData.setRoleId(pInfoArr[0]);
            roleData.setRoleName(pInfoArr[1]);
            roleData.setLevel(pInfoArr[2]);
            roleData.setServerId(pInfoArr[3]);
            roleData.setServerName(pInfoArr[4]);
        }

        // The zone is fixed for every submission, even when the role fields were not filled.
        roleData.setZoneId("z1");
        roleData.setZoneName("小米");

        MiCommplatform.getInstance().submitRoleData(this, roleData);
    }


    public void DoPay(String strPayInfo) {
        // Expects "price|orderId|userInfo"; for example, "600|A1|gold" asks for an amount of 600
        // with order A1.
        String[] payInfoArr = strPayInfo.split("\\|");

        if (payInfoArr.length == 3) {
            // Only one payment may be in flight: a non-empty order id makes further calls return
            // silently until a result code in DemoHandler or a failed SDK call clears it.
            if (strCurPayOrderId.length() == 0) {
                // A non-numeric price throws here, before the order id is stored, so no payment is
                // left marked as pending.
                int iPrice = Integer.parseInt(payInfoArr[0]);

                strCurPayOrderId = payInfoArr[1];
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                miBuyInfo.setCpOrderId(strCurPayOrderId);
                miBuyInfo.setCpUserInfo(payInfoArr[2]);
                miBuyInfo.setAmount(iPrice);
                try {
                    // The result arrives later through finishPayProcess; only exceptions thrown by
                    // this call itself are handled below.
                    MiCommplatform.getInstance().miUniPay(this, miBuyInfo, this);
                } catch (Exception e) {
                    e.printStackTrace();
                    SendMsgToUnity("PayError", strCurPayOrderId);
                    strCurPayOrderId = "";
                }
            }
        }

    }

    public void LogMsg(String msg) {
        LogToUnity(msg);
    }

    public static void SendMsgToUnity(String msgType, String msg) {
        // Unity receives one string such as "PaySuccess,A1", and the type before the first comma
        // selects the outcome.
        UnityPlayer.UnitySendMessage("SdkConnector", "RecvFromSdk", String.format("%s,%s", msgType, msg));

    }

    private class DemoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_LOGIN_SUCCESS:
                    // LogToUnity and SendMsgToUnity share one Unity entry point; only the SdkDebug
                    // type separates debug text from results.
                    LogToUnity("MiGameSDK Success" + "\nuid:" + accountInfo.getUid()
                            + "\nsessionId:" + accountInfo.getSessionId() + "\nnikeName:"
                            + accountInfo.getNikename());
                    // The payload joins uid, nickname and session id with pipes.
                    SendMsgToUnity("MiLoginOk", accountInfo.getUid() + "|" + accountInfo.getNikename() + "|" + accountInfo.getSessionId());
                    break;

                case MSG_LOGIN_FAILED:
                    LogToUnity("登录失败");
                    SendMsgToUnity("MiLoginFailed", "");
                    break;

                case MSG_DO_NOT_REPEAT_OPERATION:
                    LogToUnity("重复登录");
                    SendMsgToUnity("MiLoginRepeat", "");
                    break;

                // Pay results reported by the SDK
                case 0:
                    SendMsgToUnity("PaySuccess", strCurPayOrderId);
                    strCurPayOrderId = "";
                    break;

                // Both codes are reported to Unity as a cancel.
                case -12:
                case -18004:
                    SendMsgToUnity("PayCancel", strCurPayOrderId);
                    strCurPayOrderId = "";
                    break;

                case -18006:
                    SendMsgToUnity("PayActionExcuted", strCurPayOrderId);
                    strCurPayOrderId = "";
                    break;

                case -102:
                    SendMsgToUnity("PayErrorNoLongi", strCurPayOrderId);
                    strCurPayOrderId = "";
                    break;

                // -18003 and any code not listed above fall through to PayError; if no order is
                // pending, the payload is empty.
                case -18003:
                default:
                    SendMsgToUnity("PayError", strCurPayOrderId);
                    strCurPayOrderId = "";
                    break;
            }
        }
    }


    public static void LogToUnity(String msg) {
        // The SdkDebug prefix lets the Unity side tell log text apart from result messages that
        // use the same method.
        UnityPlayer.UnitySendMessage("SdkConnector", "RecvFromSdk", String.format("SdkDebug,%s", msg));
    }


}
