/*
 * Checks the repository queries one by one against a database that clean.sql resets before each
 * test. Rows are seeded with JdbcTemplate or a repository's save. Results are read back through
 * the repositories or by raw SQL, so each test pins the columns and text values a query reads or
 * writes. Lists with no fixed order are sorted before they are compared.
 */
package com.b2b.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.b2b.business.model.LoginDetailsModel;
import com.b2b.business.repo.AppMaintenanceRepository;
import com.b2b.business.repo.DeptParameterRepository;
import com.b2b.business.repo.LoginDetailsRepository;
import com.b2b.business.repo.SupplierDetailsRepository;
import com.b2b.business.repo.UserDetailsRepository;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.jdbc.Sql;

@SpringBootTest
@Sql("/clean.sql")
class RepositoryTest {

	@Autowired
	private UserDetailsRepository userDetailsRepository;

	@Autowired
	private SupplierDetailsRepository supplierDetailsRepository;

	@Autowired
	private AppMaintenanceRepository appMaintenanceRepository;

	@Autowired
	private DeptParameterRepository deptParameterRepository;

	@Autowired
	private LoginDetailsRepository loginDetailsRepository;

	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * Seeds two users. S100-001 is an active supplier admin, approved at level 1, with APPROVER
	 * 'YES'. P1 is an inactive plant user with APPROVAL_STATUS_1 at 0 and APPROVER 'No'.
	 */
	private void addUsers() {
		jdbc.update("INSERT INTO USER_DETAILS (USER_ID, USER_TYPE, USER_NAME, EMAIL_ID, SUPPLIER_CD, ADMIN, ACTIVE,"
				+ " APPROVAL_STATUS_1, APPROVER) VALUES ('S100-001', 'SUPPLIER', 'Sam', 'sam@s.example', 'S100', 'YES', 1, 1, 'YES'),"
				+ " ('P1', 'PLANT', 'Pat', 'pat@p.example', NULL, 'NO', 0, 0, 'No')");
	}

	private String column(String column, String userId) {
		// The column name is spliced into the SQL text; only the user id is bound.
		return jdbc.queryForObject("SELECT " + column + " FROM USER_DETAILS WHERE USER_ID=?", String.class, userId);
	}

	@Test
	void userLookUps() {
		addUsers();
		assertEquals(2, userDetailsRepository.findAllUsers().size());
		assertEquals("Sam", userDetailsRepository.findAllByUserId("S100-001").getUserName());
		assertEquals("pat@p.example", userDetailsRepository.getLoggedInUserDetails("P1").getEmailId());
		assertEquals("PLANT", userDetailsRepository.getUserType("P1"));
		assertEquals("YES", userDetailsRepository.getAdminStatus("S100-001"));
		assertEquals("Pat", userDetailsRepository.getUserName("P1"));
		// The BIT column APPROVAL_STATUS_1 comes back as a boolean: true for S100-001, false for
		// P1.
		assertTrue(userDetailsRepository.getApprovalStatus("S100-001"));
		assertFalse(userDetailsRepository.getApprovalStatus("P1"));
		// Returns the APPROVER text, which is 'No' for P1.
		assertEquals("No", userDetailsRepository.getFinalApprovalStatus("P1"));
		// Takes a user id and returns that user's own address.
		assertEquals("sam@s.example", userDetailsRepository.getEmailIdOfApprover("S100-001"));
		assertTrue(userDetailsRepository.existsByEmailId("pat@p.example"));
		assertFalse(userDetailsRepository.existsByEmailId("nobody@p.example"));
		// Returns a count, not a boolean. The test expects lower-case 'plant' to match the stored
		// 'PLANT'.
		assertEquals(1, userDetailsRepository.existsByUserId("P1", "plant"));
		assertEquals(0, userDetailsRepository.existsByUserId("P1", "SUPPLIER"));
		// Only S100-001 has ACTIVE set.
		assertEquals(List.of("S100-001"), userDetailsRepository.findActiveUserIds());
		// Counts admins per supplier code: one for S100 and none for a code with no rows.
		assertEquals(1, userDetailsRepository.getSupplierAdminCount("S100"));
		assertEquals(0, userDetailsRepository.getSupplierAdminCount("S200"));
	}

