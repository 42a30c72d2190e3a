/*
 * Exercises the map screen under Robolectric with the Maps stubs. Location fixes come in through
 * the shadow location manager, compass readings through the shadow sensor manager, and saved
 * progress through the orientationData preferences. The tests then read the stub map's markers and
 * camera, the cleared counter text and the activities started for a result. start builds a fresh
 * controller for each screen. walkTo moves the clock past the update interval before each fix.
 * Tests seed the preferences before calling start, because the screen reads them as it is set up.
 */
package com.example.orienteering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * Latitude and longitude of the three checkpoints in course order. Target i is expected on
     * marker i + 1.
     */
    private static final double[][] TARGETS = {
            {35.693864, 139.776330}, {35.696958, 139.775312}, {35.702038, 139.767891}};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The preferences the screen is expected to keep cleared, baseTime and completedTime in.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("orientationData", Context.MODE_PRIVATE);
    private final ShadowLocationManager locations =
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    private ActivityController<MapsActivity> controller;
    private MapsActivity activity;

    @Test
    public void mapScreenShowsWalkerTargetsCameraAndOverlay() {
        start(false);
        start(false); // a second start registers no more checkpoints
        assertEquals(3, LocationInfo.getCheckpointCounter());

        List<Marker> markers = map().getMarkers();
        // Four markers are expected: the walker's first, then one per target in course order, each
        // with its own numbered icon.
        assertEquals(4, markers.size());
        assertEquals("You are Here", markers.get(0).getTitle());
        int[] icons = {R.drawable.target_marker1, R.drawable.target_marker2, R.drawable.target_marker3};
        for (int i = 0; i < 3; i++) {
            assertEquals(TARGETS[i][0], markers.get(i + 1).getPosition().latitude, 0);
            assertEquals(icons[i], markers.get(i + 1).getIcon().getResourceId());
        }
        // The camera is expected to start at zoom 15, centred on the stand position from
        // LocationInfo.
        assertEquals(15, map().getCameraPosition().zoom, 0);
        assertEquals(LocationInfo.getStandLatitude(), map().getCameraPosition().target.latitude, 0);
        assertEquals("達成数　　０/３", clearedText());
    }

    @Test
    public void walkingTheCourseClearsEachTargetAndOpensTheResult() {
        // The last known fix sits on the first target before start, so the first checkpoint should
        // clear during setup without any walking.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fixAt(TARGETS[0][0], TARGETS[0][1]));
        start(false);
        // A cleared target's marker switches to the goal icon. Index 1 is the first target.
        assertEquals(R.drawable.goal_marker, map().getMarkers().get(1).getIcon().getResourceId());
        assertEquals("達成数　　１/３", clearedText());
        assertEquals(1, prefs.getInt("cleared", -1));

        walkTo(TARGETS[1][0], TARGETS[1][1]);
        // The walker's marker and the camera are both expected to follow the new fix.
        LatLng walker = map().getMarkers().get(0).getPosition();
        assertEquals(TARGETS[1][1], walker.longitude, 0);
        assertEquals(TARGETS[1][1], map().getCameraPosition().target.longitude, 0);
        // With two of three cleared, no result screen opens yet.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        walkTo(TARGETS[2][0], TARGETS[2][1]);
        // Reaching the third target is expected to open the result screen with request code 99 and
        // both times as extras.
        ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ClearActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals(99, result.requestCode);
        long baseTime = result.intent.getLongExtra("baseTime", 0);
        long completedTime = result.intent.getLongExtra("completedTime", 0);
        assertNotEquals(0, completedTime);
        assertEquals(3, prefs.getInt("cleared", -1));

        // Another fix at the last target after finishing opens nothing more. Pausing then saves
        // the same two times.
        walkTo(TARGETS[2][0], TARGETS[2][1]);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onPause();
        assertEquals(baseTime, prefs.getLong("baseTime", -1));
        assertEquals(completedTime, prefs.getLong("completedTime", -1));
    }

    @Test
    public void checkpointRadiusAndOrder() {
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        start(false);
        // Target 2 is reached before target 1, and the counter below stays at zero, so targets are
        // expected to count only in course order.
        walkTo(TARGETS[1][0], TARGETS[1][1]);
        // At this latitude 0.0009 degrees north is about 100 m and 0.0008 degrees about 89 m. The
        // screen is expected to clear at the nearer point and not at the farther one.
        walkTo(TARGETS[0][0] + 0.0009, TARGETS[0][1]);
        assertEquals("達成数　　０/３", clearedText());
        walkTo(TARGETS[0][0] + 0.0008, TARGETS[0][1]);
        assertEquals("達成数　　１/３", clearedText());

        controller.pause().stop(); // a stopped screen takes no fixes until it resumes
        walkTo(TARGETS[1][0], TARGETS[1][1]);
        assertEquals("達成数　　１/３", clearedText());
        // After the restart and resume the screen takes fixes again, so the same walk now counts.
        controller.restart().resume();
        walkTo(TARGETS[1][0], TARGETS[1][1]);
        assertEquals("達成数　　２/３", clearedText());
    }

    @Test
    public void progressIsRestoredUnlessResetIsChosen() {
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Seeded progress, read when the screen starts: two cleared and a base time of 5.
        prefs.edit().putInt("cleared", 2).putLong("baseTime", 5).commit();
        start(false);
        assertEquals("達成数　　２/３", clearedText());
        // With two cleared, the second target's marker at index 2 already shows the goal icon.
        assertEquals(R.drawable.goal_marker, map().getMarkers().get(2).getIcon().getResourceId());

        // The reset extra is expected to zero the count in the screen and in the preferences, and
        // to replace the base time of 5.
        start(true);
        assertEquals("達成数　　０/３", clearedText());
        assertEquals(0, prefs.getInt("cleared", -1));
        assertNotEquals(5, prefs.getLong("baseTime", 5));

        // Only the first of these two fixes counts, because target 3 is out of order.
        walkTo(TARGETS[0][0], TARGETS[0][1]);
        walkTo(TARGETS[2][0], TARGETS[2][1]);
        activity = controller.recreate().get(); // the same intent does not reset again
        assertEquals("達成数　　１/３", clearedText());
    }

    @Test
    public void resultButtonOpensTheResultAndReturnReloadsProgress() {
        // A finished course (3 cleared, 1000 to 61000 ms) lets the result button open the result
        // screen with the stored completion time.
        prefs.edit().putInt("cleared", 3).putLong("baseTime", 1000).putLong("completedTime", 61000).commit();
        start(false);
        activity.findViewById(R.id.resultButton).performClick();
        ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ClearActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals(61000, result.intent.getLongExtra("completedTime", 0));

        // After the stored time changes, a result code of 0 coming back from the result screen is
        // expected to make the screen reload the preferences, so the next click passes 62000.
        prefs.edit().putLong("completedTime", 62000).commit();
        shadowOf(activity).receiveResult(result.intent, 0, null);
        activity.findViewById(R.id.resultButton).performClick();
        assertEquals(62000, shadowOf(activity).getNextStartedActivityForResult().intent.getLongExtra("completedTime", 0));
    }

    @Test
    public void compassTurnsTheMapOnlyForALargeEnoughHeadingChange() throws InterruptedException {
        // The shadow sensor manager starts with no sensors, so both are added before start for the
        // screen to find.
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        start(false);

        // Gravity of 9.8 along z alone is a phone lying flat, face up.
        for (int i = 0; i < 6; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0, 0, 9.8f}).build());
        }
        // A heading of 90 degrees should turn the camera bearing to 90, within 1 degree.
        heading(sensors, magnetic, 90);
        assertEquals(90, map().getCameraPosition().bearing, 1);
        float bearing = map().getCameraPosition().bearing;

        // A 0.6 degree change is too small to move the map, so the bearing must stay exactly
        // equal.
        heading(sensors, magnetic, 89.4);
        assertEquals(bearing, map().getCameraPosition().bearing, 0);

        // A 20 degree change must turn the map by more than 6 degrees. Only this lower bound is
        // asserted.
        heading(sensors, magnetic, 110);
        assertTrue(map().getCameraPosition().bearing > bearing + 6);
    }

    /** Readings of a flat phone whose top points at the given compass heading. */
    private void heading(SensorManager sensors, Sensor magnetic, double degrees) throws InterruptedException {
        double rad = Math.toRadians(degrees);
        // The horizontal field points to north, which lies at minus the heading in the phone's
        // frame, so x = -20 sin h and y = 20 cos h. A z of -40 is a field pointing down into the
        // ground. Example: h = 90 gives about (-20, 0, -40).
        float[] field = {(float) (-20 * Math.sin(rad)), (float) (20 * Math.cos(rad)), -40};
        for (int i = 0; i < 6; i++) {
            Thread.sleep(100); // a slow turn: the compass times readings by the wall clock
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetic).setValues(field.clone()).build());
        }
    }

    /**
     * Each call builds a new controller and runs it through create, start, resume and visible.
     * Calling again leaves the earlier activity alive.
     */
    private void start(boolean reset) {
        Intent intent = new Intent(context, MapsActivity.class);
        if (reset) {
            intent.putExtra("reset", true);
        }
        controller = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        activity = controller.get();
    }

    private GoogleMap map() {
        // The stub's getMap is null until the fragment view exists, and setup has created that
        // view by this point.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private String clearedText() {
        return ((TextView) activity.findViewById(R.id.textViewCleared)).getText().toString();
    }

    private void walkTo(double latitude, double longitude) {
        // Idling after the fix runs whatever the fix queued on the main thread before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the update interval
        locations.simulateLocation(fixAt(latitude, longitude));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Location fixAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current elapsed realtime of the simulated clock, so each fix carries
        // the time at which it is sent.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
