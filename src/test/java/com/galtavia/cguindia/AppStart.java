/*
 * main starts a second JVM on this classpath to run cgu.backend.Backend. It echoes that process's
 * output until a line carries the local URL, then publishes the URL as the system property
 * cgu.api.url before any Robolectric run. It runs NativeScreen through JUnitCore and, if that
 * fails, runs Screen instead. Both classes call launch, which differs only in whether a PNG is
 * written. The backend process is destroyed in a finally block, and the exit code reflects
 * whichever run came last.
 */
package com.galtavia.cguindia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

/**
 * The start command (README): runs the backend replacement as a process, then launches the app as
 * its host would under Robolectric: the Application from the manifest, the LAUNCHER activity, past
 * the splash to the screen it opens, whose text it prints (and a PNG where native graphics loads).
 * Not a test: its name keeps it out of the test run.
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Retrofit hands its callbacks to the main looper only on a Dalvik VM, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        // Reusing this JVM's java binary and classpath lets the child process load the backend
        // class without a separate build.
        String java = System.getProperty("java.home") + "/bin/java";
        Process backend = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "cgu.backend.Backend", "0").redirectErrorStream(true).start();
        int code = 1;
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream()));
            String line;
            // The loop stops on the first line containing the loopback prefix, or at end of stream
            // if the child exits before announcing one. Lines before the URL are printed as they
            // arrive.
            while ((line = out.readLine()) != null && !line.contains("http://127.0.0.1:")) {
                System.out.println(line);
            }
            // A null line means the child closed its output without ever printing a URL.
            if (line == null) throw new IllegalStateException("the backend did not start");
            System.setProperty("cgu.api.url", line.substring(line.indexOf("http://")).trim());
            System.out.println("backend: " + System.getProperty("cgu.api.url"));
            // Any failure of the native run, not only a graphics one, triggers a full second run
            // with Screen. Only the first failure's message is printed.
            Result result = JUnitCore.runClasses(NativeScreen.class);
            if (!result.wasSuccessful()) {
                System.out.println("native graphics did not load (" + result.getFailures().get(0).getMessage()
                        + "); no PNG");
                result = JUnitCore.runClasses(Screen.class);
            }
            result.getFailures().forEach(f -> System.out.println(f.getTrace()));
            code = result.wasSuccessful() ? 0 : 1;
        } finally {
            // Destroying the child in finally stops it from outliving a run that throws;
            // System.exit comes after, so it cannot skip this.
            backend.destroy();
        }
        System.exit(code);
    }

    /**
     * The fixed qualifiers give a 360 by 640 dp screen at xhdpi, 720 by 1280 pixels, so the
     * printed tree and the bitmap have a fixed size.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {
        @Test
        public void start() throws Exception {
            launch(false);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class NativeScreen {
        @Test
        public void start() throws Exception {
            launch(true);
        }
    }

    /**
     * Takes the first LAUNCHER match as the splash and drives it through setup. It advances the
     * main looper so the splash's start request fires, then builds the activity named in that
     * request with the same intent.
     */
    static void launch(boolean png) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + launcher.getName());
        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
        // idleFor advances the paused looper's clock by three seconds. Without it, a splash that
        // posts its next start with a delay would leave getNextStartedActivity empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        print(root, "  ");
        if (png) {
            // The width and height come from the layout done by setup. A zero size would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("saved " + file.getAbsolutePath());
        }
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE prunes its whole subtree. A TextView
     * prints its text, or failing that its hint in brackets, and prints nothing if both are empty.
     * The indent is passed unchanged, so the output stays flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) System.out.println(indent + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
