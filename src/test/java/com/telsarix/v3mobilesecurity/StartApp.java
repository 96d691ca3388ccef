/*
 * Starts the app in Robolectric as the launcher would, follows each in-app activity it starts,
 * then prints the final screen's visible text and saves a PNG of it. start first brings up the
 * licence, engine-update and message-check servers and sets the message URL property, so calls
 * made during start-up reach them. open builds an activity from an intent's component class, and
 * texts walks the view tree depth-first to collect text. The finally block stops all three servers
 * whether or not the walk succeeds.
 */
package com.telsarix.v3mobilesecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsarix.enginesdk.up.UpdateServer;
import com.telsarix.msgclient.stub.MsgCheckServer;
import com.telsarix.v3mobilesecurity.auth.stub.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as the launcher does (README: mvn -B -q test -Dtest=StartApp):
 * the manifest's Application, then its launcher activity, with the stand-in servers (licence 8766,
 * engine update 8765, message check) on this machine. It follows the screens the app opens and
 * prints the one it reaches with its visible texts, and writes that screen to target/start-screen.png.
 * Not part of the test suite (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The class is loaded by name from the intent's component, so any of the app's activities
        // can be opened; setup drives it through create, start, resume and visible.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static void texts(View view, StringBuilder out) {
        // Only TextViews that are shown and non-empty are added; buttons and edit fields are
        // TextView subclasses, so their text is included.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LicenceServer licence = new LicenceServer(LicenceServer.DEFAULT_PORT);
        // The engine path is relative to the working directory, so the run must start from the
        // project root.
        UpdateServer update = new UpdateServer(new File("src/main/assets/telsarix/engine"), 8765);
        MsgCheckServer messages = new MsgCheckServer(0);
        System.setProperty("msgclient.server.url", messages.getUrl());
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = open(launch);
            // At most eight hops, so two screens that keep starting each other cannot loop
            // forever.
            for (int hop = 0; hop < 8; hop++) {
                // A simulated second on the main looper lets delayed posts run before the queue of
                // started activities is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Intent next = null;
                // The whole queue is drained and only the last intent in the app's own package is
                // kept, so intents aimed at other packages are skipped.
                for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                        next = started;
                    }
                }
                if (next == null) {
                    break;
                }
                System.out.println("START " + screen.getClass().getName() + " -> " + next.getComponent().getClassName());
                screen = open(next);
            }

            View root = screen.getWindow().getDecorView();
            StringBuilder shown = new StringBuilder();
            texts(root, shown);
            System.out.println("SCREEN " + screen.getClass().getName() + "\n" + shown);

            // createBitmap throws if the decor view has zero width or height.
            Bitmap image = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(image));
            // Relative to the working directory; FileOutputStream throws if no target directory
            // exists there.
            File png = new File("target/start-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG " + png.getAbsolutePath());
        } finally {
            // These run even when the walk or drawing fails, which frees the fixed licence and
            // update ports for the next run.
            messages.stop();
            update.stop();
            licence.stop();
        }
    }
}
