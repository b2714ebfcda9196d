/*
 * Robolectric tests of the app's start path. PermissionActivity is the launcher entry: it asks for
 * three permissions, or forwards at once when they are held, and starts StartActivity with the
 * incoming extras. StartActivity then puts launcher.lib and launcher_ver.xml under external
 * storage and starts MenuFileActivity with the project extras. It does not start it when a copy of
 * another version is already there. A last test sends the broadcasts the app listens for, so a
 * manifest receiver that fails surfaces.
 */
package com.bralador.modelexecutor80.FightSimulator_1385354829;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The directory under external storage where the tests expect StartActivity to place the
     * launcher files.
     */
    private static File launcherDir() {
        return new File(Environment.getExternalStorageDirectory(), "ModelExecutor/1.0.0");
    }

    /** Runs the main looper until the splash's delayed start has run (it is posted from a thread). */
    private static void pastSplash(StartActivity activity) throws InterruptedException {
        // Runs up to 100 rounds. The real 20 ms sleep lets the background thread post its
        // callback, then the paused looper advances 3 s so delayed messages run. The loop ends
        // early once the activity finishes, so it takes about 2 s of real time at most.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    /**
     * With no launcher files present, StartActivity creates both and starts MenuFileActivity with
     * the executor flag, the project name, its own source version and the start-layout flag.
     */
    @Test
    public void firstStartCopiesTheEngineAndStartsTheLauncher() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        pastSplash(activity);

        assertTrue(new File(launcherDir(), "launcher.lib").isFile());
        assertTrue(new File(launcherDir(), "launcher_ver.xml").isFile());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralador.pqandroid.menu.MenuFileActivity", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("BKOPENEXECUTOR", false));
        assertEquals("FightSimulator", started.getStringExtra("BKPROJECTNAME"));
        // The version extra must equal StartActivity.nSrcVer; the default of -1 makes a missing
        // extra fail.
        assertEquals(StartActivity.nSrcVer, started.getIntExtra("BKAPKEXECUTORVERSION", -1));
        assertTrue(started.getBooleanExtra("BKISSTARTLAYOUT", false));
    }

    @Test
    public void aCopyOfAnotherVersionStopsTheStart() throws Exception {
        File dir = launcherDir();
        // mkdirs returns true only when it creates the directory, so this also asserts that the
        // test starts with no launcher directory.
        assertTrue(dir.mkdirs());
        new FileOutputStream(new File(dir, "launcher.lib")).close();
        FileOutputStream ver = new FileOutputStream(new File(dir, "launcher_ver.xml"));
        // A version file naming version 0.9, placed next to an empty launcher.lib.
        ver.write("<launcher name=\"launcher\" version=\"0.9\" />".getBytes("UTF-8"));
        ver.close();

        StartActivity activity = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        pastSplash(activity);

        // The activity closes itself instead of starting anything.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The app's start as Android makes it: its launcher intent, with an extra as a notification brings one. */
    private static Intent launchIntent() {
        // Uses the package manager's launch intent, so the test also checks which activity the
        // manifest marks as the launcher.
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtra("BKMODELVARIABLE", "v1");
    }

    /**
     * The first run: nothing starts before the tap, the tap requests three permissions, and
     * granting all three starts StartActivity with the original extras and closes the screen.
     */
    @Test
    public void aFirstStartAsksForThePermissionsAndGoesOnWithTheExtrasOnceGranted() {
        Intent intent = launchIntent();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.permissionBtn).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);

        // The test answers with request code 1000, and the results array has the same length as
        // the permissions that were asked for.
        activity.onRequestPermissionsResult(1000, asked, new int[] {
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v1", started.getStringExtra("BKMODELVARIABLE"));
        assertTrue(activity.isFinishing());
    }

    /**
     * With all three permissions granted beforehand, the activity forwards during setup, and
     * findViewById then finds no permission button.
     */
    @Test
    public void withThePermissionsHeldTheStartGoesStraightOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, launchIntent()).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v1", started.getStringExtra("BKMODELVARIABLE"));
        assertNull(activity.findViewById(R.id.permissionBtn));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapOnceThePermissionsAreHeldGoesOn() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, launchIntent()).setup().get();
        // granted in the system settings while the screen stays open
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permissions now held, the tap starts StartActivity without making a new
        // request.
        activity.findViewById(R.id.permissionBtn).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends each action addressed to this package only, so that only its own receivers get it;
     * idling the looper then delivers them.
     */
    @Test
    public void theBroadcastsTheCodeRegistersForReachNoManifestReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        for (String strAction : new String[] {ConnectivityManager.CONNECTIVITY_ACTION, "android.intent.action.PHONE_STATE", "com.bralador.pqandroid.ON_NEW_FCM_TOKEN"}) {
            context.sendBroadcast(new Intent(strAction).setPackage(context.getPackageName()));
        }
        // a receiver in the manifest that the platform can't create or that needs an activity would throw here
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One denied answer among the results is enough: nothing starts and the screen finishes.
     */
    @Test
    public void oneRefusedPermissionClosesTheScreen() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.onRequestPermissionsResult(1000,
                new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
