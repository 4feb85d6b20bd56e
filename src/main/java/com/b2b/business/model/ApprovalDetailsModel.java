/*
 * JPA entity for the APPROVAL_DETAILS table that records, per user, when the registration,
 * approval, temporary-password and decline emails were sent and who did the level 1 and level 2
 * checks. Lombok generates accessors, equals/hashCode, toString and both constructors.
 */
package com.b2b.business.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.sql.Timestamp;

@Entity(name = "APPROVAL_DETAILS")
@Table(name = "APPROVAL_DETAILS")
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ApprovalDetailsModel {
	/**
	 * The database assigns this key through an identity column, so it stays null until the entity
	 * is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name="USER_ID")
	private String userId;
	
	/**
	 * The Java field names differ from the column names; JPQL queries must use the field names.
	 */
	@Column(name="REGISTRATION_EMAIL_SENT_ON")
	private Timestamp registration;
	
	@Column(name="APPROVAL1_EMAIL_SENT_ON")
	private Timestamp approval1;
	
	@Column(name="APPROVAL2_EMAIL_SENT_ON")
	private Timestamp approval2;
	
	@Column(name="TEMP_PWD_EMAIL_SENT_ON")
	private Timestamp tempPwd;
	
	@Column(name="DECLINED_EMAIL_SENT_ON")
	private Timestamp declined;
	
	@Column(name="L1_CHECKED_BY")
	private String l1approvedBy;
	
	@Column(name="L2_CHECKED_BY")
	private String l2ApprovedBy;
}
