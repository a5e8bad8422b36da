/*
 * Runs the launch path as the launcher would: A_Flash is created with a MAIN/LAUNCHER intent, 3000
 * ms pass so its delayed start can fire, and then the activity it asked for is started with that
 * same intent. That screen's decor view is drawn into a bitmap and written as a PNG under
 * target/screenshots. Native graphics mode and the fixed 360x640dp xhdpi qualifier give real
 * drawing and a fixed window size.
 */
package com.drasara.wibs_e_learning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drasara.wibs_e_learning.activities.A_Flash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: launches A_Flash as the launcher would, lets the splash pass, shows and saves the next screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample extends AppTest {
    @Test
    public void start() throws Exception {
        Activity flash = Robolectric.buildActivity(A_Flash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // If the splash waits longer than this, no start is recorded, i is null and the next line
        // throws.
        idleFor(3000);
        Intent i = shadowOf(flash).getNextStartedActivity();
        // The requested class is looked up by name so that any screen the splash picks can be
        // started with the intent it built.
        Activity shown = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        idleFor(500);
        System.out.println("Screen shown: " + shown.getClass().getSimpleName());
        View root = shown.getWindow().getDecorView();
        // The size comes from the laid-out decor view. At xhdpi's factor of 2, 360dp is 720 px
        // wide. A zero width or height would make createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // mkdirs returns false when the folder already exists, and that result is ignored.
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
