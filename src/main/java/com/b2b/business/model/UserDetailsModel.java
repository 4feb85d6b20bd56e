/*
 * JPA entity over USER_DETAILS, keyed by USER_ID, holding a user's registration data, supplier
 * link and approval state. The table has further columns, such as PASSWORD, ADMIN and ACTIVE, that
 * this class leaves unmapped and the tests reach through SQL.
 */
package com.b2b.business.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.sql.Timestamp;

@Entity(name = "USER_DETAILS")
@Table(name = "USER_DETAILS")
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class UserDetailsModel {

	@Id
	@Column(name="USER_ID")
	private String userId;

	@Column(name="USER_TYPE")
	private String userType;

	@Column(name="USER_NAME")
	private String userName;

	@Column(name="EMAIL_ID")
	private String emailId;

	/**
	 * Null for plant users, who belong to no supplier.
	 */
	@Column(name="SUPPLIER_CD")
	private String supplierCode;

	@Column(name="SUPPLIER_NAME")
	private String supplierName;

	/**
	 * BIT columns: 1 for set, 0 for not.
	 */
	@Column(name="APPROVAL_STATUS_1")
	private Integer approvalStatus1;

	@Column(name="APPROVAL_STATUS_2")
	private Integer approvalStatus2;

	@Column(name="APPROVER")
	private String approver;

	/**
	 * Text such as 'True' or 'False', not a boolean.
	 */
	@Column(name="TEMP_PWD_FLAG")
	private String tempPwdFlag;

	@Column(name="CREATED_ON")
	private Timestamp createdOn;

	@Column(name="REMARKS")
	private String remarks;
}
