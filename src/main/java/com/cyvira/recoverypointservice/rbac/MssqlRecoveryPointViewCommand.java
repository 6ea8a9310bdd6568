/*
 * Decides whether the current user may view an MSSQL recovery point by combining per-operation
 * checks from MssqlRecoveryPointViewCommandHelper into one rule for the CheckAccessCommand
 * contract.
 */
package com.cyvira.recoverypointservice.rbac;

import com.cyvira.accesscontrolclient.domain.MssqlNamespaces;
import com.cyvira.recoverypointservice.model.DarsMssqlRecoveryPointsModel;
import com.cyvira.springdata.jpa.repository.CheckAccessCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MssqlRecoveryPointViewCommand implements CheckAccessCommand<DarsMssqlRecoveryPointsModel> {
	
	@Autowired
	MssqlRecoveryPointViewCommandHelper mssqlRecoveryPointViewCommandHelper;
	
	/**
	 * Requires view database permission and either recover or instant access recover permission.
	 */
	@Override
	public boolean apply(DarsMssqlRecoveryPointsModel recoveryPointsModel) {
		// Evaluation short-circuits: a denied view check returns false at once, and a granted
		// recover check skips instant access, so view granted, recover denied and instant access
		// granted gives true after three calls.
		return (
				mssqlRecoveryPointViewCommandHelper.checkSingularAccess(MssqlNamespaces.VIEW_DATABASE_NAMESPACE, recoveryPointsModel)
				&&
				(
				    mssqlRecoveryPointViewCommandHelper.checkSingularAccess(MssqlNamespaces.RECOVER_NAMESPACE, recoveryPointsModel) 
				    ||
				    mssqlRecoveryPointViewCommandHelper.checkSingularAccess(MssqlNamespaces.INSTANT_ACCESS_RECOVER, recoveryPointsModel)
				)	
		);
		
	}
}
