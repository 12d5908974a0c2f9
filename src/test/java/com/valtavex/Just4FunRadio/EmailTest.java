/*
 * Sends the contact form through the app's mailer and checks what arrives or what is kept. Each
 * test sets the system property mail.smtp.port before sending, and the mailer reads it at send
 * time. One test points it at a GreenMail server started in the test; the other points it at a
 * port with no listener. Fields are filled with Device's "name=value" taps, and awaitStatus waits
 * in real time for the outcome to appear in the contact title.
 */
package com.valtavex.Just4FunRadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {
	private final Device device = new Device();
	private Just4FunRadioMain screen;

	/**
	 * Runs up to 100 rounds of 0.1 s of real time, about 10 s in all, and stops as soon as the
	 * contact title has any text. The tests then expect that text to be the sent or unsent string.
	 */
	private void awaitStatus() {
		for (int i = 0; i < 100 && device.text(R.id.contact_title).isEmpty(); i++) device.run(0.1);
	}

	/**
	 * Clicks without Device.run, so the main looper is not advanced and anything the click posts
	 * is still queued when the caller asserts.
	 */
	private void tapSend() {
		screen.findViewById(R.id.contact_button).performClick();
	}

	/**
	 * Sends with the given field still empty, then expects focus on that field and its prompt as
	 * the latest toast.
	 */
	private void assertChecked(int field, int toast) {
		tapSend();
		assertTrue(screen.findViewById(field).isFocused());
		assertEquals(screen.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendsTheMessageToTheStation() throws Exception {
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
		try {
			smtp.setUser("mailer@radio.example", "mailer@radio.example", "mailer-password");
			System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
			screen = device.start();
			for (String tap : new String[] { "email", "contact_name=Ann", "contact_email=ann@mail.example", "contact_message=Hello there", "contact_button" }) {
				device.tap(tap);
			}
			awaitStatus();

			MimeMessage[] received = smtp.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("station@radio.example", received[0].getAllRecipients()[0].toString());
			assertEquals("ann@mail.example", received[0].getFrom()[0].toString());
			assertEquals("Message from Ann<ann@mail.example> via Just4FunRadio Android App", received[0].getSubject());
			assertEquals("Hello there", GreenMailUtil.getBody(received[0]).trim());
			assertEquals(screen.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast());
			assertEquals(screen.getString(R.string.message_sent), device.text(R.id.contact_title));
			assertEquals("", device.text(R.id.contact_name) + device.text(R.id.contact_email) + device.text(R.id.contact_message));
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void checksEachFieldAndKeepsThemWhenNotSent() throws Exception {
		// The socket is closed at the end of this block, so no listener from this test is left on
		// that port and the send fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("mail.smtp.port", String.valueOf(closed.getLocalPort()));
		}
		screen = device.start();
		device.tap("email");
		assertChecked(R.id.contact_name, R.string.your_name);
		device.tap("contact_name=Ann");
		assertChecked(R.id.contact_email, R.string.your_email);
		device.tap("contact_email=ann@mail.example");
		assertChecked(R.id.contact_message, R.string.your_message);

		device.tap("contact_message=Hello");
		tapSend();
		// The second tap comes before the looper has run, while the first send is still pending,
		// so it shows the please-wait toast instead.
		tapSend();
		assertEquals("Sending an email...\nPlease wait...", ShadowToast.getTextOfLatestToast());
		awaitStatus();
		assertEquals(screen.getString(R.string.message_unsent), ShadowToast.getTextOfLatestToast());
		assertEquals(screen.getString(R.string.message_unsent), device.text(R.id.contact_title));
		assertEquals("Ann ann@mail.example Hello", device.text(R.id.contact_name) + " " + device.text(R.id.contact_email) + " " + device.text(R.id.contact_message));
	}
}
