package com.rallabex.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.rallabex.sdk.base.floatview.FloatManager;
import com.rallabex.sdk.base.utils.FileUtils;
import com.tencent.tmgp.qyjwjcs.DemoGameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's side in tests: the demo game, granted permissions, screens it opens, bounded waits. */
public final class Host {

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private Host() {
    }

    /** Destroys the game and every screen opened, as the system does with finished activities. */
    public static void closeAll() {
        FloatManager.removeLogoFloatView();
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = screens.get(i);
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
    }

    /**
     * Waits (15 s at most) until no thread is inside one of these classes, the SDK's requests on their way, running
     * the main looper: their answers, and the requests those make, land in this test and not in the next one.
     */
    public static void settle(Class<?>... requesters) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!inside(requesters)) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private static boolean inside(Class<?>[] classes) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                for (Class<?> type : classes) {
                    if (frame.getClassName().startsWith(type.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Waits (10 s at most) until done, running the main looper between looks. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                Thread.sleep(10);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The demo game started with its permissions granted. */
    public static ActivityController<DemoGameActivity> startGame() {
        grantPermissions();
        // a new process: the SDK's paths are those of this test's storage
        FileUtils.DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wanDownload";
        return track(Robolectric.buildActivity(DemoGameActivity.class)).setup();
    }

    /** The view of the given name in root. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String name) {
        return (T) root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    /** The page shown in an activity of fragments (the visible fragment's view). */
    public static View page(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Types into the input row (an include of wan_view_input) of the given name. */
    public static void type(View page, String input, String text) {
        ((EditText) view(view(page, input), "wan_edit_common")).setText(text);
    }

    public static void click(View page, String name) {
        view(page, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends ActivityController<?>> T track(T controller) {
        screens.add(controller);
        return controller;
    }

    /** Opens the screen the given activity started last (the system has destroyed the finished ones by then). */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        for (ActivityController<?> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        return track(Robolectric.buildActivity(type, intent)).setup().get();
    }
}
