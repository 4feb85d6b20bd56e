/*
 * Registers plant and supplier users and runs their approval workflow, keeping its state in the
 * USER_DETAILS and APPROVAL_DETAILS tables through repositories and native queries.
 * saveRegistrationDetails creates the user with cleared approval flags and mails the first
 * approvers. sendMailForApproval2 then applies an approve or decline decision and either finishes
 * the registration or, for some suppliers with their own admins, escalates to the plant admins;
 * sendTempPassword applies the second-level decision. Both decision methods change nothing once
 * getFinalApprovalStatus stops returning "no". Finishing a registration mails a random temporary
 * password and stores only its BCrypt hash; password reset follows the same pattern, and OTP
 * validation returns the hash to the caller.
 */
package com.b2b.business.service.imp;

import com.b2b.business.model.AppMaintenanceModel;
import com.b2b.business.model.ApprovalDetailsModel;
import com.b2b.business.model.UserDetailsModel;
import com.b2b.business.repo.AppMaintenanceRepository;
import com.b2b.business.repo.ApprovalDetailsRepository;
import com.b2b.business.repo.UserDetailsRepository;
import com.b2b.business.service.RegistrationService;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * Every method here that writes user state is synchronized, so calls on this one bean instance run
 * one at a time, and two registrations through it cannot run the count-based user ID query at the
 * same moment.
 */
@Service
public class RegistrationServiceImpl implements RegistrationService  {

	@Autowired
	private UserDetailsRepository userDetailsRepository;

	@Autowired
	private ApprovalDetailsRepository approvalDetailsRepository;

	@Autowired
	private BCryptPasswordEncoder passwordEncoder;

	@Autowired
	private UserDetailsServiceImpl userDetailsServiceImpl;

	@Autowired
	private AppMaintanenceServiceImpl appMaintanenceServiceImpl;

	@Autowired
	private AppMaintenanceRepository appMaintenanceRepository;

	@Autowired
	private EmailServiceImpl emailServiceImpl;

	/**
	 * Runs the native SQL lookups below that have no repository method.
	 */
	@PersistenceContext
	private EntityManager entityManager;


