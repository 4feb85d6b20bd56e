/*
 * Reads and updates user accounts in USER_DETAILS, mostly with native SQL keyed by USER_ID, and
 * checks whether an ID exists in the MST_USER tables of the TMS, NRS and SDPR databases or in
 * PKG_DB_DEV's mst_user_info. Approval moves a user through combinations of APPROVAL_STATUS_1,
 * APPROVAL_STATUS_2, ACTIVE and APPROVER, each combination written by its own update method, often
 * together with a temporary password. Dates are passed as strings and stored unchanged. Each
 * update runs in its own transaction and changes every row with the given user ID.
 */
package com.b2b.business.repo;

import com.b2b.business.model.UserDetailsModel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface UserDetailsRepository extends JpaRepository<UserDetailsModel, String> {
	
	/**
	 * Unlike the native queries below, this is JPQL, so USER_DETAILS names the entity rather than
	 * the table.
	 */
	@Query("Select u from USER_DETAILS u ")
	List<UserDetailsModel> findAllUsers();

	@Query("Select u from USER_DETAILS u where u.userId=:userId")
	UserDetailsModel findAllByUserId(@Param("userId") String userId);

	/**
	 * Returns the user ID if it exists in that MST_USER table and null otherwise; TOP 1 keeps
	 * duplicate rows from giving a multi-row result.
	 */
	@Query(value ="Select TOP 1 USER_ID from TMS.dbo.MST_USER where USER_ID=:userId",nativeQuery = true)
	String findTmsUserDetails(@Param("userId") String userId);
	
	@Query(value ="Select TOP 1 USER_ID from NRS.dbo.MST_USER where USER_ID=:userId",nativeQuery = true)
	String findNrsUserDetails(@Param("userId") String userId);
	
	@Query(value ="Select TOP 1 USER_ID from SDPR.dbo.MST_USER where USER_ID=:userId",nativeQuery = true)
	String findSdprUserDetails(@Param("userId") String userId);
	
	@Query(value ="Select TOP 1 user_id from [PKG_DB_DEV].[dbo].[mst_user_info] where user_id=:userId",nativeQuery = true)
	String findPttsUserDetails(@Param("userId") String userId);

	/**
	 * Clears TEMP_PWD_FLAG to 'False' while storing the new password; updateForgotPassword sets
	 * the flag back to 'True'.
	 */
	@Modifying
	@Transactional
	@Query(value ="UPDATE USER_DETAILS SET TEMP_PWD_FLAG='False',PASSWORD=:password WHERE USER_ID=:userId ",nativeQuery = true)
	void updatePassword(@Param("userId") String userId, @Param("password") String password);

	/**
	 * Records first-level approval; updateUserDetailsForPlant issues the identical statement.
	 */
	@Transactional
	@Modifying
	@Query(value ="UPDATE USER_DETAILS SET APPROVAL_STATUS_1=1,APPROVAL_STATUS_2=0,UPDATED_ON=:date,REMARKS=:remarks where USER_ID=:userId",nativeQuery = true)
	void updateUserDetails(@Param("userId") String userId, @Param("date") String date, @Param("remarks") String remarks);

	/**
	 * A decline resets both approval flags, sets APPROVER to 'NO' and ACTIVE to 0, which also
	 * drops the user from findActiveUserIds.
	 */
	@Transactional
	@Modifying
	@Query(value ="UPDATE USER_DETAILS SET APPROVAL_STATUS_1=0,APPROVAL_STATUS_2=0,UPDATED_ON=:date,APPROVER='NO',REMARKS=:remarks,ACTIVE=0 where USER_ID=:userId",nativeQuery = true)
	void updateDeclineStatusinUserDetails(@Param("userId") String userId, @Param("date") String date,
			@Param("remarks") String remarks);

	/**
	 * Final approval: APPROVAL_STATUS_1 goes back to 0 and APPROVAL_STATUS_2 to 1, the account is
	 * activated and the temporary password stored; TEMP_PWD_FLAG is left unchanged.
	 */
	@Transactional
	@Modifying
	@Query(value ="UPDATE USER_DETAILS SET APPROVAL_STATUS_1=0,APPROVAL_STATUS_2=1,ACTIVE=1,UPDATED_ON=:date,PASSWORD=:tempPassword,APPROVER='YES' where USER_ID=:userId",nativeQuery = true)
	void updateUserDetailsForApproval2(@Param("userId") String userId, @Param("date") String date,
			@Param("tempPassword") String tempPassword);


	@Query(value = "Select * from USER_DETAILS where USER_ID=:userId",nativeQuery = true)
	UserDetailsModel getLoggedInUserDetails(@Param("userId") String userId);

	@Transactional
	@Modifying
	@Query(value ="UPDATE USER_DETAILS SET PASSWORD=:tempPassword,UPDATED_ON=:date,TEMP_PWD_FLAG='True' where USER_ID=:userId",nativeQuery = true)
	void updateForgotPassword(@Param("tempPassword") String tempPassword, @Param("userId") String userId,
			@Param("date") String date);

	/**
	 * Returns the number of rows changed, so 0 means no user has that ID.
	 */
	@Transactional
	@Modifying
	@Query(value ="UPDATE USER_DETAILS SET EMAIL_ID=:emailId,ACTIVE=:active,UPDATED_ON=:date,ADMIN=:admin where USER_ID=:userId",nativeQuery = true)
	int updateEditedUserDetails(@Param("emailId") String emailId, @Param("active") int active, @Param("userId") String userId,
			 @Param("admin") String admin,@Param("date") String date);

	/**
	 * Counts only active SUPPLIER users with ADMIN='YES' for that supplier code; none gives 0.
	 */
	@Query(value = "SELECT COUNT(*) FROM USER_DETAILS WHERE USER_TYPE='SUPPLIER' AND ADMIN='YES' AND ACTIVE=1 AND SUPPLIER_CD=:supplierCode" ,nativeQuery = true)
	Integer getSupplierAdminCount(@Param("supplierCode") String supplierCode);

	@Transactional
	@Modifying
	@Query(value ="UPDATE USER_DETAILS SET APPROVAL_STATUS_1=1,APPROVAL_STATUS_2=0,UPDATED_ON=:date,REMARKS=:remarks where USER_ID=:userId",nativeQuery = true)
	void updateUserDetailsForPlant(@Param("userId") String userId, @Param("date") String date, @Param("remarks") String remarks);

	@Query(value = "SELECT USER_TYPE FROM USER_DETAILS WHERE USER_ID=:userId",nativeQuery = true)
	String getUserType(@Param("userId") String userId);

	@Modifying
	@Transactional
	@Query(value = "UPDATE USER_DETAILS  SET ACTIVE = 0 WHERE USER_ID = :userId", nativeQuery = true)
	void deactivateUser(String userId);

	@Query(value = "SELECT DISTINCT USER_ID FROM USER_DETAILS WHERE ACTIVE = 1", nativeQuery = true)
    List<String> findActiveUserIds();

	@Query(value="SELECT ADMIN FROM USER_DETAILS WHERE USER_ID=:userId",nativeQuery = true)
	String getAdminStatus(String userId);

	/**
	 * Activates the user and stores the temporary password, but leaves APPROVAL_STATUS_1=1 and
	 * APPROVAL_STATUS_2=0, the reverse of updateUserDetailsForApproval2.
	 */
	@Transactional
	@Modifying
	@Query(value ="UPDATE USER_DETAILS SET APPROVAL_STATUS_1=1,APPROVAL_STATUS_2=0,ACTIVE=1,UPDATED_ON=:date,PASSWORD=:tempPassword,APPROVER='YES' where USER_ID=:userId",nativeQuery = true)
    void updateFinalRegistration(@Param("userId") String userId, @Param("date") String date, @Param("tempPassword") String tempPassword);

	@Transactional
	@Modifying
	@Query(value ="UPDATE USER_DETAILS SET APPROVAL_STATUS_1=0,APPROVAL_STATUS_2=1,UPDATED_ON=:date,REMARKS=:remarks  where USER_ID=:userId",nativeQuery = true)
	void updateRegStatusSupInUser(@Param("userId") String userId, @Param("date") String date, @Param("remarks") String remarks);
	
	
	/**
	 * Leaves APPROVAL_STATUS_1 unchanged and sets only APPROVAL_STATUS_2=1, along with activation,
	 * password, APPROVER='YES' and remarks.
	 */
	@Transactional
	@Modifying
	@Query(value ="UPDATE USER_DETAILS SET APPROVAL_STATUS_2=1,ACTIVE=1,UPDATED_ON=:date,PASSWORD=:tempPassword,APPROVER='YES',REMARKS=:remarks where USER_ID=:userId",nativeQuery = true)
	void updateApprovalAndPassword(@Param("userId") String userId, @Param("date") String date, @Param("tempPassword") String tempPassword, @Param("remarks") String remarks);

	@Transactional
	@Modifying
	@Query(value = "UPDATE USER_DETAILS SET LAST_LOGIN=:date where USER_ID=:userId",nativeQuery = true)
	void updateLoginTime(@Param("userId") String userId, @Param("date") String date);

	@Query(value = "SELECT USER_NAME FROM USER_DETAILS WHERE USER_ID=:userId",nativeQuery = true)
    String getUserName(@Param("userId") String userId);

	@Transactional
	@Modifying
	@Query(value = "UPDATE USER_DETAILS SET USER_NAME=:userName,EMAIL_ID=:email,SECURITY_QUS=:question,SECURITY_ANS=:answer,UPDATED_ON=:date where USER_ID=:userId",nativeQuery = true)
	void updateUserProfile(@Param("userName") String userName, @Param("email") String email, @Param("question") String question, @Param("answer") String answer, @Param("date") String date, @Param("userId") String userId);

	/**
	 * The stored 1 or 0 written by the update methods comes back as true or false.
	 */
	@Query(value = "SELECT APPROVAL_STATUS_1 FROM USER_DETAILS WHERE USER_ID=:userId",nativeQuery = true)
	boolean getApprovalStatus(@Param("userId") String userId);

	boolean existsByEmailId(String email);

	/**
	 * Returns a count rather than a boolean: 0 when no row has both that ID and that user type.
	 */
	@Query(value = "SELECT COUNT(*) from USER_DETAILS WHERE USER_ID=:userId and USER_TYPE=:userType",nativeQuery = true)
    Integer existsByUserId(@Param("userId") String userId,@Param("userType") String userType);

	/**
	 * Same as updateUserDetailsForApproval2 plus ADMIN='YES', which makes an active SUPPLIER user
	 * count in getSupplierAdminCount.
	 */
	@Transactional
	@Modifying
	@Query(value ="UPDATE USER_DETAILS SET APPROVAL_STATUS_1=0,APPROVAL_STATUS_2=1,ACTIVE=1,UPDATED_ON=:date,PASSWORD=:tempPassword,APPROVER='YES',ADMIN='YES' where USER_ID=:userId",nativeQuery = true)
	void updateUserAsAdmin(@Param("userId") String userId, @Param("date") String date, @Param("tempPassword") String tempPassword);

	@Query(value = "SELECT APPROVER FROM USER_DETAILS WHERE USER_ID=:userId",nativeQuery = true)
    String getFinalApprovalStatus(@Param("userId") String userId);

	@Query(value = "SELECT EMAIL_ID FROM USER_DETAILS WHERE USER_ID=:userId",nativeQuery = true)
	String getEmailIdOfApprover(@Param("userId") String userId);

	/**
	 * Stores a new password without touching TEMP_PWD_FLAG, unlike updatePassword and
	 * updateForgotPassword.
	 */
	@Transactional
	@Modifying
	@Query(value ="UPDATE USER_DETAILS SET PASSWORD=:tempPassword,UPDATED_ON=:date where USER_ID=:userId",nativeQuery = true)
    void updateTempPassword(@Param("tempPassword") String tempPassword, @Param("userId") String userId, @Param("date") String date);

}
