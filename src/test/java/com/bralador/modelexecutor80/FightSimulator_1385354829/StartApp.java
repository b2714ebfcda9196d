/*
 * Each round builds the activity named by the last started intent, prints it, and then polls the
 * looper for the next start. It asserts nothing, and it stops after ten activities or when a round
 * starts nothing.
 */
package com.bralador.modelexecutor80.FightSimulator_1385354829;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Atom;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Host for the README's start command (not part of the test run): starts the app from its launcher
 * intent as Android would, grants the permissions its permission screen asks for as a user would,
 * runs the main looper past each delay, follows every activity that is started, and prints which activity shows, the texts on its screen and in a dialog shown over it,
 * and for a model activity the atoms of its form (the form draws them on its own canvas).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log output to standard output, so the app's logging interleaves with
        // the printed steps.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // as on a device: external storage mounted, and a running task for the model activity to look up
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A single running task whose top activity is the launcher component; ActivityManager
        // returns it as its task list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The step limit keeps activities that start each other in a cycle from running forever.
        for (int step = 0; intent != null && step < 10; step++) {
            System.out.println("== starting " + intent.getComponent().getClassName() + " " + intent.getExtras());
            // Loads the started class by name, so any activity the app starts can be built,
            // including ones outside this package.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("== shows " + cls.getSimpleName());
            print(activity.getWindow().getDecorView(), "   ");
            // Skipped when the permissions are already held, because the activity then finishes
            // during setup.
            if (activity instanceof PermissionActivity && !activity.isFinishing()) {
                // as the user would: tap its button and grant what it asks for
                activity.findViewById(R.id.permissionBtn).performClick();
                String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
                // Drains the permission request from the list of started intents, so the loop
                // below sees only the app's own next start.
                shadowOf(activity).getNextStartedActivity();	// the system's permission dialog, answered below
                System.out.println("== granting " + Arrays.toString(asked));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                // new int[n] is all zeros, and PERMISSION_GRANTED is 0, so every permission asked
                // for is reported as granted.
                activity.onRequestPermissionsResult(1000, asked, new int[asked.length]);
            }
            intent = null;
            // Up to 100 rounds, each a 20 ms real sleep plus 3 s of looper time, stopping at the
            // first started intent.
            for (int i = 0; i < 100 && intent == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // getLatestDialog can return a dialog that was dismissed earlier, hence the isShowing
            // check.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("== dialog over " + cls.getSimpleName());
                print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "   ");
            }
            // getDocument is null until a model is loaded, and null slots in the atom order are
            // skipped.
            if (activity instanceof MapModelActivity && ((MapModelActivity) activity).getDocument() != null) {
                System.out.println("== atoms of the form");
                for (Atom atom : ((MapModelActivity) activity).getDocument().getAtomByOrder()) {
                    if (atom != null) System.out.println("   " + atom.getClass().getSimpleName() + " " + atom.getVarName() + " "
                            + atom.getRect().getX() + "," + atom.getRect().getY() + " " + atom.getRect().getWidth() + "x" + atom.getRect().getHeight() + ": " + atom.getValue());
                }
            }
            if (intent == null) {
                System.out.println("== " + cls.getSimpleName() + (activity.isFinishing() ? " finished" : " stays") + ", nothing more started");
            }
        }
    }

    /**
     * Prints each visible TextView that has text, buttons included since they are TextViews, and
     * never descends into a hidden group, so its children are not printed either.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