	/**
	 * Alphabet for temporary passwords: 26 upper-case letters, 26 lower-case letters, 10 digits
	 * and 8 symbols, 70 characters in all.
	 */
	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*";
	/**
	 * Every temporary password has exactly this many characters, which gives 70^8 possible values.
	 */
	private static final int PASSWORD_LENGTH = 8;
	/**
	 * Returns "Mail Sent For Approval" when at least one approver address was found and mailed,
	 * and the not-found message when none was. A type that is neither plant nor supplier gets a
	 * supplier-style ID, is saved, and returns an empty string. A null user type throws before
	 * anything is saved.
	 */
	@Override
	public synchronized String saveRegistrationDetails(UserDetailsModel userModel) {
		String userType = userModel.getUserType();
		String result = "";
		String userId = "";
		String supplierCode = userModel.getSupplierCode();
		System.out.println("userType:"+userType);
		// Only the stored model is upper-cased. The local userType keeps the caller's casing,
		// which is why every later check lower-cases it first.
		userModel.setUserType(userType.toUpperCase()); 
		// Stays 0 when there is no supplier code, so such a supplier is treated as having no
		// supplier admins.
		Integer supplierAdminCount = 0;
		if (userModel.getSupplierCode()!=null && !userModel.getSupplierCode().equals("")) {
			 supplierAdminCount = userDetailsRepository.getSupplierAdminCount(userModel.getSupplierCode());
		}
		
		
		// Plant users keep the ID the caller supplied; every other type gets a generated one.
		if (userType.toLowerCase().equals("plant")) {
			userId = userModel.getUserId();
		} else {
			// Next supplier user ID: <supplier code>-<3-digit sequence>
			String userIdQry = "SELECT SUPPLIER_CD + '-' + RIGHT('000' + CAST(COUNT(*) + 1 AS VARCHAR), 3) AS USER_ID "
					+ "FROM USER_DETAILS "
					+ "WHERE SUPPLIER_CD=?1 AND USER_TYPE='SUPPLIER' "
					+ "GROUP BY SUPPLIER_CD";
			// Worked example: supplier code S100 with four SUPPLIER rows gives COUNT 5, then
			// '0005', trimmed to '005', so the ID is S100-005. With no rows, the GROUP BY returns
			// no row at all.
			List<String> res = entityManager.createNativeQuery(userIdQry).setParameter(1, supplierCode).getResultList();
			System.out.println("userId1:"+userId);
			// Format the user ID
			if (res.size() > 0) {
				userId = res.get(0);
			} else {
				// Covers the case of no earlier supplier rows for this code. For example, S100
				// gives S100-001, the value the query would give for a count of zero.
				userId = String.format("%s-%03d", supplierCode, 1); // Start with 1
			}
			System.out.println("userId:"+userId);
		}

		
		// Update user model details
		Map<String,String> details = new HashMap<>();
		// Template values for the approval mail.
		details.put("userId", userId);
		details.put("name", userModel.getUserName());
		details.put("email", userModel.getEmailId());
		details.put("supplierCode", userModel.getSupplierCode());
		details.put("supplierName", userModel.getSupplierName());
		userModel.setUserId(userId);
		// A new user starts with both approval statuses at 0, is not an approver, and has the
		// temp-password flag set to True.
		userModel.setApprovalStatus1(0);
		userModel.setApprovalStatus2(0);
		userModel.setApprover("No");
		userModel.setTempPwdFlag("True");
		userModel.setCreatedOn(new Timestamp(new Date().getTime()));
		// The user row is saved before the approval row and before any mail, so it exists even
		// when no approver address is found.
		userDetailsRepository.save(userModel);

		// Save approval details
		ApprovalDetailsModel approvalModel = new ApprovalDetailsModel();
		approvalModel.setUserId(userId);
		approvalModel.setRegistration(new Timestamp(new Date().getTime()));
		// Plant users and suppliers with admins get the Approval1 timestamp; suppliers without
		// admins get Approval2 instead. The decline path in sendMailForApproval2 reads these two
		// columns to choose which checker to record.
		if (userType.toLowerCase().equals("plant") || (userType.toLowerCase().equals("supplier") && supplierAdminCount > 0)) {
			approvalModel.setApproval1(new Timestamp(new Date().getTime()));
		} else {
			// Skip approval1, level2 should be updated
			approvalModel.setApproval2(new Timestamp(new Date().getTime()));
		}
		approvalDetailsRepository.save(approvalModel);

		// Plant users and admin-less suppliers are mailed to the active plant approver-admins.
		// Suppliers with admins are mailed to their own supplier's approver-admins first.
		if (userType.toLowerCase().equals("plant") || (userType.toLowerCase().equals("supplier") && supplierAdminCount == 0)) {
			// Trigger email to the plant admins for PLANT or a supplier without an admin
			String qry = "SELECT EMAIL_ID FROM USER_DETAILS " + "WHERE USER_TYPE='" + "PLANT"
					+ "' AND ADMIN='YES' AND APPROVER='YES' AND ACTIVE=1";
			List<String> emails = entityManager.createNativeQuery(qry).getResultList();
			if (emails.size() > 0) {
				System.out.println("emails:"+emails);
				userDetailsServiceImpl.triggerApproval1Email(details, emails,userType);
				result = "Mail Sent For Approval";
			} else {
				result = "Admin Email Id Not Found, Please Contact Administrator";
			}
		} else if (userType.toLowerCase().equals("supplier") && supplierAdminCount > 0) {
			String qry = "SELECT EMAIL_ID FROM USER_DETAILS " + "WHERE USER_TYPE=?1"
					+ "  AND ADMIN='YES' AND SUPPLIER_CD=?2  AND APPROVER='YES' AND ACTIVE=1";
			List<String> adminMails = entityManager.createNativeQuery(qry).setParameter(1, userType)
					.setParameter(2, userModel.getSupplierCode()).getResultList();
			List<String> emails = new ArrayList<>();
			if (adminMails.size() > 0) {
				System.out.println("adminMails:"+adminMails);
				userDetailsServiceImpl.triggerApproval1Email(details, adminMails,userType);
				result = "Mail Sent For Approval";
			}else if (adminMails.size() == 0) {
				String qryMail = "SELECT EMAIL_ID FROM USER_DETAILS " + "WHERE USER_TYPE='" + "PLANT"
						+ "' AND ADMIN='YES'  AND APPROVER='YES' AND ACTIVE=1";
				emails = entityManager.createNativeQuery(qryMail).getResultList();
				if (emails.size() > 0) {
					userDetailsServiceImpl.triggerApproval1Email(details, emails,userType);
					result = "Mail Sent For Approval";
				} else {
					result = "Admin Email Id Not Found, Please Contact Administrator";
				}
				
			}
		
		}
	
		
		
		// Copies the message row returned by findMessage into a new row for this user, with an ID
		// one above it (a found ID of 7 gives 8) and Checked set to "No". Nothing is added when
		// findMessage returns null.
		AppMaintenanceModel appMaintenance = appMaintenanceRepository.findMessage();
		if (!Objects.isNull(appMaintenance)) {
			AppMaintenanceModel model = new AppMaintenanceModel();
			model.setId(appMaintenance.getId() + 1);
			model.setMessage(appMaintenance.getMessage());
			model.setWindowPeriodFrom(appMaintenance.getWindowPeriodFrom());
			model.setWindowPeriodTo(appMaintenance.getWindowPeriodTo());
			model.setUserId(userModel.getUserId());
			model.setChecked("No");
			appMaintenanceRepository.save(model);
		}
		return result;
	}
	
