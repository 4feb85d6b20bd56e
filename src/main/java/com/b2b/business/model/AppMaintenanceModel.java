/*
 * JPA entity for APP_MAINTANENCE rows, each a maintenance message tied to a user id with an
 * optional time window. Lombok generates the accessors, equals, hashCode, toString and both
 * constructors.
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

@Entity(name = "APP_MAINTANENCE")
@Table(name = "APP_MAINTANENCE")
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class AppMaintenanceModel {

	/**
	 * Not generated: the caller sets the id.
	 */
	@Id
	@Column(name="ID")
	private Integer id;

	@Column(name="USER_ID")
	private String userId;

	@Column(name="MESSAGE")
	private String message;

	@Column(name="WINDOW_PERIOD_FROM")
	private Timestamp windowPeriodFrom;

	@Column(name="WINDOW_PERIOD_TO")
	private Timestamp windowPeriodTo;

	/**
	 * Stored as text: the tests write 'Yes' and 'No' here, not a boolean.
	 */
	@Column(name="CHECKED")
	private String checked;
}
