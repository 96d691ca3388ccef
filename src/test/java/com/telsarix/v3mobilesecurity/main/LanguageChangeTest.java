/*
 * Checks that MainActivity survives a locale change and re-sets its texts on resume only after
 * one. The scan button label is blanked by hand, and an ordinary pause and resume must leave it
 * blank. A configuration change to Korean followed by resume must restore the string in the same
 * activity instance.
 */
package com.telsarix.v3mobilesecurity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Configuration;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** U7: the main screen stays and reloads its texts when the device language changes. */
@RunWith(RobolectricTestRunner.class)
public class LanguageChangeTest {

    @Test
    public void textsAreReloadedOnResumeOnlyAfterALanguageChange() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView scan = (TextView) main.findViewById(R.id.tvScanBtn);
        scan.setText("");
        controller.pause().resume();
        // An ordinary resume leaves the blanked label as it is.
        assertEquals("", scan.getText().toString());

        controller.pause();
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.setLocale(Locale.KOREAN);
        Locale.setDefault(Locale.KOREAN);
        controller.configurationChange(config).resume();
        // assertSame shows the change was handled in place rather than by recreating the activity.
        assertSame(main, controller.get());
        assertEquals(main.getString(R.string.MAIN_SAFE_BTN04), scan.getText().toString());
    }
}
