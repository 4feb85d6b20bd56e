/*
 * Looks up a supplier in MST_SUPPLIER of the TMS database, reading only its code and name, by
 * exact code or by exact name.
 */
package com.b2b.business.repo;

import com.b2b.business.model.SupplierDetailsModel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SupplierDetailsRepository  extends JpaRepository<SupplierDetailsModel, String> {

	@Query(value = "SELECT [SUPPLIER_CD],[SUPPLIER_NAME] FROM TMS.dbo.MST_SUPPLIER WHERE SUPPLIER_CD = ?1", nativeQuery = true)
	SupplierDetailsModel  findBySupplierCd(@Param("supplierCd") String supplierCd);

    /**
     * A name shared by several rows cannot map onto the single returned model.
     */
    @Query(value = "SELECT SUPPLIER_CD,SUPPLIER_NAME FROM TMS.dbo.MST_SUPPLIER WHERE SUPPLIER_Name = ?1", nativeQuery = true)
    SupplierDetailsModel  findBySupplierName(@Param("supplierName") String supplierName);
}
