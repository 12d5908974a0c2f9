package com.miciniti.email;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Stand-in for the mail library, which no registry serves; JavaMail does the work. It logs in to
 * the SMTP server with the given user and password and sends one plain-text message. The server is
 * the setting mail.smtp.host and mail.smtp.port (system properties; localhost:25 when unset).
 */
public class Mail extends Authenticator {
	private final String user;
	private final String password;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public Mail(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public boolean send() throws Exception {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
		properties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.connectiontimeout", "10000");
		properties.put("mail.smtp.timeout", "10000");

		MimeMessage message = new MimeMessage(Session.getInstance(properties, this));
		message.setFrom(new InternetAddress(from));
		for (String address : to) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
		}
		message.setSubject(subject);
		message.setText(body);
		Transport.send(message);
		return true;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
