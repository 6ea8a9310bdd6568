/*
 * Records audit entries for VM connect and hosted-app credential operations, both first-time and
 * update. Each public method picks a fixed operation code and passes values to auditHostedAppConf:
 * always the VM's provider-generated id, and for credential operations also the caller's first
 * extra value. auditHostedAppConf sorts the code into credential or connect handling, checks the
 * argument count and hands off to auditOperation. auditOperation stamps the record with the
 * current principal from AuthorizationSubjectManager and sends it to the hosted-app audit portal,
 * logging any failure rather than rethrowing it.
 */
package com.cyvira.config.snapshotprovider.audit;

import com.cyvira.auditing.portal.WebAuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.config.snapshotprovider.domain.ConfigurationStatus;
import com.cyvira.config.snapshotprovider.service.ConfigureHostedAppsService;
import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class DefaultConfigureHostedAppsAuditImpl implements ConfigureHostedAppsAudit {
	 
	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultConfigureHostedAppsAuditImpl.class);
	private static final String LOG_PREFIX = ConfigureHostedAppsService.class.getSimpleName() + ":";
	/**
	 * One builder instance is shared by every call on this bean.
	 */
	private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();
	
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	
	/**
	 * Selects the portal bean registered under this name, the one built with "ConfigureHostedApp",
	 * rather than any other WebAuditPortal bean.
	 */
	@Autowired
	@Qualifier("ConfigureHostedAppsAuditPortal")
	private WebAuditPortal auditPortal;
	
	@Override
	public void auditVMConnectOperation(ConfigurationStatus configStatus) {
		String who = LOG_PREFIX + "auditVMConnectOperation() - ";
		LOGGER.debug(who);
		
		//Primary placeholders is used in operation text
		Integer operation = 2515; //Operation code for auditing
		auditHostedAppConf(operation, configStatus.getProviderGeneratedId());
	}
	
	@Override
	public void auditConfiguredHostedAppCredsOperation(ConfigurationStatus configStatus, String ...params) {
		String who = LOG_PREFIX + "auditConfiguredHostedAppCredsOperation() - ";
		LOGGER.debug(who);
		
		//first param is used in operation text, second param is used in operation details
		Integer operation = 2514; //Operation code for auditing
		// params must hold at least one value; params[0] goes into the operation text and the VM
		// id into the details, so the helper always receives exactly two values.
		auditHostedAppConf(operation, params[0], configStatus.getProviderGeneratedId());			
	}
	
	@Override
	public void auditVMConnectUpdateOperation(ConfigurationStatus configStatus) {
		String who = LOG_PREFIX + "auditVMConnectUpdateOperation() - ";
		LOGGER.debug(who);
		
		//Primary placeholders is used in operation text
		Integer operation = 2517; //Operation code for auditing
		auditHostedAppConf(operation, configStatus.getProviderGeneratedId());		
	}
	
	@Override
	public void auditConfiguredHostedAppUpdateCredsOperation(ConfigurationStatus configStatus, String ...params) {
		String who = LOG_PREFIX + "auditConfiguredHostedAppUpdateCredsOperation() - ";
		LOGGER.debug(who);
		
		//Primary placeholders is used in operation text
		Integer operation = 2516; //Operation code for auditing
		String vmId = configStatus.getProviderGeneratedId();
		// As for code 2514, two values are passed in order: the caller's first value, then the VM
		// id.
		auditHostedAppConf(operation, params[0], vmId);		
	}
		
	/**
	 * Performs auditing
	 * @param operation
	 * @param params
	 */
	private void auditHostedAppConf(Integer operation, String ...params)  throws InvalidArgumentException{
		String who = LOG_PREFIX + "auditHostedAppConf() - ";
		
		switch (operation)
	    {
			case 2514:
			case 2516: {
				// Only a call with no values is rejected here, with code 20; both public callers
				// pass two values, which the next call reads as params[0] and params[1].
				if(params.length < 1) {
					//throw exception as this is internal scenario
					LocalizableMessage msg = new LocalizableMessage("config.error.audit.applicaitonType",
							new String[] {who});
					throw new InvalidArgumentException(20, msg);
				}
				auditOperation(operation, params[0],params[1]);
				LOGGER.info(who + "Successfully audited hosted app credentials configuration operation.");
				break;
			}
			case 2515:
			case 2517: {
				// Connect operations carry a single value, the VM id, which is used in the
				// operation text.
				auditOperation(operation, params[0]);
				LOGGER.info(who + "Successfully audited VM connect operation.");
				
				break;
			}
			// An unrecognised code is logged and nothing is audited; no exception is raised.
			default:
				LOGGER.info("Unsupported operation for auditing");
				break;
	    }
	}

	private void auditOperation(Integer operation, String ...params){
		try {
			String originatorId = authorizationSubjectManager.getPrincipal();
			PrincipalType ptype = authorizationSubjectManager.getPrincipalType();
			WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(originatorId, ptype, operation, params);
			auditPortal.auditConfigRecord(war);
		} catch (Exception e) {
			LOGGER.error("Unable to perform auditing", e);
		}
	}
}
