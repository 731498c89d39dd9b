/*
 * Turns accelerometer events into layout choices for a SplashDialog. Each accelerometer event
 * reads the rotation of the splash's shared display field and calls setLandscape, which rebuilds
 * the dialog's content view every time, even when the choice has not changed. When
 * DeviceInfo.shouldCheckDisplaySize() is false, the rotation alone decides. Otherwise width minus
 * height decides. The listener is registered in the SplashDialog constructor and unregistered in
 * its dismiss.
 */
package mm.purchasesdk.core.dialog;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

import mm.purchasesdk.core.util.DeviceInfo;

class OrientationListener implements SensorEventListener{

	final SplashDialog splash;
	OrientationListener(SplashDialog splash){
		super();
		this.splash = splash;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		 switch (event.sensor.getType()) {   
		case Sensor.TYPE_ACCELEROMETER:   
			// In this branch, rotations 0 and 180 map to landscape and rotations 90 and 270 map to
			// portrait, whatever the display size is.
			if (!DeviceInfo.shouldCheckDisplaySize()) 
			{
				switch(splash.display.getOrientation()){
				case Surface.ROTATION_0:
					splash.setLandscape(true);
					break;
				case Surface.ROTATION_90:
					splash.setLandscape(false);
					break;
				case Surface.ROTATION_180:
					splash.setLandscape(true);
					break; 
				case Surface.ROTATION_270:
					splash.setLandscape(false);
					break; 
				}
			}else
			{
				switch(splash.display.getOrientation()){
				case Surface.ROTATION_0:
					// For example, an 800x480 display gives 320 > 0, so it is landscape. Equal
					// sides give 0, so it is portrait here at 0 and 180 but landscape at 90 and
					// 270, because those cases test < 0.
					if(splash.display.getWidth() - splash.display.getHeight()>0)
						splash.setLandscape(true);
					else
						splash.setLandscape(false);
					break;
				case Surface.ROTATION_90:  
					if(splash.display.getWidth() - splash.display.getHeight()<0)
						splash.setLandscape(false);
					else
						splash.setLandscape(true);
					break;
				case Surface.ROTATION_180: 
					if(splash.display.getWidth() - splash.display.getHeight()>0)
						splash.setLandscape(true);
					else
						splash.setLandscape(false);
					break;
				case Surface.ROTATION_270: 
					if(splash.display.getWidth() - splash.display.getHeight()<0)
						splash.setLandscape(false);
					else
						splash.setLandscape(true);
					break;
				}
			}
			break;   
		}	
	} 
	}
