/*
 * Starts the app as the launcher does and checks the first screen: the app settings read through
 * Just4FunRadio, the radio tab chosen with the music panel showing, the play box checked (which
 * StreamTest shows means nothing is playing), and the volume text at 50%.
 */
package com.valtavex.Just4FunRadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Just4FunRadioStartTest {
	@Test
	public void startsOnTheRadioTabIdleAtHalfVolume() {
		Device device = new Device();
		Just4FunRadioMain screen = device.start();

		assertEquals("Just 4 Fun Radio", Just4FunRadio.getAppName());
		assertEquals("station@radio.example", Just4FunRadio.getAppEmail());
		assertEquals("mailer@radio.example", Just4FunRadio.getAppMailerAddress());
		assertEquals("mailer-password", Just4FunRadio.getAppMailerPassword());
		assertTrue(device.checked(R.id.radio));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.music_layout).getVisibility());
		assertTrue(device.checked(R.id.play));
		assertEquals("50%", device.text(R.id.volume_text));
	}
}
