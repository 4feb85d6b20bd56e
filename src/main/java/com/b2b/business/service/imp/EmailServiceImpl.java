/*
 * Builds one SimpleMailMessage per call from the configured sender and the caller's subject, text
 * and recipients, then hands it to JavaMailSender. The composers in UserDetailsServiceImpl send
 * through sendEmail.
 */
package com.b2b.business.service.imp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Service;

/**
 * Sends plain-text mail through the SMTP server set by spring.mail.host and spring.mail.port.
 */
@Service
public class EmailServiceImpl {

	@Autowired
	private JavaMailSender mailSender;

	/**
	 * Has no default, so startup fails if b2b.mail.from is not set.
	 */
	@Value("${b2b.mail.from}")
	private String from;

	/**
	 * All recipients share one message, so each of them sees the others in the To header.
	 */
	public void sendEmail(String subject, String text, String... to) {
		SimpleMailMessage message = new SimpleMailMessage();
		message.setFrom(from);
		message.setTo(to);
		message.setSubject(subject);
		message.setText(text);
		mailSender.send(message);
	}
}
