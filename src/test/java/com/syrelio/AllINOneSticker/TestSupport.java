package com.syrelio.AllINOneSticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.syrelio.AllINOneSticker.host.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers shared by the tests: the looper, a made-up photo, a picture of a screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper for the given time, in steps, so posted and delayed work runs. */
    public static void idle(long millis) {
        // Advances in 100 ms steps, so 250 runs three steps (300 ms) and 0 runs none.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Then runs whatever is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a w x h PNG photo: a blue ground with a red disc in the middle. */
    public static File photo(File file, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // The disc's radius is a quarter of the shorter side: 300x200 gives 50.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 4f, paint);
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }

    /** Installs the manifest's providers, as the start does. */
    public static void installProviders() {
        AppHost.installProviders();
    }
}
