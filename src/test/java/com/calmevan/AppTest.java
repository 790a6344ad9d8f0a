/*
 * Shared base for Robolectric tests of the app. Before each test, startApp routes requests through
 * StubServer and resets the singletons and permissions. Tests then drive screens with the static
 * helpers. waitFor pumps the main looper until a condition holds or 15 seconds pass, and
 * nextStarted, fragment, dialogWith and waitForText all build on it. Text lookups walk the view
 * tree recursively and read only visible TextViews.
 */
package com.calmevan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.calmevan.base.ActivityManager;
import com.calmevan.util.cache.UserPreferences;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/**
 * Base of the app's tests: the server replacement as the proxy of every request, a fresh user state,
 * and helpers to wait for replies and read what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startApp() {
        server = StubServer.useAsProxy();
        // The app keeps these in process-wide singletons; each test starts as a fresh install.
        UserPreferences.UserPreferencesFactory.getInstance().clear();
        ActivityManager.Companion.getInstance().getActivityStack().clear();
        // Granted up front, so screens that check for phone state, camera, storage or calling
        // permission find them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only after each poll. A condition that already holds returns at
        // once, while one that never holds fails with an AssertionError after about 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The 20 ms sleep gives other threads time to post their replies before the looper is
            // idled again.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits until the activity starts another one and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's list, so a second call for the
        // same start would wait and then time out.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a fragment (a dialog fragment too) of that class with its view. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists, so a dialog fragment that has been
                // added but not yet created is still waited on.
                if (type.isInstance(f) && f.getView() != null) { found[0] = f; return true; }
            }
            return false;
        });
        return (T) found[0];
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(Activity activity, String text) {
        waitFor(() -> text(activity).contains(text));
    }

    public static String latestToast() {
        // With no toast shown yet this returns "" instead of null, so tests can compare with
        // equals directly.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Clicks the view with that id in the activity or an open dialog. */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling the looper runs whatever the click posted, so its effect is already visible to
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The open dialog whose texts contain the text. */
    public static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                StringBuilder sb = new StringBuilder();
                collect(d.getWindow().getDecorView(), sb);
                // isShowing skips dialogs in the shown list that are no longer open. The first
                // open dialog whose text matches wins.
                if (d.isShowing() && sb.toString().contains(text)) { found[0] = d; return true; }
            }
            return false;
        });
        return found[0];
    }

    /** Clicks the visible view of the dialog that shows exactly this text. */
    public static void clickText(Dialog dialog, String text) {
        View v = findText(dialog.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View v, String text) {
        // contentEquals compares the CharSequence as text, so a spanned label with the same
        // characters matches. Visibility is not checked here, and the first TextView in
        // depth-first order is returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the visible views of the activity and of every open dialog. */
    public static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                // Each open dialog's texts follow a "[dialog] " marker, after the activity's own
                // texts.
                sb.append("[dialog] ");
                collect(d.getWindow().getDecorView(), sb);
            }
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all its children, and an empty
        // TextView adds nothing. Each text that is added ends with a newline.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Saves the activity, with its open dialogs drawn over it, as a PNG. */
    public static File png(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that has not been laid out has width or height 0, which createBitmap rejects, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // Each dialog is drawn centred on the activity: a dialog 400 wide over a window 1080
            // wide is shifted right by (1080 - 400) / 2 = 340.
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
