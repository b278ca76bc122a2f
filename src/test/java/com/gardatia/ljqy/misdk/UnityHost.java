/*
 * Plays the engine's side: it sets up MainActivity under Robolectric and runs the
 * semicolon-separated steps in the system property calls. A step is yes or no to press the latest
 * dialog's button, a bare method name to call with no argument, or a method name, a space and one
 * string argument, such as DoPay 300|ord-9|vip.
 */
package com.gardatia.ljqy.misdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

// The start: does Unity's part, as the README says.
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An unset property gives one empty step, which fails as a missing method and is printed.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] parts = call.split(" ", 2);
            try {
                if (call.equals("yes") || call.equals("no")) {
                    ShadowAlertDialog.getLatestAlertDialog().getButton(call.equals("yes")
                            ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                } else if (parts.length == 1) {
                    MainActivity.class.getMethod(call).invoke(activity);
                } else {
                    MainActivity.class.getMethod(parts[0], String.class).invoke(activity, parts[1]);
                }
            } catch (Exception e) {
                // Failures are printed and the run goes on; invocation wrappers are unwrapped to
                // show the activity's own exception.
                System.out.println(e instanceof InvocationTargetException ? e.getCause() : e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // No step runs after the process was killed.
            if (ShadowProcess.wasKilled(Process.myPid())) {
                System.out.println("process ended");
                return;
            }
        }
    }
}
