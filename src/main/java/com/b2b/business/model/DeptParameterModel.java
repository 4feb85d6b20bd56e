/*
 * JPA entity for TBL_DEPT_PARAMETER that maps each department name to a Long id, which the caller
 * assigns because no generation strategy is declared.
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

@Entity(name = "TBL_DEPT_PARAMETER")
@Table(name = "TBL_DEPT_PARAMETER")
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class DeptParameterModel {

	@Id
	@Column(name="ID")
	private Long id;

	@Column(name="DEPT")
	private String dept;
}
