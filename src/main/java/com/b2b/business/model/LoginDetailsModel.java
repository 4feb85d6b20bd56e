/*
 * JPA entity with one LOGIN_DETAILS row per login, holding the user id and the login time. The id
 * stays null on save and the database identity column fills it.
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

import java.time.LocalDateTime;

@Entity(name = "LOGIN_DETAILS")
@Table(name = "LOGIN_DETAILS")
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class LoginDetailsModel {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name="USER_ID")
	private String userId;

	/**
	 * Plain LocalDateTime with no zone attached.
	 */
	@Column(name="LOGIN_TIME")
	private LocalDateTime loginTime;
}