	/**
	 * Applies the first approver's decision to the user named by userModel.getUserId(). Any
	 * approvalStatus other than APPROVED, in any case, is treated as a decline. When the final
	 * approval status is not "no", it returns "The Approval has been completed" and changes
	 * nothing.
	 */
	@Override
	public synchronized String sendMailForApproval2(UserDetailsModel userModel,String approvalStatus,String approverId) {
	String userType = userModel.getUserType();
	String result = "";
	LocalDateTime currentDateTime = LocalDateTime.now();
	// Millisecond text timestamp, passed to the repository updates and to the mail as
	// approvalDate.
	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
	String formattedDateTime = currentDateTime.format(formatter);
	List<String> emails = new ArrayList<>();
	Integer supplierAdminCount = 0;
	if (userModel.getSupplierCode()!=null && !userModel.getSupplierCode().equals("")) {
		 supplierAdminCount = userDetailsRepository.getSupplierAdminCount(userModel.getSupplierCode());
	}
	// The repository may return null, which is treated as no supplier admins.
	supplierAdminCount = (supplierAdminCount == null)? 0 : supplierAdminCount;
	System.out.println("supplierAdminCount:"+supplierAdminCount);
	String finalApprovalStatus =  userDetailsRepository.getFinalApprovalStatus(userModel.getUserId());
	if (finalApprovalStatus.toLowerCase().equals("no")) {
		if (approvalStatus.toUpperCase().equals("APPROVED")) {

			// Create user details map
				Map<String, String> details = new HashMap<>();
				details.put("userId", userModel.getUserId());
				details.put("name", userModel.getUserName());
				details.put("email", userModel.getEmailId());
				details.put("supplierCode", userModel.getSupplierCode());
				details.put("supplierName", userModel.getSupplierName());
				details.put("approval1Name", approverId);
				details.put("approvalDate", formattedDateTime);

				// For a supplier with admins, whether registration finishes now or escalates
				// depends on the stored level-1 flag and the level-1 mail time.
				if (userType.trim().equalsIgnoreCase("supplier") && supplierAdminCount > 0) {

					String qryNew = "SELECT EMAIL_ID FROM USER_DETAILS "
							+ "WHERE USER_TYPE='SUPPLIER' AND ADMIN='YES' AND SUPPLIER_CD=?1  AND APPROVER='YES' AND ACTIVE=1";
					emails = entityManager.createNativeQuery(qryNew).setParameter(1, userModel.getSupplierCode()).getResultList();
					System.out.println("emails:"+emails);
					

					String q1 = "SELECT APPROVAL_STATUS_1 FROM USER_DETAILS WHERE USER_ID=?1";
						// APPROVAL_STATUS_1 is read as a boolean. getSingleResult throws if no row
						// matches the user ID.
						boolean status =(boolean) entityManager.createNativeQuery(q1).setParameter(1, userModel.getUserId()).getSingleResult();

					// The result is reduced to text: empty when there is no approval row or the
					// column is null, otherwise the value's string form.
					String q2 = "SELECT APPROVAL1_EMAIL_SENT_ON FROM APPROVAL_DETAILS WHERE USER_ID=?1";
					List<Object> res = entityManager.createNativeQuery(q2).setParameter(1, userModel.getUserId()).getResultList();
					
					String approval1Mail=  "";
					if(!res.isEmpty() && res.get(0)!=null) {
						Object result1 = res.get(0);
						if(result1 instanceof Timestamp) {
							Timestamp timestamp = (Timestamp) result1;
							approval1Mail =timestamp.toString();
						}else {
							approval1Mail = result1.toString();
						}
					}
					System.out.println("approvalMail:"+approval1Mail);
						
					// Registration finishes now when the flag and the mail time agree: the flag is
					// false with no mail time recorded, or true with a mail time recorded. A true
					// flag with no time, or a false flag with a time, escalates to the plant
					// admins.
					if ((status==false && (approval1Mail == null || approval1Mail.equals("")))
							|| status==true && !approval1Mail.equals(null) && (!approval1Mail.equals(""))) {
						// Final approval: send the temporary password
						Map<String, String> userDetails = new HashMap<>();
							
						userDetails.put("userId", userModel.getUserId());
						userDetails.put("name", userModel.getUserName());
						userDetails.put("email", userModel.getEmailId());
						userDetails.put("supplierCode", userModel.getSupplierCode());
						userDetails.put("supplierName", userModel.getSupplierName());
						userDetails.put("approval1Name", approverId);
						userDetails.put("approvalDate", formattedDateTime);

						String tempPassword = generateTempPassword();
						System.out.println("emails:" + emails);
						// Only the plain password leaves by mail; USER_DETAILS keeps its BCrypt
						// hash, and the approver is written to the approval row.
						userDetailsServiceImpl.triggerTempPwdMail(details,userModel.getUserId(),tempPassword);
						userDetailsRepository.updateApprovalAndPassword(userModel.getUserId(),formattedDateTime,passwordEncoder.encode(tempPassword),userModel.getRemarks());
						approvalDetailsRepository.updateRegStatusSupInApproval(userModel.getUserId(),approverId,formattedDateTime);
						result = "Temporary Password mail sent";
					}else {
						// Escalation: level 1 is recorded in both tables, and the active plant
						// approver-admins are mailed for the second approval.
						String qry1 = "SELECT EMAIL_ID FROM USER_DETAILS " + "WHERE USER_TYPE='" + "PLANT"
								+ "' AND ADMIN='YES'  AND APPROVER='YES' AND ACTIVE=1";
						 emails = entityManager.createNativeQuery(qry1).getResultList();
						System.out.println("emails:"+emails);
						userDetailsRepository.updateUserDetails(userModel.getUserId(),formattedDateTime,userModel.getRemarks());
						approvalDetailsRepository.updateApproval1Status(userModel.getUserId(),formattedDateTime,approverId);
						userDetailsServiceImpl.triggerApproval2Email(details,emails);
						result  = "Mail Sent For Approval 2";
					}
					System.out.println(result);
				} else if (userType.trim().equalsIgnoreCase("plant") || (userType.trim().equalsIgnoreCase("supplier") && supplierAdminCount.equals(0))) {
					// For PLANT or a supplier without an admin, skip Approval 2
					if(userType.trim().equalsIgnoreCase("plant")) {
						// Plant users and admin-less suppliers finish in one step, and each type
						// writes through its own pair of repository updates.
						userDetailsRepository.updateUserDetailsForPlant(userModel.getUserId(),formattedDateTime,userModel.getRemarks());
						approvalDetailsRepository.updateApprovalForPlant(userModel.getUserId(),approverId,formattedDateTime);
					}else {
						userDetailsRepository.updateRegStatusSupInUser(userModel.getUserId(),formattedDateTime,userModel.getRemarks());
						approvalDetailsRepository.updateRegStatusSupInApproval(userModel.getUserId(),approverId,formattedDateTime);
					}
					 Map<String, String> userDetails = new HashMap<>();
					userDetails.put("userId", userModel.getUserId());
					userDetails.put("name", userModel.getUserName());
					userDetails.put("email", userModel.getEmailId());
					if(userType.trim().equalsIgnoreCase("supplier")) {
						userDetails.put("supplierCode", userModel.getSupplierCode());
						userDetails.put("supplierName", userModel.getSupplierName());
					}
					userDetails.put("approval1Name", approverId);
					userDetails.put("approvalDate", formattedDateTime);
					String tempPassword = generateTempPassword();
					System.out.println("emails:" + emails);
					// The mail is sent first, then the hash is stored: through
					// updateFinalRegistration for plant users and updateUserDetailsForApproval2
					// for suppliers.
					userDetailsServiceImpl.triggerTempPwdMail(details,userModel.getUserId(),tempPassword);
					if (userType.toLowerCase().equals("plant")) {
						userDetailsRepository.updateFinalRegistration(userModel.getUserId(),formattedDateTime,passwordEncoder.encode(tempPassword));
					}else {
						String userId = userModel.getUserId();
						// Takes the last three characters, the sequence part of a generated ID
						// (S100-005 gives 005); the value is only logged. An ID shorter than three
						// characters throws here.
						String id = userId.substring(userId.length() - 3);
						System.out.println("substring:"+id);
						userDetailsRepository.updateUserDetailsForApproval2(userModel.getUserId(),formattedDateTime,passwordEncoder.encode(tempPassword));
					}
					result = "Temporary Password mail sent";
					System.out.println(result);
				}
		}else  {
			// Decline: both tables are marked first, then the checker stage is chosen from the
			// reloaded approval row.
			userDetailsRepository.updateDeclineStatusinUserDetails(userModel.getUserId(),formattedDateTime,userModel.getRemarks());
			approvalDetailsRepository.updateDeclineStatus(userModel.getUserId(),formattedDateTime);
			ApprovalDetailsModel approvalDetails = approvalDetailsRepository.findByUserId(userModel.getUserId());
				if(userModel.getUserType().toLowerCase().equals("supplier")) {
					// For a supplier: Approval1 set with Approval2 empty records the level-1
					// checker, and both set records level 2. Approval1 empty with Approval2 set,
					// the admin-less case from registration, also records level 2. Both empty
					// records nothing.
					if((approvalDetails.getApproval1()!=null && !approvalDetails.getApproval1().toString().isEmpty())  || approvalDetails.getApproval2()==null) {
						if ((approvalDetails.getApproval1()!=null && !approvalDetails.getApproval1().toString().isEmpty())  && (approvalDetails.getApproval2()==null || approvalDetails.getApproval2().toString().isEmpty())) {
							approvalDetailsRepository.updateL1CheckedBy(approverId,userModel.getUserId());
						}else if ((approvalDetails.getApproval1()!=null && !approvalDetails.getApproval1().toString().isEmpty())  && (approvalDetails.getApproval2()!=null && !approvalDetails.getApproval2().toString().isEmpty())) {
							approvalDetailsRepository.updateL2CheckedBy(approverId,userModel.getUserId());
						}
					}else {
						approvalDetailsRepository.updateL2CheckedBy(approverId,userModel.getUserId());
					}
				}else {
					// A plant decline is recorded as level 1, and only when Approval1 is set.
					if((approvalDetails.getApproval1()!=null && !approvalDetails.getApproval1().toString().isEmpty())) {
						approvalDetailsRepository.updateL1CheckedBy(approverId,userModel.getUserId());
					}
				}
			String emailId = userModel.getEmailId();
			System.out.println("emailId:"+emailId);
			String approverMailId  = userDetailsRepository.getEmailIdOfApprover(approverId);
			String approverMail = "";
			// Falls back to a fixed portal address when the approver has no email on record.
			if (approverMailId == null || approverMailId.equals("")) {
				approverMail = "admin@b2b-portal.example";
			}else {
				approverMail = approverMailId;
			}
			String remarks = "";
			// A null remark is passed to the decline mail as an empty string.
			if (userModel.getRemarks()!=null && !userModel.getRemarks().isEmpty()) {
				remarks = userModel.getRemarks();
			}
			
			System.out.println("approverMail:"+approverMail);
			userDetailsServiceImpl.declineMail(userModel.getUserId(),emailId,approverMail,remarks,approverId);
			result = "Admin has declined the registration";
		}
	}else {
		result = "The Approval has been completed";
	}
	 
	return result;
	}

