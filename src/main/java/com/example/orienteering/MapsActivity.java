/*
 * Runs the game screen: a map with a player marker and three checkpoint markers, a running timer
 * and an overlay showing the cleared count. Each network location fix is stored in LocationInfo
 * and passed to checkLocation, which clears the next checkpoint in order when the player is within
 * 100 m; on the last clear it stops the timer and opens ClearActivity. Accelerometer and
 * magnetometer readings are smoothed and turned into an azimuth that rotates the map bearing.
 * Progress (cleared, baseTime, completedTime) is saved to SharedPreferences on resume, pause, stop
 * and each clear. It is read back in onCreate unless the launching intent carries reset, and again
 * when ClearActivity returns.
 */
package com.example.orienteering;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * 地図アクティビティクラス
 *
 */
public class MapsActivity extends FragmentActivity implements LocationListener, SensorEventListener {

	private static final String TAG = MapsActivity.class.getSimpleName();


	/*
	 *  Constants
	 */
	private static final int LOCATION_UPDATE_MIN_DISTANCE   = 0;	// 0m
	/**
	 * Updates are requested at most every 5 s, and with a minimum distance of 0 they keep arriving
	 * while the player stands still.
	 */
	private static final int LOCATION_UPDATE_MIN_TIME       = 5000; // 5000ms
	/**
	 * 4x4 form of the rotation matrices, a size SensorManager.getRotationMatrix and
	 * remapCoordinateSystem accept.
	 */
	private static final int MATRIX_SIZE = 16;
	/**
	 * Length of the ring buffer of recent readings kept per axis for smoothing each sensor.
	 */
	private static final int FILTER_INDEX = 5;
	private static final int AXIS_NUM = 3;
    /**
     * Must match the count in LocationInfo; setTargetLocations, the tMarkers array and every
     * cleared check assume three.
     */
    private static final int NUMBER_OF_CHECKPOINTS = 3;


	/*
	 * Variables - android components
	 * @noinspection JavaDoc
	 */
	private GoogleMap mMap;
	/**
	 * tMarkers[i] is checkpoint i and is switched to the goal icon once that checkpoint is
	 * cleared.
	 */
	private Marker sMarker;
	private Marker[] tMarkers = new Marker[NUMBER_OF_CHECKPOINTS];
	private SensorManager mSensorManager;
	private LocationManager mLocationManager = null;
	private View mLayout;
	private Chronometer timer;

	/*
	 * Variables - filter index
	 * @noinspection JavaDoc
	 */
	private int gravityIndex = 0;
	/**
	 * Next slot to overwrite in geomagneticData; gravityIndex plays the same role for gravityData,
	 * and both wrap from 4 back to 0.
	 */
	private int geomagneticIndex = 0;

	/*
	 * Variables - orientation
	 * @noinspection JavaDoc
	 */
	private boolean processing = false;
	/**
	 * previousTime and previousDegree record the wall-clock time and azimuth of the last processed
	 * reading for judging turn speed, while displayedDegree is the azimuth the map was last turned
	 * to.
	 */
	private long previousTime = 0;
	private double previousDegree = 0;
	private double displayedDegree = 0;

	private float[] inR = new float[MATRIX_SIZE];
	private float[] outR = new float[MATRIX_SIZE];
	private float[] I = new float[MATRIX_SIZE];
	/**
	 * The latest smoothed accelerometer and magnetometer vectors passed to getRotationMatrix;
	 * currentGravity and currentGeomagnetic hold the previous smoothed values.
	 */
	private float[] gravity = new float[AXIS_NUM];
	private float[][] gravityData = new float[AXIS_NUM][FILTER_INDEX];
	private float[] currentGravity = new float[AXIS_NUM];
	private float[] geomagnetic = new float[AXIS_NUM];
	private float[][] geomagneticData =  new float[AXIS_NUM][FILTER_INDEX];
	private float[] currentGeomagnetic =  new float[AXIS_NUM];
	private float[] attitude = new float[AXIS_NUM];

	/**
	 * elapsedRealtime when the run began, used as the chronometer base; 0 means not started.
	 */
	private long baseTime = 0;
	/**
	 * elapsedRealtime at the final clear; 0 while the run is unfinished.
	 */
	private long completedTime = 0;

