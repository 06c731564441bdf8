/*
 * Starts the about screen under Robolectric and checks the texts of its version and title views.
 */
package vip.sinmore.meigui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vip.sinmore.meigui.UI.vip.AboutUI;

/** J31: the about screen shows the version name. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsVersionName() {
        // setup drives the activity through create, start and resume, so the views hold their
        // final text.
        AboutUI about = Robolectric.buildActivity(AboutUI.class).setup().get();
        // The version view shows the app name, a space and the version name.
        assertEquals("玫瑰 1.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("关于玫瑰", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
    }
}
