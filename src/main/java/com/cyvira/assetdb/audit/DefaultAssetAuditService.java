/*
 * Entry point for asset auditing, and every method swallows and logs its own failures so that
 * auditing never breaks the caller. Each method first asks the shared portal connection whether
 * auditing is enabled, then builds an AssetAuditInfo with a fresh AuditInfo. Plain create and
 * delete operations are published as an application event and handled by handleAssetAuditing.
 * Unauthorized and cleanup operations are built and sent synchronously. The Asset overloads
 * convert to AssetDto and delegate.
 */
package com.cyvira.assetdb.audit;

import com.cyvira.assetdb.asset.model.Asset;
import com.cyvira.assetdb.converter.AssetObjectConverter;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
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

/**
 * Implementation for Asset Auditing
 */
@Service
public class DefaultAssetAuditService implements AssetAuditService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAssetAuditService.class);

    @Autowired
    AuditPortalConnection auditPortal;

    @Autowired
    private AssetAuditBuilder assetAuditBuilder;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private AssetObjectConverter assetObjectConverter;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    /**
     * Conversion happens before the enabled check, so the converter still runs when auditing is
     * disabled.
     */
    @Override
    public void auditAssetOperation(int operationId, Asset asset) {
        auditAssetOperation(operationId,getAssetDto(asset));
    }

    @Override
    public void auditAssetOperation(int operationId, AssetDto assetDto) {
        try {
            // The enabled state is checked when the event is published, not later when the
            // listener runs.
            if (auditPortal.isAuditingEnabled()) {
                AssetAuditInfo assetAuditInfo = new AssetAuditInfo();
                assetAuditInfo.setAssetDto(assetDto);
                assetAuditInfo.setAuditInfo(getAuditInfo(operationId));

                // invokes handleAssetAuditing method
                eventPublisher.publishEvent(assetAuditInfo);
            } else {
                LOGGER.debug("Auditing is disabled. Asset operation " + operationId + "is not audited.");
            }
        } catch (AuditConnectException e) {
            LOGGER.error("Exception connecting to the nbaudit service.", e);
        } catch (Exception e) {
            LOGGER.error("Exception occurred when auditing Asset operation " + operationId, e);
        }
    }

    @Override
    public void auditUnauthorizedAssetOperation(int operationId, Asset asset, String apiPermission) {
        auditUnauthorizedAssetOperation(operationId, getAssetDto(asset), apiPermission);
    }

    @Override
    public void auditUnauthorizedAssetOperation(int operationId, AssetDto assetDto, String apiPermission) {
        try {
            if (auditPortal.isAuditingEnabled()) {
                AssetAuditInfo assetAuditInfo = new AssetAuditInfo();
                assetAuditInfo.setAssetDto(assetDto);
                assetAuditInfo.setAuditInfo(getAuditInfo(operationId));
                assetAuditInfo.setApiPermission(apiPermission);
                // Runs synchronously and outside any transaction phase, so the record is sent even
                // if the caller's transaction later rolls back.
                auditPortal.audit(assetAuditBuilder.buildAssetAuditRecord(assetAuditInfo));
            } else {
                LOGGER.debug("Auditing is disabled. Unauthorized Asset operation is not audited.");
            }
        } catch (AuditConnectException e) {
            LOGGER.error("Exception connecting to the nbaudit service.", e);
        } catch (Exception e) {
            LOGGER.error("Exception occurred when auditing unauthorized Asset operation.", e);
        }
    }

    private AssetDto getAssetDto(Asset asset)  {
        return assetObjectConverter.convert(asset);
    }

    @Override
    public void auditAutomaticCleanupAssetOperation(int operationId, int deletedAssetsCount) {
        try {
            // The info carries no DTO, which the builder's 3308 branch never reads.
            if (auditPortal.isAuditingEnabled()) {
                AssetAuditInfo assetAuditInfo = new AssetAuditInfo();
                assetAuditInfo.setDeletedAssetsCount(deletedAssetsCount);
                assetAuditInfo.setAuditInfo(getAuditInfo(operationId));
                auditPortal.audit(assetAuditBuilder.buildAssetAuditRecord(assetAuditInfo));
            } else {
                LOGGER.debug("Auditing is disabled. Automatic cleanup asset operation is not audited.");
            }
        } catch (AuditConnectException e) {
            LOGGER.error("Exception connecting to the nbaudit service.", e);
        } catch (Exception e) {
            LOGGER.error("Exception occurred when auditing automatic cleanup asset operation.", e);
        }
    }

    @TransactionalEventListener
    public void handleAssetAuditing(AssetAuditInfo assetAuditInfo) {
        try {
            WAuditRecord auditRecord = assetAuditBuilder.buildAssetAuditRecord(assetAuditInfo);
            auditPortal.audit(auditRecord);
        } catch (AuditConnectException | AuditFailedException e) {
            LOGGER.error("Asset auditing failed.", e);
        } catch (Exception e) {
            LOGGER.error("Exception occurred when auditing asset operation.", e);
        }
    }

    /**
     * The reason is never set, so the builder leaves the record's reason empty.
     */
    private AuditInfo getAuditInfo(int operationId) {
        AuditInfo auditInfo = new AuditInfo();
        auditInfo.setOperationId(operationId);
        AuditUserIdentity userIdentity;
        // automatic cleanup runs without a logged-in principal, so a service identity is used
        if (3308 == operationId) {
            userIdentity = new AuditUserIdentity("nbwebsvc", "NBU_HOSTS",
                    "vx");
        } else {
            // For any id other than 3308, the identity comes from the current principal, so these
            // calls need an authenticated subject.
            userIdentity = AuditUserIdentity
                    .getAuditUserIdentity(authorizationSubjectManager.getPrincipal());
        }
        auditInfo.setUserIdentity(userIdentity);
        return auditInfo;
    }

}
