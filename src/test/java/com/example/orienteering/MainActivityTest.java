/*
 * Drives the title screen under Robolectric. The reset check box guards its checking behind an
 * alert dialog. The Start button launches the map screen for a result and passes a reset extra
 * only while the box is checked. A result coming back from the map screen is expected to clear the
 * box.
 */
package com.example.orienteering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own created, started
     * and resumed activity and the check box that belongs to it.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final CheckBox checkBox = (CheckBox) activity.findViewById(R.id.checkbox_id);

    @Test
    public void titleScreenShowsItsViewsAndMenu() {
        assertFalse(checkBox.isChecked());
        assertNotNull(activity.findViewById(R.id.adView));
        assertNotNull(startButton());

        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem settings = menu.findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle().toString());
        assertTrue(activity.onOptionsItemSelected(settings));
    }

    @Test
    public void resetDialogCancelClearsOkKeepsUncheckOpensNothing() {
        // Checking the box is expected to open the confirmation dialog rather than check it at
        // once.
        checkBox.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_message), shadowOf(dialog).getMessage().toString());
        // AlertDialog delivers button clicks through a handler, so the main looper is idled before
        // the box is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Cancel"
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(checkBox.isChecked());

        checkBox.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "OK"
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checkBox.isChecked());

        // Unchecking opens no dialog: the latest dialog is still the one answered with OK, and the
        // box simply clears.
        checkBox.performClick();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(checkBox.isChecked());
    }

    @Test
    public void startButtonOpensMapWithResetOnlyWhenChecked() {
        ShadowActivity shadow = shadowOf(activity);
        startButton().performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(MapsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The map screen is expected to be started for a result with request code 100, and with no
        // reset extra while the box is unchecked.
        assertEquals(100, started.requestCode);
        assertFalse(started.intent.hasExtra("reset"));

        checkBox.setChecked(true);
        startButton().performClick();
        started = shadow.getNextStartedActivityForResult();
        assertTrue(started.intent.getBooleanExtra("reset", false));

        // A cancelled result for that request is expected to uncheck the box again.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertFalse(checkBox.isChecked());
    }

    /**
     * Finds the button by its visible text "Start" anywhere in the window. With no match, get(0)
     * throws IndexOutOfBoundsException.
     */
    private View startButton() {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Start", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
