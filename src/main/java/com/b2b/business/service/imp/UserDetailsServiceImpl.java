/*
 * Fills the mail templates. Approval-request and temporary-password mails append a labelled
 * listing that describe builds from the caller's detail map. Decline and OTP mails use only their
 * own arguments. Keys missing from the map drop out of the listing.
 */
package com.b2b.business.service.imp;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Composes the registration mails from what the caller hands in and sends them through EmailServiceImpl.
 */
@Service
public class UserDetailsServiceImpl {

	/**
	 * Pairs of map key and display label, in print order. The tests look for lines such as "User
	 * ID: P2" and "Approved by: S100-001", so renaming a label changes what they match.
	 */
	private static final String[][] DETAIL_LABELS = { { "userId", "User ID" }, { "name", "Name" },
			{ "email", "E-mail" }, { "supplierCode", "Supplier code" }, { "supplierName", "Supplier name" },
			{ "approval1Name", "Approved by" }, { "approvalDate", "Approved on" } };

	@Autowired
	private EmailServiceImpl emailServiceImpl;

	public void triggerApproval1Email(Map<String, String> details, List<String> emails, String userType) {
		emailServiceImpl.sendEmail("New " + userType + " registration awaiting your approval",
				"A new " + userType + " user has registered and awaits your approval.\n\n" + describe(details),
				emails.toArray(new String[0]));
	}

	public void triggerApproval2Email(Map<String, String> details, List<String> emails) {
		emailServiceImpl.sendEmail("Registration awaiting level 2 approval",
				"A registration has passed level 1 approval and awaits your approval.\n\n" + describe(details),
				emails.toArray(new String[0]));
	}

	/**
	 * The recipient is the map's email entry, not a parameter. The tests parse the "Temporary
	 * password: " line to check the stored hash.
	 */
	public void triggerTempPwdMail(Map<String, String> details, String userId, String tempPassword) {
		emailServiceImpl.sendEmail("Your temporary password",
				"Dear " + details.get("name") + ",\n\nUser ID: " + userId + "\nTemporary password: " + tempPassword
						+ "\n\nPlease change it when you log in.\n\n" + describe(details),
				details.get("email"));
	}

	/**
	 * Only emailId receives this mail; approverMail appears in the body only, as the contact
	 * address.
	 */
	public void declineMail(String userId, String emailId, String approverMail, String remarks, String approverId) {
		emailServiceImpl.sendEmail("Your registration has been declined",
				"The registration of user ID " + userId + " has been declined by " + approverId + ".\nRemarks: "
						+ remarks + "\n\nFor questions, write to " + approverMail + ".",
				emailId);
	}

	public void triggerMailForOTPGeneration(String mail, String otp) {
		emailServiceImpl.sendEmail("Your one-time password",
				"Your one-time password for e-mail validation is " + otp + ".", mail);
	}

	/**
	 * Prints only non-null, non-empty values. For example, userId P2 with an empty name yields the
	 * single line "User ID: P2".
	 */
	private String describe(Map<String, String> details) {
		StringBuilder text = new StringBuilder();
		for (String[] label : DETAIL_LABELS) {
			String value = details.get(label[0]);
			if (value != null && !value.isEmpty()) {
				text.append(label[1]).append(": ").append(value).append('\n');
			}
		}
		return text.toString();
	}
}
