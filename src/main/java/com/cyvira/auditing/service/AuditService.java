package com.cyvira.auditing.service;

import com.cyvira.auditing.beans.AuditInfo;
import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.client.AuditNameValuePair;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;
import java.util.List;

/**
 * An implementation of {@link IAuditService}.
 *
 */

public class AuditService implements IAuditService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AuditService.class);

    /**
     * Default portal used by the no-argument constructor; the other constructor replaces it.
     */
    private AuditPortal auditPortal = new AuditPortal();

    public AuditService(){

    }

    public AuditService(AuditPortal auditPortal){
        this.auditPortal = auditPortal;
    }

    /**
     *Utility method to create the audit Request Model based without NBAC.
     * This can be used by the resources for constructing the audit information from the input data and then use the {@link #createAuditRecord(IAuditInfo)} method to
     * write record to the NBU portal
     *
     * @param userName : username to be audited.
     * @param domainName: domainname
     * @param domainType: domain type
     * @param messageId: UMI-ID.
     * @return IAuditInfo object
     * @throws IllegalArgumentException: when any param is missing or wrong
     */
    @Override
    public IAuditInfo getAuditInfo(String userName, String domainName, String domainType, int messageId) {

        // Only the user name is checked for emptiness; empty domain name or type pass, and message
        // id 0 is rejected as unset.
        if (userName == null || userName.isEmpty() || domainName == null || domainType == null || messageId ==0) {
            throw new IllegalArgumentException("usename, domainname, domaintype and messageid are required.");
        }

        AuditInfo auditInfo = new AuditInfo();
        auditInfo.setUserName(userName);
        auditInfo.setDomainName(domainName);
        auditInfo.setDomainType(domainType);
        auditInfo.setMessageId(messageId);


        return auditInfo;
    }

    /**
     * Private method to init the audit portal connection with NBU
     *
     * @throws AuditConnectException : when the connection with the audit service fails.
     */
    private synchronized void initAuditPortal() throws AuditConnectException

    {
        // Synchronized check-then-connect so concurrent callers connect at most once; unlike the
        // web portals, connect errors other than AuditConnectException are not wrapped here.
        if (!auditPortal.isConnectedToAuditService()) {
            auditPortal.connectToAuditService();
        }
    }

    /**
     * Creates the audit record for the NBU domains,
     * only if auditing is enabled. Failures are logged and ignored.
     *
     * @param auditInfo: AuditInfo instance, It should be created using {@link #getAuditInfo(String, String, String, int)}, method only
     */
    @Override
    public void createAuditRecord(IAuditInfo auditInfo) {
        try {
            initAuditPortal();

            // True asks for the cached enabled flag instead of a fresh query each record.
            if (auditPortal.isAuditingEnabled(true)) {
                WAuditRecord auditRecord = new WAuditRecord();
                auditRecord.initUserIdentity(auditInfo.getUserName(), auditInfo.getDomainName(), auditInfo.getDomainType());
                auditRecord.setMessageId(auditInfo.getMessageId());

                List<String> placeHolders = auditInfo.getPlaceHolders();
                if (placeHolders != null) {
                    for (String placeHolder : placeHolders) {
                        auditRecord.addPlaceholder(placeHolder);
                    }
                }
                List<AuditNameValuePair> nameValueInfo = auditInfo.getNameValueInfo();
                if (nameValueInfo != null) {
                    for (AuditNameValuePair record : nameValueInfo) {
                        // Values are keyed by the numeric id with a "__UMI__" prefix, e.g. id 42
                        // becomes "__UMI__42".
                        int tmpNumID = record.getID().getNumericValue();
                        String tmpStrID = "__UMI__" + tmpNumID;
                        Object tmpValue = record.getValue();

                        if (tmpValue != null) {
                            // Exact class match: only String and Integer values are written; any
                            // other type, including subclasses, is silently skipped.
                            if (tmpValue.getClass() == String.class) {
                                auditRecord.nvtCreateString(tmpStrID, (String) tmpValue, true);
                            } else if (tmpValue.getClass() == Integer.class) {
                                auditRecord.nvtCreateNum(tmpStrID, (Integer) tmpValue, true);
                            }
                        } else {
                            // A null value still produces an entry, written as an empty string, so
                            // the attribute appears in the record.
                            auditRecord.nvtCreateString(tmpStrID, "", true);
                        }
                    }
                }

                // A nonzero status is only logged at debug level; it is not treated as an error.
                int nStatus = auditPortal.audit(auditRecord, true);
                if (nStatus == 0 ) {
                    LOGGER.debug("Audit record successfully created for UMI=" + auditInfo.getMessageId());
                } else {
                    LOGGER.debug("Audit record creation failed for UMI=" + auditInfo.getMessageId());
                }


            } else {

                LOGGER.debug("Audit record not created : auditing disabled");
            }
        } catch (AuditConnectException ie) {
            LOGGER.error("IGNORING, failed to connect to nbaudit service",ie);

        } catch (AuditFailedException re) {
            LOGGER.error("IGNORING, auditing failed for message - " + auditInfo.getMessageId(), re);

        } catch (Exception e){
            // Catch-all so that no auditing problem propagates to the caller.
            LOGGER.error("IGNORING, Error while auditing - " + Arrays.toString(e.getStackTrace()));
            LOGGER.error(e.getMessage());
        }
    }


}