	/**
	 * Applies the second-level decision. It uses the same final-status check and the same decline
	 * handling as sendMailForApproval2, without the checker update. After an approval, any user
	 * type other than plant or supplier returns an empty string.
	 */
	@Override
	public synchronized String sendTempPassword(UserDetailsModel userModel,String approvalStatus, String approverId) {
		String result = "";
	String userType = userModel.getUserType();
	 List<String> emails = new ArrayList<>();
	 LocalDateTime currentDateTime = LocalDateTime.now();
	 DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
	 String formattedDateTime = currentDateTime.format(formatter);
	 String finalApprovalStatus =  userDetailsRepository.getFinalApprovalStatus(userModel.getUserId());
	 if (finalApprovalStatus.toLowerCase().equals("no")) {
		if (approvalStatus.toUpperCase().equals("APPROVED")) {
			Integer supplierAdminCount = 0;
			if (userModel.getSupplierCode()!=null && !userModel.getSupplierCode().equals("")) {
				 supplierAdminCount = userDetailsRepository.getSupplierAdminCount(userModel.getSupplierCode());
			}
			supplierAdminCount = (supplierAdminCount == null)? 0 : supplierAdminCount;
			System.out.println("supplierAdminCount:"+supplierAdminCount);
				if (userType.toLowerCase().equals("supplier") && supplierAdminCount>0) {
					// Approval 2 is recorded before the admin lookup, so it stays recorded even
					// when the result is the not-found message.
					approvalDetailsRepository.updateApproval2Status(userModel.getUserId(),formattedDateTime,approverId);
					// Matches approver-admins of this user type across every supplier code, not
					// just this user's. The list only decides whether to proceed.
					String qry = "SELECT EMAIL_ID FROM USER_DETAILS " + "WHERE USER_TYPE=?1"
							+ " AND ADMIN='YES'  AND APPROVER='YES' AND ACTIVE=1";
					 emails = entityManager.createNativeQuery(qry).setParameter(1, userType).getResultList();
						if (emails.size() > 0) {
							Map<String,String> details = new HashMap<>();
							details.put("userId", userModel.getUserId());
							details.put("name", userModel.getUserName());
							details.put("email", userModel.getEmailId());
							details.put("supplierCode", userModel.getSupplierCode());
							details.put("supplierName", userModel.getSupplierName());
							details.put("approval1Name", approverId);
							details.put("approvalDate", formattedDateTime);
							String tempPassword = generateTempPassword();
							// The plain password is mailed, then only its hash is stored with the
							// approval time.
							userDetailsServiceImpl.triggerTempPwdMail(details,userModel.getUserId(),tempPassword);
							userDetailsRepository.updateUserDetailsForApproval2(userModel.getUserId(),formattedDateTime,passwordEncoder.encode(tempPassword));
							result = "Temporary Password mail sent";
						}else {
							 result = "Admin Email Id Not Found, Please Contact Administrator";
						}
				}else if(userType.toLowerCase().equals("supplier") && supplierAdminCount==0){
					// Admin-less suppliers proceed only when at least one active plant
					// approver-admin exists, and no Approval 2 timestamp is written on this path.
					String qry = "SELECT EMAIL_ID FROM USER_DETAILS " + "WHERE USER_TYPE='"+ "PLANT"
					+ "' AND ADMIN='YES'  AND APPROVER='YES' AND ACTIVE=1";
					List<String> emails1 = entityManager.createNativeQuery(qry).getResultList();
					if (emails1.size()>0) {
						Map<String,String> details = new HashMap<>();
						details.put("userId", userModel.getUserId());
						details.put("name", userModel.getUserName());
						details.put("email", userModel.getEmailId());
						details.put("supplierCode", userModel.getSupplierCode());
						details.put("supplierName", userModel.getSupplierName());
						String tempPassword = generateTempPassword();
						userDetailsServiceImpl.triggerTempPwdMail(details,userModel.getUserId(),tempPassword);
						userDetailsRepository.updateUserDetailsForApproval2(userModel.getUserId(),formattedDateTime,passwordEncoder.encode(tempPassword));
						result = "Temporary Password mail sent";
					}else {
						 result = "Admin Email Id Not Found, Please Contact Administrator";
					}
				}else if(userType.toLowerCase().equals("plant")) {
					// Plant users finish through updateFinalRegistration, again only when a plant
					// approver-admin exists.
					String qry = "SELECT EMAIL_ID FROM USER_DETAILS " + "WHERE USER_TYPE='"+ "PLANT"
							+ "' AND ADMIN='YES'  AND APPROVER='YES' AND ACTIVE=1";
							List<String> emails2 = entityManager.createNativeQuery(qry).getResultList();
							if (emails2.size()>0) {
								Map<String,String> details =new HashMap<>();
								details.put("userId", userModel.getUserId());
								details.put("name", userModel.getUserName());
								details.put("email", userModel.getEmailId());
								String tempPassword = generateTempPassword();
								userDetailsServiceImpl.triggerTempPwdMail(details,userModel.getUserId(),tempPassword);
								userDetailsRepository.updateFinalRegistration(userModel.getUserId(),formattedDateTime,passwordEncoder.encode(tempPassword));
								result = "Temporary Password mail sent";
							}else {
								 result = "Admin Email Id Not Found, Please Contact Administrator";
							}
				}
			 }else {
			 // The decline writes the same statuses and sends the same mail as the first-level
			 // decline.
			 userDetailsRepository.updateDeclineStatusinUserDetails(userModel.getUserId(),formattedDateTime,userModel.getRemarks());
			 approvalDetailsRepository.updateDeclineStatus(userModel.getUserId(),formattedDateTime);
			 String emailId = userModel.getEmailId();
			 System.out.println("emailId:"+emailId);
			 String approverMailId  = userDetailsRepository.getEmailIdOfApprover(approverId);
				String approverMail = "";
				if (approverMailId == null || approverMailId.equals("")) {
					approverMail = "admin@b2b-portal.example";
				}else {
					approverMail = approverMailId;
				}
				String remarks = "";
				if (userModel.getRemarks()!=null && !userModel.getRemarks().isEmpty()) {
					remarks = userModel.getRemarks();
				}
				
			 System.out.println("approverMail:"+approverMail);
				userDetailsServiceImpl.declineMail(userModel.getUserId(),emailId,approverMail,remarks,approverId);
				result = "Admin has declined the registration";
			}
	}else {
		result = "The Approval has been completed";
	}
		return result;
	}

