/*
 * JPA entity for the MST_SUPPLIER table that maps a supplier code to its name, with accessors and
 * constructors generated by Lombok.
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

import java.io.Serializable;

@Entity(name = "MST_SUPPLIER")
@Table(name = "MST_SUPPLIER")
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class SupplierDetailsModel implements Serializable{
	
	/**
	 * This key is not generated, so the code must be set before the entity is persisted.
	 */
	@Id
	@Column(name="SUPPLIER_CD")
	private String supplierCd;
	
	@Column(name="SUPPLIER_NAME")
	private String supplierName;
}
