/*
 * Tracks each user's approval progress in APPROVAL_DETAILS, one row found by USER_ID through
 * findByUserId. The update methods record which approver checked each level (L1_CHECKED_BY,
 * L2_CHECKED_BY) and when each email step happened. Dates arrive as strings and are written
 * exactly as given. Each update runs in its own transaction and changes every row with the given
 * user ID.
 */
package com.b2b.business.repo;

import com.b2b.business.model.ApprovalDetailsModel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface ApprovalDetailsRepository extends JpaRepository<ApprovalDetailsModel, Long> {


    ApprovalDetailsModel findByUserId(String userId);

    /**
     * Stores the first-level approver together with the time the second-level approval email was
     * sent.
     */
    @Transactional
    @Modifying
    @Query(value = "UPDATE APPROVAL_DETAILS SET APPROVAL2_EMAIL_SENT_ON=:date,L1_CHECKED_BY=:approverId where USER_ID=:userId",nativeQuery =true)
    void updateApproval1Status(@Param("userId") String userId, @Param("date") String date,  @Param("approverId") String approverId);


    @Transactional   
    @Modifying
    @Query(value = "UPDATE APPROVAL_DETAILS SET DECLINED_EMAIL_SENT_ON=:date where USER_ID=:userId",nativeQuery =true)
    void updateDeclineStatus(@Param("userId") String userId, @Param("date") String date);

    
    /**
     * Here approverId comes before userId, unlike the status updates that take userId first;
     * swapping the two arguments at a call site would write the user ID as the approver.
     */
    @Transactional
    @Modifying
    @Query(value = "UPDATE APPROVAL_DETAILS SET L2_CHECKED_BY=:approverId where USER_ID=:userId",nativeQuery =true)
    void updateL2CheckedBy( @Param("approverId") String approverId,@Param("userId") String userId);


   
    /**
     * Same argument order as updateL2CheckedBy: approverId first, then userId.
     */
    @Transactional
    @Modifying
    @Query(value = "UPDATE APPROVAL_DETAILS SET L1_CHECKED_BY=:approverId where USER_ID=:userId",nativeQuery =true)
    void updateL1CheckedBy( @Param("approverId") String approverId,@Param("userId") String userId);


    
    @Transactional
    @Modifying
    @Query(value = "UPDATE APPROVAL_DETAILS SET TEMP_PWD_EMAIL_SENT_ON=:date,L2_CHECKED_BY=:approverId  where USER_ID=:userId",nativeQuery =true)
    void updateApproval2Status(@Param("userId") String userId, @Param("date") String date, @Param("approverId") String approverId);

  
    /**
     * Sets L1_CHECKED_BY, blanks APPROVAL2_EMAIL_SENT_ON and L2_CHECKED_BY to empty strings, and
     * stamps TEMP_PWD_EMAIL_SENT_ON, so the row records one approver followed directly by the
     * temporary password email.
     */
    @Transactional
    @Modifying
    @Query(value = "UPDATE APPROVAL_DETAILS SET L1_CHECKED_BY=:approverId,APPROVAL2_EMAIL_SENT_ON='',L2_CHECKED_BY='',TEMP_PWD_EMAIL_SENT_ON=:date  where USER_ID=:userId",nativeQuery =true)
    void updateApprovalForPlant(@Param("userId") String userId, @Param("approverId") String approverId , @Param("date") String date);
    
    @Transactional
    @Modifying
    @Query(value = "UPDATE APPROVAL_DETAILS SET L2_CHECKED_BY=:approverId,TEMP_PWD_EMAIL_SENT_ON=:date  where USER_ID=:userId",nativeQuery =true)
    void updateRegStatusSupInApproval(@Param("userId") String userId, @Param("approverId") String approverId , @Param("date") String date);

}