	@Test
	void userUpdates() {
		addUsers();
		// Returns the number of rows changed: 1 for P1 and 0 for an unknown id. The second
		// argument makes P1 active, as the active list then shows.
		assertEquals(1, userDetailsRepository.updateEditedUserDetails("pat@new.example", 1, "P1", "YES", "2026-12-01 10:00:00.000"));
		assertEquals(0, userDetailsRepository.updateEditedUserDetails("x@new.example", 1, "NOBODY", "YES", "2026-12-01 10:00:00.000"));
		assertEquals("pat@new.example", column("EMAIL_ID", "P1"));
		// Sorted so the comparison does not depend on row order.
		assertEquals(List.of("P1", "S100-001"), userDetailsRepository.findActiveUserIds().stream().sorted().toList());

		userDetailsRepository.deactivateUser("P1");
		assertEquals(List.of("S100-001"), userDetailsRepository.findActiveUserIds());

		userDetailsRepository.updateLoginTime("P1", "2026-12-02 08:30:00.000");
		// The timestamp goes in as a string and reads back as text without the zero fractional
		// seconds.
		assertEquals("2026-12-02 08:30:00", column("LAST_LOGIN", "P1"));

		userDetailsRepository.updateUserProfile("Patricia", "pa@p.example", "Pet?", "Rex", "2026-12-03 09:00:00.000", "P1");
		// The '+' joins the four columns, so one query checks them all.
		assertEquals("Patricia pa@p.example Pet? Rex", jdbc.queryForObject(
				"SELECT USER_NAME + ' ' + EMAIL_ID + ' ' + SECURITY_QUS + ' ' + SECURITY_ANS FROM USER_DETAILS WHERE USER_ID='P1'", String.class));

		userDetailsRepository.updateUserAsAdmin("P1", "2026-12-04 09:00:00.000", "hash1");
		// Making P1 an admin sets both ADMIN and APPROVER to YES and stores the given hash as the
		// password.
		assertEquals("YES YES hash1", jdbc.queryForObject(
				"SELECT ADMIN + ' ' + APPROVER + ' ' + PASSWORD FROM USER_DETAILS WHERE USER_ID='P1'", String.class));

		userDetailsRepository.updateForgotPassword("hash2", "P1", "2026-12-05 09:00:00.000");
		// The forgotten-password update stores the hash and sets TEMP_PWD_FLAG to 'True'.
		assertEquals("hash2 True", jdbc.queryForObject(
				"SELECT PASSWORD + ' ' + TEMP_PWD_FLAG FROM USER_DETAILS WHERE USER_ID='P1'", String.class));
	}

	@Test
	void otherSystemsUserLookUps() {
		// MST_USER holds T1 twice, yet the finders below still return a single id.
		jdbc.update("INSERT INTO MST_USER (USER_ID) VALUES ('T1'), ('T1')");
		jdbc.update("INSERT INTO mst_user_info (user_id) VALUES ('K1')");
		// Only MST_USER holds T1 and only mst_user_info holds K1. These checks tie the Tms, Nrs
		// and Sdpr finders to the first table and the Ptts finder to the second.
		assertEquals("T1", userDetailsRepository.findTmsUserDetails("T1"));
		assertEquals("T1", userDetailsRepository.findNrsUserDetails("T1"));
		assertEquals("T1", userDetailsRepository.findSdprUserDetails("T1"));
		assertNull(userDetailsRepository.findTmsUserDetails("K1"));
		assertEquals("K1", userDetailsRepository.findPttsUserDetails("K1"));
		assertNull(userDetailsRepository.findPttsUserDetails("T1"));
	}

	@Test
	void supplierMasterLookUps() {
		jdbc.update("INSERT INTO MST_SUPPLIER (SUPPLIER_CD, SUPPLIER_NAME) VALUES ('S100', 'Acme'), ('S200', 'Globex')");
		assertEquals("Acme", supplierDetailsRepository.findBySupplierCd("S100").getSupplierName());
		assertEquals("S200", supplierDetailsRepository.findBySupplierName("Globex").getSupplierCd());
		// An unknown supplier code gives null rather than an exception.
		assertNull(supplierDetailsRepository.findBySupplierCd("S300"));
	}

	@Test
	void maintenanceMessages() {
		// An empty table gives null.
		assertNull(appMaintenanceRepository.findMessage());
		jdbc.update("INSERT INTO APP_MAINTANENCE (ID, USER_ID, MESSAGE, CHECKED) VALUES (1, 'A', 'first', 'No'), (2, 'B', 'second', 'No')");
		// With two rows, the higher id wins, so row 2's message is returned.
		assertEquals("second", appMaintenanceRepository.findMessage().getMessage());
		assertEquals("first", appMaintenanceRepository.getDetails("A").getMessage());
		appMaintenanceRepository.deleteMsgDetails();
		// deleteMsgDetails removes every row, regardless of user.
		assertEquals(0, appMaintenanceRepository.count());
	}

	@Test
	void departments() {
		jdbc.update("INSERT INTO TBL_DEPT_PARAMETER (ID, DEPT) VALUES (1, 'Purchasing'), (2, 'Quality')");
		// Mapped to names and sorted, so the check ignores row order.
		assertEquals(List.of("Purchasing", "Quality"),
				deptParameterRepository.getAllDepartments().stream().map(d -> d.getDept()).sorted().toList());
	}

	@Test
	void loginRecords() {
		// The cutoff is an argument, so the test uses a fixed instant instead of the current time.
		LocalDateTime threshold = LocalDateTime.of(2026, 11, 17, 0, 0);
		// P1 logs in one day before the cutoff, exactly at it, and one day after it; P2 logs in
		// once after it.
		for (LocalDateTime time : List.of(threshold.minusDays(1), threshold, threshold.plusDays(1))) {
			loginDetailsRepository.save(new LoginDetailsModel(null, "P1", time));
		}
		loginDetailsRepository.save(new LoginDetailsModel(null, "P2", threshold.plusDays(1)));
		// Counts only P1's rows and includes the login exactly at the cutoff, which gives 2.
		assertEquals(2, loginDetailsRepository.countLoginRecordsSince30Days("P1", threshold));
		loginDetailsRepository.deleteLoginDetailsOlderThan30Days(threshold);
		// Only the login strictly before the cutoff is deleted, leaving 3 of the 4 rows.
		assertEquals(3, loginDetailsRepository.count());
		// With the earlier login gone, an even earlier cutoff still finds only P1's two remaining
		// rows.
		assertEquals(2, loginDetailsRepository.countLoginRecordsSince30Days("P1", threshold.minusDays(2)));
	}
}
