/*
 * Boots the app's launcher activity in a Robolectric test and draws its window into a PNG. The
 * steps must run in this order: the stub services' getInstance calls throw IllegalStateException
 * until FirebaseApp is initialized, and Picasso needs its provider before the activity starts.
 */
package com.IxriTia.e_help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: does the host's part (Firebase and Picasso),
 * opens the manifest's launcher activity and saves a PNG of its screen to target/screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(context);
        // Creates Picasso's provider under the authority prefixed with the application id, so that
        // Picasso.get() has a context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.IxriTia.e_help.com.squareup.picasso");
        // The intent is null if no activity is marked MAIN/LAUNCHER, and getComponent() would then
        // throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the decor view is
        // attached and laid out.
        Activity activity = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
        // Runs the tasks posted to the main looper, such as the stub database's events, so the
        // screen shows the data they deliver.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + launcher.getSimpleName() + " is open; its screen is in target/screen.png");
    }
}
