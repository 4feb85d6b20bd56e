/*
 * Reads every row of TBL_DEPT_PARAMETER with native SQL, unfiltered and unordered; an empty table
 * gives an empty list.
 */
package com.b2b.business.repo;

import com.b2b.business.model.DeptParameterModel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface DeptParameterRepository extends JpaRepository<DeptParameterModel, Long> {

	@Query(value = "SELECT * FROM TBL_DEPT_PARAMETER" , nativeQuery = true)
	List<DeptParameterModel> getAllDepartments();

}
