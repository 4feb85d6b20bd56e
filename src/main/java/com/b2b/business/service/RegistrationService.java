/*
 * Contract for the registration flow: saving a sign-up, the level 1 and level 2 approval
 * decisions, OTP mail and temporary-password reset. Each method answers with a status string.
 */
package com.b2b.business.service;

import com.b2b.business.model.UserDetailsModel;

public interface RegistrationService {

	String saveRegistrationDetails(UserDetailsModel userModel);

	String sendMailForApproval2(UserDetailsModel userModel, String approvalStatus, String approverId);

	String sendTempPassword(UserDetailsModel userModel, String approvalStatus, String approverId);

	String sendOtpEmailForValidation(String mail);

	String sendTempPwdForReset(UserDetailsModel model);
}
