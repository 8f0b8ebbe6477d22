/*
 * Launches MainActivity under Robolectric against the backend that AppTestSupport starts before
 * each test, lets it run for real time, then prints the visible texts of its window and renders
 * that window to a PNG. startApp drives the sequence. printTexts walks the view tree depth-first
 * in child order, so the printed order follows the layout. The NATIVE graphics mode makes draw
 * paint real pixels into the bitmap.
 */
package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a device would: the backend stand-in on a free port of this machine, the app
 * pointed at it, MainActivity launched under Robolectric. Prints the texts on the screen once it
 * settles and saves a picture of it to target/screen.png. Run with
 * {@code mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestSupport {

    @Test
    public void startApp() throws IOException {
        System.out.println("Backend stand-in at " + backend.baseUrl());
        // visible() attaches the activity's window, which the decor view needs before it is
        // measured and drawn below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs the main looper for 1.5 s of real time so network answers and posted work can land,
        // then idle() drains whatever they posted.
        runFor(1500);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);

        // 720 x 1280 pixels is the configured 360dp x 640dp screen at xhdpi (2x density), so the
        // picture matches the qualifier.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so text on hidden
        // screens does not print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it extends TextView. Fields print even when empty, with
        // their hint, while other TextViews print only when they have text.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("  [field] " + field.getText() + " (hint: " + field.getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
