package com.example.orienteering;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Chronometer;

public class ClearActivity extends ActionBarActivity {

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed here as in the other activities, so rotating the device does not
        // restart this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clear);

        // Show the clear time
        Intent intent = getIntent();
        long baseTime = intent.getLongExtra("baseTime", 0);
        long completedTime = intent.getLongExtra("completedTime", 0);
        Chronometer displayTimer = (Chronometer) findViewById(R.id.chronometer_complete);
        // Moving the base forward by the time since completion makes the shown elapsed time equal
        // completedTime - baseTime. For example, base 1000, completed 61000 and now 90000 give
        // base 30000, which shows 60000 ms (01:00).
        displayTimer.setBase(baseTime + (SystemClock.elapsedRealtime() - completedTime));
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        return true;
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