	/**
	 * Each of the 8 characters is drawn independently and uniformly from the 70-character
	 * alphabet. A password can therefore lack any given character class, for example eight
	 * lower-case letters.
	 */
	public static String generateTempPassword() {
		SecureRandom random = new SecureRandom();
		StringBuilder password = new StringBuilder();

		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			int index = random.nextInt(CHARACTERS.length());
			password.append(CHARACTERS.charAt(index));
		}

		return password.toString();
	}

	/**
	 * Mails the plain OTP and returns only its BCrypt hash, which the caller must keep to check
	 * the user's entry later. A BCrypt hash carries its own salt and cost, so the local encoder's
	 * output can be matched by any BCryptPasswordEncoder.
	 */
	@Override
	public String sendOtpEmailForValidation(String mail) {
		String otp = generateOTP();
		userDetailsServiceImpl.triggerMailForOTPGeneration(mail,otp);
		BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
		String encryptedOtp = passwordEncoder.encode(otp);
		 return encryptedOtp;
	}

	/**
	 * Builds six independent digits 0-9 as a string, so leading zeros survive (for example
	 * 004217), giving 10^6 possible values.
	 */
	public static String generateOTP() {
		int length = 6; // 6-digit OTP
		SecureRandom random = new SecureRandom();
		StringBuilder otp = new StringBuilder();

		for (int i = 0; i < length; i++) {
			otp.append(random.nextInt(10)); // Append a random digit (0-9)
		}

		return otp.toString();
	}

	/**
	 * Returns a one-way BCrypt hash from the injected encoder. Each call uses a new salt, so the
	 * same input gives different strings that still match.
	 */
	public String encryptPassword(String password) {
		return passwordEncoder.encode(password);
	}

	/**
	 * Needs a non-empty email, otherwise it returns "Email Not sent" and changes nothing. With an
	 * email, it mails a fresh temporary password, then stores its hash with the current time.
	 */
	@Override
		public synchronized String sendTempPwdForReset(UserDetailsModel model) {
		LocalDateTime currentDateTime = LocalDateTime.now();
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
		String formattedDateTime = currentDateTime.format(formatter);
		String res = "";
		String mailId = model.getEmailId();
		if (mailId == null || mailId.isEmpty()) {
			res = "Email Not sent";
		}else {
			Map<String,String> details = new HashMap<>();
			details.put("userId", model.getUserId());
			details.put("name", model.getUserName());
			details.put("email", model.getEmailId());
			String tempPassword = generateTempPassword();
			userDetailsServiceImpl.triggerTempPwdMail(details,model.getUserId(),tempPassword);
			userDetailsRepository.updateTempPassword(passwordEncoder.encode(tempPassword),model.getUserId(),formattedDateTime);
			res = "Mail sent successfully";
		}
			return res;
	}

}
