/*
 * Drives RegistrationService end to end against a database that clean.sql resets before each test,
 * with a GreenMail SMTP server capturing the mail. Tests seed admin rows straight through
 * JdbcTemplate, register users through the service, then read mail bodies and columns back to
 * check the outcome. Mail text is matched against the formats UserDetailsServiceImpl writes, such
 * as the "User ID: " and "Temporary password: " lines. Stored secrets are checked with the same
 * BCrypt encoder bean the application registers.
 */
package com.b2b.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.b2b.business.model.UserDetailsModel;
import com.b2b.business.repo.UserDetailsRepository;
import com.b2b.business.service.RegistrationService;
import com.b2b.business.service.imp.RegistrationServiceImpl;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.test.context.jdbc.Sql;

@SpringBootTest
@Sql("/clean.sql")
class RegistrationServiceTest {

	/**
	 * Static, so JUnit registers it as a class-level extension. Messages land here only if the
	 * application's mail host and port point at GreenMail's test SMTP setup.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

	@Autowired
	private RegistrationService registrationService;

	/**
	 * The concrete bean is injected too, because encryptPassword is not on the interface.
	 */
	@Autowired
	private RegistrationServiceImpl registrationServiceImpl;

	@Autowired
	private UserDetailsRepository userDetailsRepository;

	@Autowired
	private BCryptPasswordEncoder passwordEncoder;

	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * Inserts an active admin and approver directly, which bypasses registration and sends no
	 * mail. User types are upper case here, while register passes lower case.
	 */
	private void addAdmin(String userId, String userType, String supplierCode, String email) {
		jdbc.update("INSERT INTO USER_DETAILS (USER_ID, USER_TYPE, EMAIL_ID, SUPPLIER_CD, ADMIN, APPROVER, ACTIVE)"
				+ " VALUES (?, ?, ?, ?, 'YES', 'YES', 1)", userId, userType, email, supplierCode);
	}

	/**
	 * Supplier users are registered with a null id, and the row is then looked up by the model's
	 * id. This relies on the service writing the generated id back into the model, as the S100-002
	 * check expects.
	 */
	private UserDetailsModel register(String userType, String userId, String supplierCode, String email,
			String expected) {
		UserDetailsModel user = new UserDetailsModel();
		user.setUserType(userType);
		user.setUserId(userId);
		user.setUserName("Name of " + email);
		user.setEmailId(email);
		user.setSupplierCode(supplierCode);
		// Plant users carry neither a supplier code nor a supplier name.
		user.setSupplierName(supplierCode == null ? null : "Supplier " + supplierCode);
		assertEquals(expected, registrationService.saveRegistrationDetails(user));
		return userDetailsRepository.findAllByUserId(user.getUserId());
	}

	/**
	 * GreenMail's domain lookup is given a full address here. Requiring exactly one mail also
	 * catches duplicates, so tests that expect more mails count the messages themselves.
	 */
	private String mailTo(String address) {
		MimeMessage[] messages = greenMail.getReceivedMessagesForDomain(address);
		assertEquals(1, messages.length, "mails to " + address);
		return GreenMailUtil.getBody(messages[0]);
	}

	/**
	 * The column name is spliced into the SQL text; only the user id is bound.
	 */
	private String column(String column, String userId) {
		return jdbc.queryForObject("SELECT " + column + " FROM USER_DETAILS WHERE USER_ID=?", String.class, userId);
	}

	/** Checks that the user was mailed a temporary password and that its hash is stored. */
	private void assertTempPasswordStored(String userId, String email) {
		// Takes the first run of non-space characters after the label that triggerTempPwdMail
		// writes.
		Matcher matcher = Pattern.compile("Temporary password: (\\S+)").matcher(mailTo(email));
		assertTrue(matcher.find());
		// BCrypt salts each hash, so the mailed value can only be checked with matches, never
		// compared as a string.
		assertTrue(passwordEncoder.matches(matcher.group(1), column("PASSWORD", userId)));
	}

	@Test
	void registerPlantUserMailsThePlantAdmins() {
		// Before any plant admin exists, the service reports that no admin address was found. The
		// admin insert that follows makes the second registration succeed.
		register("plant", "P1", null, "p1@user.example", "Admin Email Id Not Found, Please Contact Administrator");
		addAdmin("PA", "PLANT", null, "admin@plant.example");
		register("plant", "P2", null, "p2@user.example", "Mail Sent For Approval");
		assertTrue(mailTo("admin@plant.example").contains("User ID: P2"));
	}

