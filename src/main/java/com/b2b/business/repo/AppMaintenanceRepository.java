/*
 * Stores maintenance messages in APP_MAINTANENCE with native SQL, treats the row with the highest
 * ID as the current message, and empties the whole table through deleteMsgDetails.
 */
package com.b2b.business.repo;

import com.b2b.business.model.AppMaintenanceModel;

import jakarta.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AppMaintenanceRepository extends JpaRepository<AppMaintenanceModel,Integer> {

    /**
     * Maps to a single model, so a user ID matching more than one row cannot be returned through
     * this method.
     */
    @Query(value = "SELECT * FROM APP_MAINTANENCE WHERE USER_ID=:userId",nativeQuery =true)
    AppMaintenanceModel getDetails(@Param("userId") String userId);


    @Modifying
    @Transactional
    @Query(value = "TRUNCATE TABLE APP_MAINTANENCE",nativeQuery = true)
    void deleteMsgDetails();

    /**
     * TOP 1 is SQL Server syntax.
     */
    @Query(value = "SELECT TOP 1 * FROM APP_MAINTANENCE order by ID desc",nativeQuery = true)
    AppMaintenanceModel findMessage();
}
