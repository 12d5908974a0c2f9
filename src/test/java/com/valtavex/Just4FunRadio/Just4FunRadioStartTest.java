package com.valtavex.Just4FunRadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Just4FunRadioStartTest {
	@Test
	public void startsOnTheRadioTabIdleAtHalfVolume() {
		Just4FunRadioMain screen = new Device().start();

		assertEquals("Just 4 Fun Radio", Just4FunRadio.getAppName());
		assertEquals("station@radio.example", Just4FunRadio.getAppEmail());
		assertEquals("mailer@radio.example", Just4FunRadio.getAppMailerAddress());
		assertEquals("mailer-password", Just4FunRadio.getAppMailerPassword());
		assertTrue(((CheckBox) screen.findViewById(R.id.radio)).isChecked());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.music_layout).getVisibility());
		assertTrue(((CheckBox) screen.findViewById(R.id.play)).isChecked());
		assertEquals("50%", ((TextView) screen.findViewById(R.id.volume_text)).getText().toString());
	}
}