	@Test
	void registerSuppliersNumbersTheirIdsPerSupplierCode() {
		addAdmin("PA", "PLANT", null, "admin@plant.example");
		// The first S100 supplier gets S100-001 and the second S100-002. With no supplier admin,
		// both requests go to the plant admin, so the test counts two mails there instead of
		// calling mailTo.
		register("supplier", null, "S100", "s1@user.example", "Mail Sent For Approval");
		assertEquals("S100-002", register("supplier", null, "S100", "s2@user.example", "Mail Sent For Approval").getUserId());
		assertEquals(2, greenMail.getReceivedMessagesForDomain("admin@plant.example").length);
		assertEquals("S100-001", userDetailsRepository.findAllByUserId("S100-001").getUserId());

		// The directly inserted admin already holds S200-001, so the next S200 user is numbered
		// S200-002 and the request now goes to the supplier admin.
		addAdmin("S200-001", "SUPPLIER", "S200", "admin@supplier.example");
		register("supplier", null, "S200", "s3@user.example", "Mail Sent For Approval");
		assertTrue(mailTo("admin@supplier.example").contains("User ID: S200-002"));
	}

	@Test
	void registrationCopiesTheLatestMaintenanceMessage() {
		// Rows 1 and 2 exist, so the copy of the latest message is expected as row 3, for P1, with
		// its flag reset to No. The copy is made even though the registration finds no admin. The
		// '+' joins message and flag, so one query checks both.
		jdbc.update("INSERT INTO APP_MAINTANENCE (ID, USER_ID, MESSAGE, CHECKED) VALUES (1, 'X', 'old', 'Yes'), (2, 'X', 'Down on Sunday', 'Yes')");
		register("plant", "P1", null, "p1@user.example", "Admin Email Id Not Found, Please Contact Administrator");
		assertEquals("Down on Sunday No", jdbc.queryForObject(
				"SELECT MESSAGE + ' ' + CHECKED FROM APP_MAINTANENCE WHERE ID=3 AND USER_ID='P1'", String.class));
	}

	@Test
	void level1ApprovalOfPlantUserSendsTemporaryPassword() {
		addAdmin("PA", "PLANT", null, "admin@plant.example");
		UserDetailsModel user = register("plant", "P1", null, "p1@user.example", "Mail Sent For Approval");
		// Level 1 approval of a plant user goes straight to the temporary password and grants the
		// approver flag. Mixed-case 'Approved' is accepted here, as 'APPROVED' is in the other
		// tests.
		assertEquals("Temporary Password mail sent", registrationService.sendMailForApproval2(user, "Approved", "PA"));
		assertTempPasswordStored("P1", "p1@user.example");
		assertEquals("YES", column("APPROVER", "P1"));
		// A repeat decision on the same user reports the approval as already completed instead of
		// mailing again.
		assertEquals("The Approval has been completed", registrationService.sendMailForApproval2(user, "Approved", "PA"));
	}

	@Test
	void level1ApprovalOfSupplierWithAdminGoesToLevel2ThenSendsTemporaryPassword() {
		addAdmin("PA", "PLANT", null, "admin@plant.example");
		addAdmin("S100-001", "SUPPLIER", "S100", "admin@supplier.example");
		UserDetailsModel user = register("supplier", null, "S100", "s@user.example", "Mail Sent For Approval");
		// With a supplier admin present, the supplier is S100-002, and that admin's level 1
		// approval forwards the request to the plant admin for level 2.
		assertEquals("Mail Sent For Approval 2", registrationService.sendMailForApproval2(user, "APPROVED", "S100-001"));
		// Exactly one plant-admin mail is expected, because the registration request went to the
		// supplier admin. It lists the level 1 approver.
		assertTrue(mailTo("admin@plant.example").contains("Approved by: S100-001"));
		assertEquals("Temporary Password mail sent", registrationService.sendMailForApproval2(user, "APPROVED", "PA"));
		assertTempPasswordStored("S100-002", "s@user.example");
	}

	@Test
	void level1ApprovalOfSupplierWithoutAdminSendsTemporaryPassword() {
		addAdmin("PA", "PLANT", null, "admin@plant.example");
		UserDetailsModel user = register("supplier", null, "S100", "s@user.example", "Mail Sent For Approval");
		// With no supplier admin, the plant admin's level 1 approval is final and also grants the
		// approver flag.
		assertEquals("Temporary Password mail sent", registrationService.sendMailForApproval2(user, "APPROVED", "PA"));
		assertTempPasswordStored("S100-001", "s@user.example");
		assertEquals("YES", column("APPROVER", "S100-001"));
	}

