package com.b2b.business.service.imp;

import org.springframework.stereotype.Service;

/**
 * Autowired by RegistrationServiceImpl, which calls none of its members yet.
 */
@Service
public class AppMaintanenceServiceImpl {

}