	/**
	 * Checkpoints reached, 0 to 3; it is also the index of the next target and of the digit shown
	 * in updateTextView.
	 */
	private int cleared = 0;


	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_maps);

        Intent intent = getIntent();
		boolean reset = intent.getBooleanExtra("reset", false);
		Log.e(TAG,"MyError onCreate:" + reset);
		// With reset, stored progress is skipped, so all three fields stay 0 and a new run starts;
		// onResume then saves those zeros over the old record.
		if(!reset) {
			loadClearedData();
        }
        intent.putExtra("reset", false);

		// Order matters: targets must exist before setUpMap places markers on them, and cleared
		// must be loaded before the markers and overlay read it.
		setTargetLocations();
		setUpMapIfNeeded();
		setDisplayViews();
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG,"MyError onResume");

		// Repeating these is harmless because targets, map and overlay are each built only once,
		// while the timer and count display are refreshed.
		setTargetLocations();
		setUpMapIfNeeded();
		setDisplayViews();

		// センサー関係の初期化
		mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		// Both sensors feed onSensorChanged; onStop removes these registrations and the location
		// updates, so they run only while the screen is visible.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);

		mLocationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

		// May call checkLocation at once with the last known network fix.
		requestLocationUpdates();

		// 進捗を保存
		saveClearedData();
	}


	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "MyError onStop");
		mSensorManager.unregisterListener(this);
		mLocationManager.removeUpdates(this);

		// 進捗を保存
		saveClearedData();
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "MyError onPause");
		// 進捗を保存
		saveClearedData();
	}


	/**
	 * マップ設定のメソッド
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// Runs once per activity instance, because mMap stays set after the first success.
				setUpMap();
			}
		}
	}


	/**
	 * マーカーの設定を含むマップ設定のメソッド
	 */
	private void setUpMap() {
        // Get the bitmap
        Bitmap s_icon  = BitmapFactory.decodeResource(this.getResources(), R.drawable.stand_marker);

        // Scaling bitmap
        BitmapDescriptor org_icon = BitmapDescriptorFactory.fromBitmap(
                Bitmap.createScaledBitmap(s_icon, 100, 100, false));

        // Starts at the position held in LocationInfo, which is 0,0 if no fix has been stored in
        // this process yet.
        sMarker = mMap.addMarker(new MarkerOptions()
                .icon(org_icon)
                .anchor(0.5f, 0.825f)
                .rotation(90)
                .position(new LatLng(LocationInfo.getStandLatitude(), LocationInfo.getStandLongitude()))
                .title("You are Here"));

        for(int i=0; i<tMarkers.length; i++) {
			// Checkpoints before cleared get the goal icon with its own anchor, the rest their
			// numbered icon; for example, cleared 1 gives goal, marker2, marker3.
			if(i<cleared) {
				BitmapDescriptor t_icon  = BitmapDescriptorFactory.fromResource(R.drawable.goal_marker);
				tMarkers[i] = mMap.addMarker(new MarkerOptions()
						.icon(t_icon)
                        .anchor(0.145f, 0.927f)
						.position(new LatLng(LocationInfo.getTargetLatitude(i),
								LocationInfo.getTargetLongitude(i))));
			} else {
                BitmapDescriptor t_icon;
                // i+1 is 1 to 3 here, so the default branch is reached only if the checkpoint
                // count grows.
                switch(i+1) {
                    case 1 : t_icon  = BitmapDescriptorFactory.fromResource(R.drawable.target_marker1);
                        break;
                    case 2 : t_icon  = BitmapDescriptorFactory.fromResource(R.drawable.target_marker2);
                        break;
                    case 3 : t_icon  = BitmapDescriptorFactory.fromResource(R.drawable.target_marker3);
                        break;
                    default: t_icon  = BitmapDescriptorFactory.fromResource(R.drawable.goal_marker);
                }

				tMarkers[i] = mMap.addMarker(new MarkerOptions()
						.icon(t_icon)
                        .anchor(0.334f, 0.917f)
						.position(new LatLng(LocationInfo.getTargetLatitude(i),
								LocationInfo.getTargetLongitude(i))));
			}
        }

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Starting from the current camera keeps other fields, then centers on the player at zoom
        // 15, untilted and facing north.
        CameraPosition.Builder builder = new CameraPosition.Builder(mMap.getCameraPosition());
        builder.zoom(15);
        builder.target(new LatLng(LocationInfo.getStandLatitude(), LocationInfo.getStandLongitude()));
        builder.tilt(0);
        builder.bearing(0);
        CameraPosition camera_position = builder.build();
        CameraUpdate camera_update = CameraUpdateFactory.newCameraPosition(camera_position);
        mMap.moveCamera(camera_update);
	}


	/**
	 * ターゲット地点設定のメソッド
	 */
	private void setTargetLocations() {
	    // The counter is static, so the three targets are registered once per process; later
	    // calls, including those from onResume, find it at 3 and skip.
	    if(LocationInfo.getCheckpointCounter() < NUMBER_OF_CHECKPOINTS) {
    		/* hard code locations*/
            LocationInfo.setTargetLocation(35.693864, 139.776330);
            LocationInfo.setTargetLocation(35.696958, 139.775312);
            LocationInfo.setTargetLocation(35.702038, 139.767891);
        }
	}

	/**
	 * 進行状況表示ビューの設定
	 */
	private void setDisplayViews() {
		// The overlay is inflated once; findViewById on the activity then reaches its chronometer
		// and text view.
		if(mLayout == null) {
			mLayout = getLayoutInflater().inflate(R.layout.map_overlay, null);
			addContentView(mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		// Start timer
		if (timer == null) {
			Log.e(TAG, "MyError setTextView, SystemClock:" + SystemClock.elapsedRealtime());
			timer = (Chronometer) findViewById(R.id.chronometer);
		}
		// For a finished run, the base is shifted by the time since completion so the stopped
		// display shows completedTime - baseTime: baseTime 1000, completedTime 61000 and now 90000
		// give base 30000, which displays 60 s.
		if(cleared >= NUMBER_OF_CHECKPOINTS && completedTime != 0) {
			timer.setBase(baseTime + (SystemClock.elapsedRealtime() - completedTime));
			timer.stop();
		} else {
			// Only the first start stamps the base; a loaded nonzero baseTime keeps counting from
			// the earlier start, including the time spent away.
			if(baseTime == 0) {
				baseTime = SystemClock.elapsedRealtime();
			}
			timer.setBase(baseTime);
			timer.start();
		}

		// 全チェックポイント達成時は結果表示ボタンをだす
		if(cleared == NUMBER_OF_CHECKPOINTS && findViewById(R.id.resultButton) == null) {
			View viewWithButton = getLayoutInflater().inflate(R.layout.map_overlay_button, null);
			addContentView(viewWithButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			viewWithButton.findViewById(R.id.resultButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openResultActivity();
				}
			});
		}

		updateTextView();
	}

	/**
	 * 進行状況の更新
	 */
	private void updateTextView() {
		TextView textViewCleared = (TextView)mLayout.findViewById(R.id.textViewCleared);
		// Takes the full-width digit at index cleared, so cleared must stay between 0 and 3 or
		// substring throws.
		textViewCleared.setText("達成数　　" + "０１２３".substring(cleared, cleared+1) + "/３");
	}

	/**
	 * 地図の方向更新
	 */
	private void updateDirection(int deg) {
		// Keeps target, zoom and tilt and changes only the bearing to the given whole-degree
		// azimuth.
		CameraPosition.Builder builder = new CameraPosition.Builder(mMap.getCameraPosition());
		builder.bearing(deg);
		CameraPosition camera_position = builder.build();
		CameraUpdate camera_update = CameraUpdateFactory.newCameraPosition(camera_position);
		mMap.moveCamera(camera_update);
	}

    /**
     * 進行状況を保存
     */
    private void saveClearedData() {
		// Cleared回数を保存
    	Log.e(TAG,"MyError saveClearedData:" + cleared + "/" + baseTime + "/" + completedTime);
    	SharedPreferences prefer ;
    	// Same file and keys that loadClearedData reads; apply writes asynchronously.
    	prefer = getSharedPreferences("orientationData", MODE_PRIVATE);
    	SharedPreferences.Editor editor;
    	editor = prefer.edit() ;
    	editor.putInt("cleared", cleared);
		editor.putLong("baseTime", baseTime);
		editor.putLong("completedTime", completedTime);
    	editor.apply();
    }

    /**
     * 進行状況を復帰
     */
    private void loadClearedData() {
		// Cleared回数を読み込み
    	Log.e(TAG,"MyError loadClearedData BEFORE:" + cleared + "/" + baseTime + "/" + completedTime);
    	SharedPreferences prefer ;
    	prefer = getSharedPreferences("orientationData", MODE_PRIVATE) ;
    	// The current values serve as defaults, so a missing key leaves its field unchanged.
    	cleared = prefer.getInt("cleared", cleared);
		baseTime = prefer.getLong("baseTime", baseTime);
		completedTime = prefer.getLong("completedTime", completedTime);
		Log.e(TAG,"MyError loadClearedData AFTER:" + cleared + "/" + baseTime + "/" + completedTime);
    }

	/**
	 * 結果画面を表示するメソッド
	 */
	private void openResultActivity() {
    	Intent intent = new Intent(this, ClearActivity.class);
		intent.putExtra("baseTime", baseTime);
		intent.putExtra("completedTime", completedTime);
		// Request code 99 is matched in onActivityResult, which reloads progress when the result
		// screen closes.
		startActivityForResult(intent, 99);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG,"MyError onActivityResult");
		// onActivityResult runs before onResume, which then saves the reloaded values back.
		if(requestCode == 99) {
			loadClearedData();
		}
	}

	/**
     * 位置に関する処理
     */
    private void checkLocation() {
    	// Locks on the activity because both onLocationChanged and requestLocationUpdates enter
    	// here.
    	synchronized(this) {
    		double sLat = LocationInfo.getStandLatitude();
    		double sLon = LocationInfo.getStandLongitude();

            if(cleared < NUMBER_OF_CHECKPOINTS) {
                double M_PER_DEG = 111263.283 ; //緯度１度あたりのの距離（ｍ）

                // Planar distance in degrees, with longitude shortened by the cosine of the latitude,
                // scaled by the length of one latitude degree. For example, a 0.0009° difference in
                // latitude alone gives about 100.1 m, which is just outside the radius.
                double ld     = Math.hypot(sLat - LocationInfo.getTargetLatitude(cleared), (sLon - LocationInfo.getTargetLongitude(cleared)) * Math.cos(Math.toRadians(sLat)));
                double ld_met = ld * M_PER_DEG;

                // Only the next checkpoint in order is tested, so reaching a later one first does
                // nothing, and each fix clears at most one.
                if (ld_met < 100.0f) {
					// circle check
					BitmapDescriptor t_icon = BitmapDescriptorFactory.fromResource(R.drawable.goal_marker);
					tMarkers[cleared].setIcon(t_icon);
                    tMarkers[cleared].setAnchor(0.145f, 0.927f);
                    cleared++;
                    // Saved immediately so the clear survives if the process is killed.
                    saveClearedData();
                    updateTextView();
                }
            }

			// Runs on every fix, cleared or not, keeping the player marker and camera on the
			// current position.
			updateLocation();

			// completedTime 0 means the finish has not been recorded yet, so this block runs once;
			// later fixes with cleared at 3 skip it.
			if (cleared == NUMBER_OF_CHECKPOINTS && completedTime == 0) {
				//クリアタイムの計測の終了
				Log.e(TAG, "COMPLETE:" + cleared + "/" + (SystemClock.elapsedRealtime() - baseTime) + "/" + completedTime);
				timer.stop();
				completedTime = SystemClock.elapsedRealtime();
				openResultActivity();
			}
    	}
    }

	/**
	 * 位置の更新
	 */
	private void updateLocation() {
		// location on the MAP
		sMarker.setPosition(new LatLng(LocationInfo.getStandLatitude(), LocationInfo.getStandLongitude()));

		// center of the MAP
		CameraPosition.Builder builder = new CameraPosition.Builder(mMap.getCameraPosition());
		builder.target(new LatLng(LocationInfo.getStandLatitude(), LocationInfo.getStandLongitude()));
		CameraPosition camera_position = builder.build();
		CameraUpdate camera_update = CameraUpdateFactory.newCameraPosition(camera_position);
		mMap.moveCamera(camera_update);
	}


	/**
	 * 位置情報リクエストを始めるメソッド
	 */
	private void requestLocationUpdates() {
    	// Only the network provider is used; when it is disabled, nothing is requested here.
    	boolean isNetworkEnabled = mLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
    	if(isNetworkEnabled) {
    		mLocationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, LOCATION_UPDATE_MIN_TIME, LOCATION_UPDATE_MIN_DISTANCE, this );
			Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null){
				LocationInfo.setStandLocation(location.getLatitude(), location.getLongitude());
				checkLocation();
			}
    	}
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Requesting again with the same listener replaces the earlier request rather than adding
		// a second one.
		if ( provider.equals( LocationManager.NETWORK_PROVIDER ) ) {
    		requestLocationUpdates();
    	}
    }

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.e(TAG,"MyError onLocationChanged.");

		LocationInfo.setStandLocation(location.getLatitude(), location.getLongitude());
		// Each fix overwrites the shared position before checkLocation reads it.
		checkLocation();
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		// Drops an event that arrives while the previous one is still being handled.
		if (processing) {
			return;
		}

		processing = true;

		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			gravity = event.values.clone();
			for(int axis=0; axis<AXIS_NUM; axis++) {
				float disSum = 0;
				for(int i = 0; i< FILTER_INDEX; i++) {
					// Stores the newest reading in the current slot, then sums each slot's
					// difference from it, wrapping differences larger than 180 by 360 as if they
					// were angles.
					gravityData[axis][gravityIndex] = gravity[axis];
					float dis = gravityData[axis][i] - gravityData[axis][gravityIndex];
					if(180 < Math.abs(dis))
						dis = (dis < 0) ? dis + 360 : dis - 360;
					disSum = disSum + dis;
				}
				// Adding the mean difference gives the buffer mean, since the newest slot
				// contributes 0: with a buffer of 0,0,0,0,10 and a newest value of 10, the sum is
				// -40 and the result is 10-8 = 2.
				gravity[axis] = gravity[axis] + disSum / FILTER_INDEX;
				// distance is the previous smoothed value minus the new one, and adding 90 percent
				// of it pulls the result back toward the previous value: previous 2 and new 4 give
				// 4-1.8 = 2.2. currentGravity keeps the value from before this step.
				float distance = currentGravity[axis] - gravity[axis];
				currentGravity[axis] = gravity[axis];
				if(180 < Math.abs(distance))
					distance = (distance < 0) ? distance + 360 : distance - 360;
				gravity[axis] = gravity[axis] + (float)(distance * 0.9);
			}
			gravityIndex = gravityIndex == FILTER_INDEX - 1 ? 0 : gravityIndex + 1;
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			// Same two-stage smoothing as the accelerometer branch, applied to the magnetometer
			// axes.
			geomagnetic = event.values.clone();
			for(int axis=0; axis<AXIS_NUM; axis++) {
				float disSum = 0;
				for(int i = 0; i< FILTER_INDEX; i++) {
					geomagneticData[axis][geomagneticIndex] = geomagnetic[axis];
					float dis = geomagneticData[axis][i] - geomagneticData[axis][geomagneticIndex];
					if(180 < Math.abs(dis))
						dis = dis < 0 ? dis + 360 : dis - 360;
					disSum = disSum + dis;
				}
				geomagnetic[axis] = geomagnetic[axis] + disSum / FILTER_INDEX;
				float distance = currentGeomagnetic[axis] - geomagnetic[axis];
				currentGeomagnetic[axis] = geomagnetic[axis];
				if(180 < Math.abs(distance))
					distance = distance < 0 ? distance + 360 : distance - 360;
				geomagnetic[axis] = geomagnetic[axis] + distance * 0.9f;
			}
			geomagneticIndex = geomagneticIndex == FILTER_INDEX - 1 ? 0 : geomagneticIndex + 1;
			break;
		}

		// Both arrays are non-null from construction on, so this block runs after every event.
		if (gravity != null && geomagnetic != null) {
			SensorManager.getRotationMatrix(inR, I, gravity, geomagnetic);
			// The X-to-X, Y-to-Y remap keeps the device frame; attitude[0] is the azimuth in
			// radians.
			SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Y, outR);
			SensorManager.getOrientation(outR,  attitude);

			// Interval in ms since the last processed reading; values under 10 are raised by 10,
			// so 0 becomes 10 and the rate below never divides by zero.
			long distanceOfTime = System.currentTimeMillis() - previousTime;
			if(distanceOfTime < 10)
				distanceOfTime += 10; // for division by zero issue

			double tmpDegree = Math.toDegrees(attitude[0]);
			// Both deltas are wrapped into -180..180 so crossing north counts as a small turn:
			// going from 179 to -179 gives -358, which wraps to 2.
			double distanceOfPreviousDegree = tmpDegree - previousDegree;
			if(180 < Math.abs(distanceOfPreviousDegree))
				distanceOfPreviousDegree = (distanceOfPreviousDegree < 0 ) ? distanceOfPreviousDegree + 360 : distanceOfPreviousDegree-360;

			double distanceOfDisplayDegree = tmpDegree - displayedDegree;
			if(180 < Math.abs(distanceOfDisplayDegree))
				distanceOfDisplayDegree = (distanceOfDisplayDegree < 0 ) ? distanceOfDisplayDegree + 360 : distanceOfDisplayDegree-360;

			// The map turns when rotation is faster than 0.09 deg/ms with more than 1 deg off the
			// shown bearing, or whenever the gap exceeds 6 deg. For example, a 5 deg change over
			// 50 ms is 0.1 deg/ms and updates the map, while the same gap reached slowly does not.
			if( (0.09 < Math.abs(distanceOfPreviousDegree)/distanceOfTime && 1 < Math.abs(distanceOfDisplayDegree)) ||
					(6 < Math.abs(distanceOfDisplayDegree))) {
				LocationInfo.setOrientationDegree(tmpDegree);
				updateDirection((int)tmpDegree); // 角度を渡して設定
				displayedDegree = tmpDegree;
			}
			// Updated after every reading, whether or not the map turned, so the rate always
			// measures against the last event.
			previousDegree = tmpDegree;
			previousTime = System.currentTimeMillis();
		}
		processing = false;

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