	@Test
	void level1DeclineMailsTheUserAndDeactivates() {
		addAdmin("PA", "PLANT", null, "admin@plant.example");
		UserDetailsModel user = register("plant", "P1", null, "p1@user.example", "Mail Sent For Approval");
		user.setRemarks("Unknown plant");
		// The remarks set on the model travel into the decline mail, which names the plant admin's
		// address as the contact. The row is deactivated and PA is recorded as the level 1
		// checker.
		assertEquals("Admin has declined the registration", registrationService.sendMailForApproval2(user, "DECLINED", "PA"));
		String mail = mailTo("p1@user.example");
		assertTrue(mail.contains("Unknown plant") && mail.contains("admin@plant.example"), mail);
		assertFalse(jdbc.queryForObject("SELECT ACTIVE FROM USER_DETAILS WHERE USER_ID='P1'", Boolean.class));
		assertEquals("PA", jdbc.queryForObject("SELECT L1_CHECKED_BY FROM APPROVAL_DETAILS WHERE USER_ID='P1'", String.class));
	}

	@Test
	void level2DecisionOnSupplierWithAdmin() {
		addAdmin("PA", "PLANT", null, "admin@plant.example");
		addAdmin("S100-001", "SUPPLIER", "S100", "admin@supplier.example");
		UserDetailsModel user = register("supplier", null, "S100", "s@user.example", "Mail Sent For Approval");
		// Level 1 by the supplier admin comes first, so sendTempPassword then acts as the level 2
		// decision.
		registrationService.sendMailForApproval2(user, "APPROVED", "S100-001");
		assertEquals("Temporary Password mail sent", registrationService.sendTempPassword(user, "APPROVED", "PA"));
		assertTempPasswordStored("S100-002", "s@user.example");

		// The third S100 row, hence S100-003. It is declined at level 2 with no level 1 step.
		UserDetailsModel other = register("supplier", null, "S100", "t@user.example", "Mail Sent For Approval");
		other.setRemarks("Duplicate");
		assertEquals("Admin has declined the registration", registrationService.sendTempPassword(other, "DECLINED", "PA"));
		assertTrue(mailTo("t@user.example").contains("Duplicate"));
		assertFalse(jdbc.queryForObject("SELECT ACTIVE FROM USER_DETAILS WHERE USER_ID='S100-003'", Boolean.class));
	}

	@Test
	void level2ApprovalOfPlantUserOrSupplierWithoutAdminStoresTemporaryPassword() {
		addAdmin("PA", "PLANT", null, "admin@plant.example");
		UserDetailsModel plant = register("plant", "P1", null, "p1@user.example", "Mail Sent For Approval");
		// sendTempPassword is also called with no level 1 step, for a plant user and for a
		// supplier without an admin, and still mails and stores a temporary password.
		assertEquals("Temporary Password mail sent", registrationService.sendTempPassword(plant, "APPROVED", "PA"));
		assertTempPasswordStored("P1", "p1@user.example");

		UserDetailsModel supplier = register("supplier", null, "S100", "s@user.example", "Mail Sent For Approval");
		assertEquals("Temporary Password mail sent", registrationService.sendTempPassword(supplier, "APPROVED", "PA"));
		assertTempPasswordStored("S100-001", "s@user.example");
		assertEquals("YES", column("APPROVER", "S100-001"));
	}

	@Test
	void otpIsMailedAndItsHashReturned() {
		String hash = registrationService.sendOtpEmailForValidation("otp@user.example");
		// Word boundaries pick out a standalone six-digit code. The service returns the code's
		// BCrypt hash, not the code itself.
		Matcher matcher = Pattern.compile("\\b(\\d{6})\\b").matcher(mailTo("otp@user.example"));
		assertTrue(matcher.find());
		assertTrue(passwordEncoder.matches(matcher.group(1), hash));
	}

	@Test
	void resetMailsTemporaryPasswordOnlyWithAnEmail() {
		addAdmin("PA", "PLANT", null, "admin@plant.example");
		UserDetailsModel user = register("plant", "P1", null, "p1@user.example", "Mail Sent For Approval");
		assertEquals("Mail sent successfully", registrationService.sendTempPwdForReset(user));
		assertTempPasswordStored("P1", "p1@user.example");

		user.setEmailId("");
		// An empty address stops the reset before any mail is sent. The total stays at two: the
		// registration request and the first reset mail.
		assertEquals("Email Not sent", registrationService.sendTempPwdForReset(user));
		assertEquals(2, greenMail.getReceivedMessages().length);
	}

	@Test
	void newPasswordIsStoredHashedAndClearsTheTemporaryFlag() {
		addAdmin("PA", "PLANT", null, "admin@plant.example");
		// Stores PA's password through the repository using the service's hashing. The test then
		// expects the temporary-password flag to read False.
		userDetailsRepository.updatePassword("PA", registrationServiceImpl.encryptPassword("N3w-secret"));
		assertTrue(passwordEncoder.matches("N3w-secret", column("PASSWORD", "PA")));
		assertEquals("False", column("TEMP_PWD_FLAG", "PA"));
	}
}
