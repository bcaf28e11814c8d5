package com.syrelio.AllINOneSticker.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.squareup.picasso.PicassoProvider;
import com.syrelio.AllINOneSticker.BuildConfig;
import com.syrelio.AllINOneSticker.provider.StickerContentProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in: starts the app the way a phone does, with Robolectric as the Android host.
 * Starts the AWS stand-in and points `aws.endpoint` at it, installs the manifest's providers,
 * grants the storage permission as the user would, starts the LAUNCHER activity (or the
 * registered activity named by the first argument, e.g. aview.StartActivity), runs the main
 * looper through the screen's timers and writes target/screens/<Activity>.png.
 */
public class AppHost {

    public static void main(String[] args) throws Exception {
        // Robolectric loads Launch in its own class loader: the argument goes over as a property
        System.setProperty("start.activity", args.length > 0 ? args[0].trim() : "");
        AwsStandIn aws = AwsStandIn.start(Integer.getInteger("aws.port", 0));
        System.setProperty("aws.endpoint", aws.endpoint());
        Result result = JUnitCore.runClasses(Launch.class);
        aws.stop();
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Installs the manifest's content providers (Robolectric does not create them by itself). */
    public static void installProviders() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Robolectric.setupContentProvider(PicassoProvider.class, pkg + ".com.squareup.picasso");
        Robolectric.setupContentProvider(OkDownloadProvider.class, pkg + ".com.liulishuo.okdownload");
        Robolectric.setupContentProvider(StickerContentProvider.class, BuildConfig.CONTENT_PROVIDER_AUTHORITY);
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens", name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /** The run inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            installProviders();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // a phone has free space; Robolectric reports none, and OkDownload checks it
            ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
            String activityName = System.getProperty("start.activity", "");
            Intent intent;
            if (activityName.isEmpty()) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName());
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                intent.setClassName(app, info.activityInfo.name);
            } else {
                String name = activityName.startsWith(app.getPackageName() + ".") ? activityName
                        : app.getPackageName() + "." + activityName.replaceFirst("^\\.", "");
                intent = new Intent().setClassName(app, name);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            File png = screenshot(activity, cls.getSimpleName());
            System.out.println("started " + cls.getName() + "; screen: " + png.getAbsolutePath());
        }
    }
}
