/*
 * Creates every activity that the app's package manager lists under the app's own package and
 * collects those whose failure cause chain holds a class cast, a "Required view" message, an
 * inflate error or a missing resource. Other failures are ignored, so a screen that throws for
 * another reason still passes. All bad screens are reported together in one assertion message.
 */
package com.drasara.wibs_e_learning;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every screen of the manifest is made from its layout without a missing view or a view of the wrong type. */
public class ScreensTest extends AppTest {
    @Test
    public void everyScreenBindsItsLayout() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] acts = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> bad = new ArrayList<>();
        for (ActivityInfo a : acts) {
            // Activities whose class name lies outside the app package are skipped.
            if (!a.name.startsWith(app.getPackageName())) continue;
            try {
                Robolectric.buildActivity(Class.forName(a.name).asSubclass(Activity.class)).create();
            } catch (Throwable t) {
                // The cause chain is walked because the matching error may be wrapped in another
                // exception. String.valueOf turns a null message into "null" so contains cannot
                // throw. Only the first matching cause of each screen is recorded.
                for (Throwable c = t; c != null; c = c.getCause())
                    if (c instanceof ClassCastException || String.valueOf(c.getMessage()).contains("Required view")
                            || c instanceof android.view.InflateException || c instanceof android.content.res.Resources.NotFoundException)
                        { bad.add(a.name + ": " + c); break; }
            }
        }
        // The collected entries, one per line, form the failure message.
        assertTrue(String.join("\n", bad), bad.isEmpty());
    }
}
