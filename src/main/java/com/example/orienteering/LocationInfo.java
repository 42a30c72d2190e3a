/*
 * Holds the game's location state in static fields shared across the process: the player's current
 * position and compass heading, and three checkpoint coordinates filled in order. MapsActivity
 * writes the position from location fixes and the heading from the sensors, registers the
 * checkpoints, and reads them back by index to place markers and test arrival.
 */
package com.example.orienteering;

/*
 *  Information of Locations
 */

public class LocationInfo {

	private static final int NUMBER_OF_CHECKPOINTS = 3;	// 	Number of check points

	private static double stand_latitude = 0.0d;
	private static double stand_longitude = 0.0d;
	private static double stand_OrientationDegree = 0.0d;
	private static double[] target_latitudes = new double[NUMBER_OF_CHECKPOINTS];  // latitudes of target points
	private static double[] target_longitudes = new double[NUMBER_OF_CHECKPOINTS]; // longitudes of target points

	/**
	 * Also the next free slot in the target arrays: setTargetLocation writes there and then
	 * increments, so a fourth call would throw ArrayIndexOutOfBoundsException.
	 */
	private static int checkpoint_counter = 0;	// number of registered check points

    public static void setStandLocation(double latitude, double longitude){
    	stand_latitude = latitude;
    	stand_longitude = longitude;
    }

	public static void setTargetLocation(double latitude, double longitude){
		target_latitudes[checkpoint_counter] = latitude;
    	target_longitudes[checkpoint_counter] = longitude;
    	checkpoint_counter++;
    }

	public static void setOrientationDegree(double degree) {
		stand_OrientationDegree = degree;
	}

    public static int getCheckpointCounter(){
    	return checkpoint_counter;
    }

    public static double getStandLatitude(){
    	return stand_latitude;
    }

    public static double getStandLongitude(){
    	return stand_longitude;
    }

    /**
     * Valid indices are 0 to 2; a slot not yet registered returns 0.0.
     */
    public static double getTargetLatitude(int i){
    	return target_latitudes[i];
    }

    public static double getTargetLongitude(int i){
    	return target_longitudes[i];
    }

    public static double getOrientationDegree(){
    	return stand_OrientationDegree;
    }
}
