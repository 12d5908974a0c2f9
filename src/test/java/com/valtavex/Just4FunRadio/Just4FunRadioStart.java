package com.valtavex.Just4FunRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric, the device, as Android starts it, then makes the taps
 * given in -Dtaps (comma-separated, see Device.tap) with -Dseconds of time before and after each,
 * and saves a picture of the window under target/.
 * Run: mvn test -Dtest=Just4FunRadioStart -Dtaps=play,notification -Dseconds=3
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Just4FunRadioStart {
	@Test
	public void start() throws Exception {
		double seconds = Double.parseDouble(System.getProperty("seconds", "2"));
		Device device = new Device();
		device.start();
		device.run(seconds);
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.isEmpty()) continue;
			System.out.println("Tap: " + tap);
			device.tap(tap);
			device.run(seconds);
		}
		System.out.println("Picture of the window: " + device.picture("Just4FunRadio"));
	}
}
