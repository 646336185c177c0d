/*
 * Listens to the accelerometer and reports whether the device is tilted left, tilted right or held
 * normally. The callback is called only when that tilt class changes. Axes are remapped from the
 * display rotation read once in the constructor. register must be called to start receiving
 * readings and unregister to stop them.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

public class DeviceOrientationChecker implements SensorEventListener {

	public static final int Orientation_Left = -1;
	public static final int Orientation_Right = 1;
	public static final int Orientation_Normal = 0;
	
	public static final float MinAngleZ = 7;
	
	public interface DeviceOrientationCheckerCallbacks{
		public void orientationChanged(int orientation);
	}
		
	private final DeviceOrientationCheckerCallbacks deviceOrientationCheckerCallbacks;
	
	private final SensorManager sensorManager; 
	private final WindowManager windowManager;
	private final Sensor accelerometer;
	
	/**
	 * Captured once, so later display rotation changes are not seen by this instance.
	 */
	private final int systemRotation;
	
	/**
	 * Starts at Normal, so a first Normal reading raises no callback.
	 */
	private int currentOrientation;
	
	public DeviceOrientationChecker(Context context, DeviceOrientationCheckerCallbacks deviceOrientationCheckerCallbacks){
		
		this.deviceOrientationCheckerCallbacks = deviceOrientationCheckerCallbacks; 
				
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		this.systemRotation = this.windowManager.getDefaultDisplay().getRotation();
		
		this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		this.currentOrientation = Orientation_Normal;
	}
	 
	public void register(){
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}
	public void unregister(){
		sensorManager.unregisterListener(this);
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
 
	    	// Check from what angle the device is being held
	        float x, y, z;
 
	        // With the display at 270 degrees, the x and y axes are swapped and y is negated so
	        // the tilt test below works in screen terms.
	        if (systemRotation == Surface.ROTATION_270) {
	            x = event.values[1];
	            y = -event.values[0];
	            z = event.values[2];
	        } else {
	            x = event.values[0];
	            y = event.values[1];
	            z = event.values[2];
	        }
 
	        // If not held approx. upright, don't autorotate
	        if ( z >= MinAngleZ  || z <= -MinAngleZ || y <= -1) return;
 
	        // If held approx. upright, rotate to match the new orientation
	        int newOrientation = Orientation_Normal; 
 
        	// Thresholds of 5 on x; e.g. x 6, y 8, z 2 passes the filter and gives Left, while x 3
        	// gives Normal.
        	if (x > 5) newOrientation = Orientation_Left;
        	else if (x < -5) newOrientation = Orientation_Right;
              
        	// Repeated readings in the same class stay silent; only a change updates the field and
        	// notifies.
        	if((newOrientation!=currentOrientation)) {        		
        		currentOrientation = newOrientation;
        		deviceOrientationCheckerCallbacks.orientationChanged(currentOrientation);
        	}

	}

    @Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
 
	public int getCurrentOrientation() {
		return currentOrientation;
	}
	
}
