/*
 * Robolectric tests that drive MainActivity through the agreement dialog, sign-in, payment, role
 * submission and exit, using the stubbed Xiaomi SDK and Unity bridge. Each test starts from a
 * newly set-up activity. Results are read back from logged lines: the Unity stub logs every
 * message under tag Unity, and the SDK stub logs pay and role calls under MiCommplatform. Most
 * actions are followed by idling the main looper so queued work runs before the assertions. signIn
 * accepts the agreement and then logs in, which the SDK stub allows only from the activity that
 * agreed.
 */
package com.gardatia.ljqy.misdk;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks a button on the most recently shown dialog, whichever one that is, then idles; it
     * throws if no dialog was shown.
     */
    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private String lastToUnity() {
        List<String> sent = logs("Unity");
        // Messages arrive as SdkConnector.RecvFromSdk: payload; this returns the newest payload
        // and throws if none was sent.
        return sent.get(sent.size() - 1).replace("SdkConnector.RecvFromSdk: ", "");
    }

    private void login() {
        activity.XiaomiLogin();
        idle();
    }

    private void signIn() {
        press(BUTTON_POSITIVE);
        login();
    }

    private boolean killed() {
        return ShadowProcess.wasKilled(Process.myPid());
    }

    @Test
    public void agreementIsShownOnceAgreed() {
        assertTrue(activity.getApplication() instanceof MiAppApplication);
        assertEquals(MiAppApplication.strPrivateProto,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(BUTTON_POSITIVE);
        // Clearing the recorded dialog lets the null check below prove that the relaunch showed no
        // agreement dialog.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The relaunched activity is a new object, and the stub rejects logins from any activity
        // other than the one that agreed, so this passes only if the agreement is registered
        // again.
        login();
        assertTrue(lastToUnity().startsWith("MiLoginOk,"));
    }

    @Test
    public void refusingKillsAndStoresNothing() {
        press(BUTTON_NEGATIVE);
        assertTrue(killed());
        // Refusing must write nothing to the agreement preferences.
        assertTrue(activity.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void loginSendsDebugThenAccount() {
        signIn();
        assertEquals(2, logs("Unity").size());
        // The uid comes after the 10-character prefix MiLoginOk, and the stub's uid is always six
        // digits, so for MiLoginOk,482913|… characters 10 to 16 give 482913.
        assertTrue(logs("Unity").get(0).contains("SdkDebug,MiGameSDK Success\nuid:" + lastToUnity().substring(10, 16)));
        // The payload is uid|nickname|session id; the stub makes the nickname 游客 plus the uid and
        // the session a 36-character UUID.
        assertTrue(lastToUnity().matches("MiLoginOk,\\d+\\|游客\\d+\\|[-0-9a-f]{36}"));
    }

    @Test
    public void loginFailsBeforeAgreementRepeatsAndCarriesTheAccount() {
        login();
        // Before agreement, the stub answers -102, which is expected to be reported with an empty
        // payload.
        assertEquals("MiLoginFailed,", lastToUnity());
        signIn();
        // A second login while signed in gets -18006 from the stub.
        login();
        assertEquals("MiLoginRepeat,", lastToUnity());
        // Calling the listener directly checks the payload format with known values.
        activity.finishLoginProcess(0, new MiAccountInfo("u7", "Ann", "s9"));
        idle();
        assertEquals("MiLoginOk,u7|Ann|s9", lastToUnity());
    }

    @Test
    public void playerInfoIsSubmittedWithZone() {
        activity.SendPlayerInfo("r2|Ann|7|s3|Three");
        activity.SendPlayerInfo("solo");
        // A string with fewer than five fields is expected to leave every role field null, while
        // zone id z1 and zone name 小米 are always set.
        assertEquals(List.of("role data r2|Ann|7|s3|Three|z1|小米", "role data null|null|null|null|null|z1|小米"),
                logs("MiCommplatform"));
    }

    @Test
    public void payIsCancelledFromItsDialog() {
        signIn();
        activity.DoPay("300|ord-9|vip");
        // The stub's pay dialog has only a cancel button, which answers -18004.
        press(BUTTON_NEGATIVE);
        assertEquals("PayCancel,ord-9", lastToUnity());
    }

    @Test
    public void payResultsSendTheirMessageAndClearTheGuard() {
        // Before sign-in, the stub answers -102 at once, which is expected as PayErrorNoLongi.
        activity.DoPay("1|out|u");
        idle();
        assertEquals("PayErrorNoLongi,out", lastToUnity());
        signIn();
        // Codes and the message type each should produce, paired by index; for example, i = 3
        // sends -18006 and expects PayActionExcuted,o3.
        int[] codes = {0, -12, -18004, -18006, -102, -18003, -1};
        String[] types = {"PaySuccess", "PayCancel", "PayCancel", "PayActionExcuted", "PayErrorNoLongi", "PayError", "PayError"};
        for (int i = 0; i < codes.length; i++) {
            activity.DoPay("5|o" + i + "|u");
            // A second order while one is pending must be dropped before it reaches the SDK.
            activity.DoPay("5|ignored|u");
            activity.finishPayProcess(codes[i]);
            idle();
            assertEquals(types[i] + ",o" + i, lastToUnity());
        }
        // One pay log from the early attempt plus one per loop order gives 1 + 7 = 8, so no
        // duplicate order reached the SDK.
        assertEquals(8, logs("MiCommplatform").size());
    }

    @Test
    public void payGuardStaysClearOnBadInputAndFailedCall() throws InterruptedException {
        signIn();
        // With only two fields, the order is expected to be dropped without an exception and
        // without calling the SDK.
        activity.DoPay("5|o1");
        assertThrows(NumberFormatException.class, () -> activity.DoPay("x|o2|u"));
        // On Unity's thread, with no looper, the SDK throws
        Thread unity = new Thread(() -> activity.DoPay("5|o3|u"));
        unity.start();
        unity.join();
        assertEquals("PayError,o3", lastToUnity());
        activity.DoPay("5|o4|u");
        // Only o3 and o4 reached the SDK; o4 getting through shows that neither the bad inputs nor
        // the failed call left a payment pending.
        assertEquals(List.of("pay order o3, amount 5, user info u", "pay order o4, amount 5, user info u"),
                logs("MiCommplatform"));
    }

    @Test
    public void exitEndsOnlyOnExitAnswer() {
        activity.ExitGame();
        press(BUTTON_NEGATIVE);
        // Cancel, which gives 10002 from the stub, must keep the process alive; quit, which gives
        // 10001, must kill it.
        assertFalse(killed());
        activity.ExitGame();
        press(BUTTON_POSITIVE);
        assertTrue(killed());
    }

    @Test
    public void logMsgReachesUnity() {
        activity.LogMsg("hi");
        assertEquals("SdkDebug,hi", lastToUnity());
    }
}
