/*
 * Records audit entries for asset group create, update, delete and unauthorized-access events, and
 * only writes a debug log when the audit portal reports auditing disabled. Create, update and
 * delete fill in the caller's user identity if it is missing, wrap the DTOs in an
 * AssetGroupAuditInfo and publish it as an application event. handleAssetGroupAuditing receives
 * that event after the surrounding transaction commits, builds the record with the audit builder
 * and sends it through the portal. Unauthorized operations skip the event and send their record at
 * once. Connection failures are logged rather than thrown back to the caller.
 */
package com.cyvira.assetdb.audit;

import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.event.TransactionalEventListener;

@Service
public class DefaultAssetGroupAuditService implements AssetGroupAuditService
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAssetGroupAuditService.class);

    /**
     * Both the enabled check, made on the calling thread, and the final send go through this
     * connection.
     */
    @Autowired
    private AuditPortalConnection auditPortal;

    @Autowired
    private AssetGroupAuditBuilder assetGroupAuditBuilder;

    /**
     * Supplies the current principal when an AuditInfo arrives without a user identity.
     */
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Publishes the AssetGroupAuditInfo events that handleAssetGroupAuditing consumes.
     */
    @Autowired
    private ApplicationEventPublisher eventPublisher;

    @Override
    public void auditAssetGroupCreate(final AuditInfo auditInfo, final AssetGroupDto newAssetGroupDto)
    {
        try
        {
            // The check happens when the event is published, not when the listener later runs, so
            // a disabled portal means no record is ever built.
            if (auditPortal.isAuditingEnabled())
            {
                AssetGroupAuditInfo assetGroupAuditInfo = new AssetGroupAuditInfo();
                // Mutates the caller's AuditInfo, so the identity is captured on the calling
                // thread before the event goes to the listener.
                setUserIdentityIfAbsent(auditInfo);

                assetGroupAuditInfo.setAuditInfo(auditInfo);
                assetGroupAuditInfo.setAssetGroupDto(newAssetGroupDto);
                // Only publishes the event. The record is written by handleAssetGroupAuditing
                // after the transaction commits, so a rolled-back create leaves no audit entry.
                auditAssetGroupOperation(assetGroupAuditInfo);
            }
            else
            {
                LOGGER.debug("Auditing is disabled. AssetGroup create operation not audited.");
            }
        }
        catch (AuditConnectException e)
        {
            LOGGER.error("Exception connecting to the nbaudit service.", e);
        }
        catch (Exception e)
        {
            // Any other failure while preparing or publishing the event is logged and not
            // rethrown, so auditing does not fail the create.
            LOGGER.error("Exception occurred when auditing AssetGroup create operation.", e);
        }
    }

    @Override
    public void auditAssetGroupUpdate(
            final AuditInfo auditInfo,
            final AssetGroupDto updatedAssetGroupDto,
            final AssetGroupDto oldAssetGroupDto)
    {
        try
        {
            if (auditPortal.isAuditingEnabled())
            {
                AssetGroupAuditInfo assetGroupAuditInfo = new AssetGroupAuditInfo();
                assetGroupAuditInfo.setOldAssetGroupDto(oldAssetGroupDto);
                assetGroupAuditInfo.setAssetGroupDto(updatedAssetGroupDto);
                setUserIdentityIfAbsent(auditInfo);

                assetGroupAuditInfo.setAuditInfo(auditInfo);
                // The old and new DTOs travel together in one event, so the listener receives both
                // sides of the update.
                auditAssetGroupOperation(assetGroupAuditInfo);
            }
            else
            {
                LOGGER.debug("Auditing is disabled. AssetGroup update operation not audited.");
            }
        }
        catch (AuditConnectException e)
        {
            LOGGER.error("Exception connecting to the nbaudit service.", e);
        }
        catch (Exception e)
        {
            LOGGER.error("Exception occurred when auditing AssetGroup update operation.", e);
        }
    }

    @Override
    public void auditAssetGroupDelete(final AuditInfo auditInfo, final AssetGroupDto deletedAssetGroupDto)
    {
        // Only AuditConnectException is caught here. Unlike the other audit methods, any other
        // exception thrown while publishing reaches the caller.
        try
        {
            if (auditPortal.isAuditingEnabled())
            {
                AssetGroupAuditInfo assetGroupAuditInfo = new AssetGroupAuditInfo();
                assetGroupAuditInfo.setAssetGroupDto(deletedAssetGroupDto);
                setUserIdentityIfAbsent(auditInfo);

                assetGroupAuditInfo.setAuditInfo(auditInfo);
                auditAssetGroupOperation(assetGroupAuditInfo);
            }
            else
            {
                LOGGER.debug("Auditing is disabled. AssetGroup delete operation not audited.");
            }
        }
        catch (AuditConnectException e)
        {
            LOGGER.error("Exception connecting to the nbaudit service.", e);
        }
    }

    @Override
    public void auditUnauthorizedAssetGroupOperation(
            final AuditInfo auditInfo,
            final AssetGroupDto assetGroupDto,
            final String apiPermission)
    {
        try
        {
            if (auditPortal.isAuditingEnabled())
            {
                AssetGroupAuditInfo assetGroupAuditInfo = new AssetGroupAuditInfo();
                assetGroupAuditInfo.setAssetGroupDto(assetGroupDto);
                // The server name is read straight from the DTO, so a null assetGroupDto throws
                // here. The generic catch below logs it, and nothing is audited.
                assetGroupAuditInfo.setServerName(assetGroupDto.getServerName());
                assetGroupAuditInfo.setApiPermission(apiPermission);
                setUserIdentityIfAbsent(auditInfo);

                assetGroupAuditInfo.setAuditInfo(auditInfo);
                // The record is built and sent synchronously instead of being published, so
                // writing it does not depend on a transaction committing.
                auditPortal.audit(assetGroupAuditBuilder.buildAssetGroupAuditRecord(assetGroupAuditInfo));
            }
            else
            {
                LOGGER.debug("Auditing is disabled. Unauthorized AssetGroup operation not audited.");
            }
        }
        catch (AuditConnectException e)
        {
            LOGGER.error("Exception connecting to the nbaudit service.", e);
        }
        catch (Exception e)
        {
            LOGGER.error("Exception occurred when auditing unauthorized AssetGroup operation.", e);
        }
    }

    /**
     * Publish an audit event. The handler is the method
     * handleAssetGroupAuditing in this class, which is an
     * @TransactionalEventListener with default values.
     *
     * @param assetGroupAuditInfo The asset group audit information
     */
    private void auditAssetGroupOperation(AssetGroupAuditInfo assetGroupAuditInfo)
    {
        // With Spring's default listener phase, the handler runs after commit. If no transaction
        // is active, the event is not handled and nothing is audited.
        this.eventPublisher.publishEvent(assetGroupAuditInfo);
    }

    
    /**
     * Audit the asset group operation for the specified audit info.
     *
     * @param assetGroupAuditInfo The asset group info used to construct an audit record
     */
    @TransactionalEventListener
    public void handleAssetGroupAuditing(AssetGroupAuditInfo assetGroupAuditInfo)
    {
        try
        {
            // This runs after commit, so an exception here cannot roll back the asset group
            // change; it is only logged.
            final WAuditRecord auditRecord = assetGroupAuditBuilder.buildAssetGroupAuditRecord(assetGroupAuditInfo);
            auditPortal.audit(auditRecord);
        }
        catch (AuditConnectException | AuditFailedException e)
        {
            LOGGER.error("AssetGroup auditing failed.", e);
        }
        catch (Exception e)
        {
            LOGGER.error("Exception occurred when auditing AssetGroup operation.", e);
        }
    }


    /**
     * Set the Audit User Identity to audit info if it is not present,
     * using the current principal.
     *
     * @param auditInfo - the audit info object wrapping the audit event info
     */
    private void setUserIdentityIfAbsent(AuditInfo auditInfo)
    {
        // An identity already set by the caller is kept. Only a missing one is resolved, from the
        // principal that is current at the time of the call.
        if (auditInfo.getUserIdentity() == null)
        {
            final AuditUserIdentity userIdentity = AuditUserIdentity.getAuditUserIdentity(
                authorizationSubjectManager.getPrincipal()
            );

            auditInfo.setUserIdentity(userIdentity);
        }
    }
}
