/*
 * Decides whether the current user may view an Oracle control file recovery point: both the view
 * database check and the recover check from OracleRecoveryPointViewCommandHelper must pass.
 */
package com.cyvira.recoverypointservice.rbac;

import com.cyvira.accesscontrolclient.domain.OracleNamespaces;
import com.cyvira.recoverypointservice.model.DarsOracleControlFileRecoveryPointsBaseModel;
import com.cyvira.springdata.jpa.repository.CheckAccessCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OracleRecoveryPointViewCommand implements CheckAccessCommand<DarsOracleControlFileRecoveryPointsBaseModel>  {

	@Autowired
	OracleRecoveryPointViewCommandHelper oracleRecoveryPointViewCommandHelper;
	
	@Override
	public boolean apply(DarsOracleControlFileRecoveryPointsBaseModel recoveryPointsModel) {
		// The recover check runs only when the view check passes, since && stops at the first
		// false.
		return (
                oracleRecoveryPointViewCommandHelper.checkSingularAccess(OracleNamespaces.VIEW_DATABASE_NAMESPACE, recoveryPointsModel)
                &&
                oracleRecoveryPointViewCommandHelper.checkSingularAccess(OracleNamespaces.RECOVER_NAMESPACE, recoveryPointsModel)
                );
	}
	
}
