/*
 * Records logins in LOGIN_DETAILS and purges or counts them against a cutoff time. The caller
 * computes that cutoff, so the 30-day window in the method names comes from the caller, not from
 * these queries.
 */
package com.b2b.business.repo;

import com.b2b.business.model.LoginDetailsModel;

import jakarta.transaction.Transactional;

import java.time.LocalDateTime;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface LoginDetailsRepository extends JpaRepository<LoginDetailsModel, Long> {

	/**
	 * The comparison is strict, so a row stamped exactly at the cutoff is kept, and the count
	 * query's >= includes it.
	 */
	@Transactional
	@Modifying
	@Query(value = "DELETE FROM LOGIN_DETAILS WHERE LOGIN_TIME < :thresholdDate", nativeQuery = true)
	void deleteLoginDetailsOlderThan30Days(@Param("thresholdDate") LocalDateTime thresholdDate);

	
	@Query(value = "SELECT COUNT(*) FROM LOGIN_DETAILS  WHERE USER_ID = :userId AND LOGIN_TIME >= :thresholdDate", nativeQuery = true)
	int countLoginRecordsSince30Days(@Param("userId") String userId, @Param("thresholdDate") LocalDateTime thresholdDate);

}
