/*
 * Starts the launcher activity named in the package's launch intent, loading its class by
 * reflection and building it with that intent. It then prints and saves what the screen shows.
 */
package com.calmevan;

import android.app.Activity;
import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the host does it: the server replacement, then the manifest's launcher
 * activity; prints what the screen shows and saves it to target/start.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calmevan");
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // waitFor(() -> true) returns after a single looper idle, so work posted during setup has
        // run before the texts are read.
        waitFor(() -> true);
        System.out.println("=== " + launcher.getName() + " shows:\n" + text(activity));
        System.out.println("=== saved " + png(activity, new File("target/start.png")));
    }
}
