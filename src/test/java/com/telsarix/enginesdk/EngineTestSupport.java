package com.telsarix.enginesdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Helpers shared by the engine SDK tests. */
final class EngineTestSupport {
    static final String LICENSE = "TEST-ONLY-LICENSE";

    private EngineTestSupport() {
    }

    static File engineDir(Context context) {
        return new File(context.getFilesDir(), "telsarix/engine");
    }

    static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /** Runs the main looper until the condition holds (background threads post results there). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Unloads whatever a test left loaded, so the next test starts from no SDK instance. */
    static void unloadSdk() {
        SdkManager manager = SdkManager.getInstance();
        if (manager != null) {
            manager.unload();
        }
    }
}
