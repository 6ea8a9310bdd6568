/*
 * Provides the list check and the per-operation check that OracleRecoveryPointViewCommand calls
 * for Oracle recovery points.
 */
package com.cyvira.recoverypointservice.rbac;

import com.cyvira.accesscontrol.checkaccess.DefaultClientFactory;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointservice.model.DarsOracleControlFileRecoveryPointsModel;
import com.cyvira.recoverypointservice.service.OracleRecoveryPointService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OracleRecoveryPointViewCommandHelper {

	private static final ILogger LOGGER = LoggerFactory.getLogger(OracleRecoveryPointService.class);
	
	private static final Object LOCK = new Object();	
	
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	
	@Autowired
	private DefaultClientFactory clientFactory;	
	
	/**
	 * Returns true for any operation list and model, including an empty list, without consulting
	 * the injected factory or subject manager.
	 */
	public boolean checkAccess(final List<Namespace> operations, DarsOracleControlFileRecoveryPointsModel recoveryPointModel) {
		return true;
    }
	
	/**
	 * Likewise returns true for every operation, so both checks in
	 * OracleRecoveryPointViewCommand.apply pass and it returns true.
	 */
	public boolean checkSingularAccess(final Namespace operation,  DarsOracleControlFileRecoveryPointsModel recoveryPointModel) {
        return true;
    }
}
