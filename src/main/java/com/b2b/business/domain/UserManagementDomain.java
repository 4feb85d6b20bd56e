/*
 * Holds one user account record as a plain data object; Lombok generates accessors, equals,
 * hashCode, toString, a no-argument constructor and an all-argument constructor taking fields in
 * declaration order.
 */
package com.b2b.business.domain;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class UserManagementDomain {

	private String userId;
	private String userType;
	private String admin;
	private String userName;
	private Boolean activeStatus;
	private String dept;
	private String emailId;
	private String number;
	private String supplierCode;
	private String supplierName;
	private String approver;
	private String question;
	private String answer;
	private Boolean approvalStatus1;
	private Boolean approvalStatus2;
	private Timestamp lastLoginDate;
	private Timestamp registeredOn;
	private Timestamp updatedon;
	private String firstApprovalBy;
	private String secondApprovalBy;
	private String pendingApprovalLevel;
	private String overallStatus;
	private String status;
	/**
	 * Public, unlike the rest, so it is reachable directly as well as through generated accessors.
	 */
	public String declinedBy;

}
