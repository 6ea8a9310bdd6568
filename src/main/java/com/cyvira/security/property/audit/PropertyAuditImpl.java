/*
 * Records a configuration update as one audit record and sends it through the audit portal
 * singleton. The old and new lists are compared index by index, so both must hold the same keys in
 * the same order. Only fourteen recognized key names are audited, and only when their value
 * changed. For each such key, the record gains an update entry whose name joins "__UMI__" with a
 * code specific to that key, followed by the old and new values. Every exception is logged and
 * swallowed, so a failed audit never reaches the caller; the record is sent even when no entry was
 * added.
 */
package com.cyvira.security.property.audit;

import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.exception.NBConnectionException;
import com.cyvira.security.property.dao.table.SecurityConfiguration;

import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean, so callers obtain it through injection against the PropertyAudit
 * interface.
 */
@Service
public class PropertyAuditImpl implements PropertyAudit {

	/**
	 * This is the global logger for this class.
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(PropertyAuditImpl.class);



	/**
	 * This is the prefix added to each log message.
	 */
	private static final String LOG_PREFIX = PropertyAuditImpl.class.getName() + " ";
	
	@Override
	public void auditUpdateProperties(final List<SecurityConfiguration> oldConfigurationList,
			final List<SecurityConfiguration> configurationList, AuditUserIdentity userIdentity) {
        // The per-key code for the current entry; each recognized branch assigns it before it is
        // read.
        int auditUMIConstant = 0;
		try {
			
			NbCertSvcAuditPortal auditPortal = NbCertSvcAuditPortal.getInstance();
			WAuditRecord war = new WAuditRecord();
			//Initializing WAudit record
			war.setMessageId(1201);
			// A null userIdentity throws here; the generic catch below logs it, and nothing is
			// audited.
			war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());

			// Key names are taken from the new list and matched ignoring case; values are compared
			// exactly with Objects.equals, so null values are compared without throwing.
			for (int index=0;index<oldConfigurationList.size();index++) {
					// The loop is bounded by the old list, so a shorter new list throws
					// IndexOutOfBoundsException, which the generic catch handles, so no record is
					// sent. Example: CERT_AUTO_DEPLOY_LEVEL changing from "1" to "2" yields code
					// 1202.
					if(configurationList.get(index).getKeyName().equalsIgnoreCase("CERT_AUTO_DEPLOY_LEVEL")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1202;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("REISSUE_AUTO_DEPLOY")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1203;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("ALLOW_INSECURE_BACK_LEVEL_HOST")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1204;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("ALIAS_AUTO_ADD")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1205;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("ENABLE_CACPIV")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1234;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("CACPIV_CERTMAPPING_ATTRIBUTE")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1235;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("CACPIV_DOMAINNAME")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1236;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("CACPIV_OCSP_URI")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1237;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("CACPIV_MSADCNMAPPINGATTR")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1238;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("CACPIV_MSADUPNMAPPINGATTR")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1239;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("CACPIV_LDAPCNMAPPINGATTR")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1240;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("CACPIV_LDAPUPNMAPPINGATTR")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1241;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("DTE_GLOBAL_MODE")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1242;						
					}
					else if(configurationList.get(index).getKeyName().equalsIgnoreCase("EXTERNAL_CERTIFICATE_IDENTITY")&& !(Objects.equals(oldConfigurationList.get(index).getKeyValue(), configurationList.get(index).getKeyValue()))){
						auditUMIConstant = 1243;						
					}	
					else {
						// An unrecognized key or an unchanged value skips the entry, so a code
						// left from an earlier index is never reused.
						continue;
					}
					// For the example above, this adds an entry named "__UMI__1202" with "1" as
					// the old value and "2" as the new one.
					war.nvtUpdateString("__UMI__"+auditUMIConstant, oldConfigurationList.get(index).getKeyValue(),configurationList.get(index).getKeyValue());
			}
			//Audit the record
			auditPortal.audit(war);
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX + "failed to connect to nbaudit service", e);
		} catch (AuditFailedException e) {
			LOGGER.error(LOG_PREFIX + "auditing of update cert configuration operation failed ", e);
		} catch (Exception e) {
			// Catches everything else, including runtime errors from the list accesses, so the
			// method always returns normally.
			LOGGER.error(LOG_PREFIX + "auditing of update cert configuration failed", e);
		}		
 
	}

}
