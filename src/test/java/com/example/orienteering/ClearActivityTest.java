/*
 * Checks the result screen under Robolectric. Started with a base time and a completion time, it
 * is expected to show their difference on its chronometer and to offer a Settings menu item that
 * it reports as handled.
 */
package com.example.orienteering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.Chronometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ClearActivityTest {

    @Test
    public void resultScreenShowsClearTimeAndMenu() {
        // The extras 1000 ms and 61000 ms differ by 60000 ms, which is one minute, so the
        // chronometer is expected to read 01:00.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClearActivity.class)
                .putExtra("baseTime", 1000L).putExtra("completedTime", 61000L);
        ClearActivity activity = Robolectric.buildActivity(ClearActivity.class, intent).setup().get();

        Chronometer chronometer = (Chronometer) activity.findViewById(R.id.chronometer_complete);
        assertEquals("01:00", chronometer.getText().toString());

        // RoboMenu lets the options menu be inflated and searched without a real window or action
        // bar.
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem settings = menu.findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle().toString());
        assertTrue(activity.onOptionsItemSelected(settings));
    }
}
