/*
 * Records audit events for cluster and asset create, update and delete actions, both permitted and
 * unauthorized, and for unauthorized cluster credentials. Each public method picks a fixed message
 * id and its placeholders and passes them to one of two handleAuditEvent overloads. The asset
 * overload may skip discovered assets and adds kind and namespace attributes. Both overloads feed
 * processAuditEvent, which skips machine callers, builds a WAuditRecord and sends it to the shared
 * K8sAuditPortal only when auditing is enabled. Audit connect and failure errors are logged, not
 * thrown.
 */
package com.cyvira.assetservice.providers.k8s.service.audit;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.providers.k8s.config.K8sAuditPortal;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditUserIdentity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.h2.util.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AuditService {

	@Autowired
    MessageSource messageSource;

	private static final ILogger LOGGER = LoggerFactory.getLogger(AuditService.class);

    /**
     * Cluster events carry only the caller's placeholders and no attribute map, so the record gets
     * no kind or namespace entries.
     */
    public void auditCreateClusterOperation(K8sQueryContext<? extends CyviRaResource> queryContext, String... placeholders) {
		handleAuditEvent(4600, queryContext, placeholders);
	}

	public void auditCreateClusterUnauthorizedOperation(K8sQueryContext<? extends CyviRaResource> queryContext, String... placeholders) {
		handleAuditEvent(4601, queryContext, placeholders);
	}

	public void auditUpdateClusterOperation(K8sQueryContext<? extends CyviRaResource> queryContext, String... placeholders) {
		handleAuditEvent(4602, queryContext, placeholders);
	}

	public void auditUpdateClusterUnauthorizedOperation(K8sQueryContext<? extends CyviRaResource> queryContext, String... placeholders) {
		handleAuditEvent(4603, queryContext, placeholders);
	}

	public void auditDeleteClusterOperation(K8sQueryContext<? extends CyviRaResource> queryContext, String... placeholders) {
		handleAuditEvent(4604, queryContext, placeholders);
	}

	public void auditDeleteClusterUnauthorizedOperation(K8sQueryContext<? extends CyviRaResource> queryContext, String... placeholders) {
		handleAuditEvent(4605, queryContext, placeholders);
	}

	public void auditClusterUnauthorizedCredential(K8sQueryContext<? extends CyviRaResource> queryContext, String... placeholders) {
		handleAuditEvent(4616, queryContext, placeholders);
	}

	/**
	 * Placeholders are the asset name, then its cluster FQDN. The true flag means an asset created
	 * by discovery is not audited.
	 */
	public void auditCreateAssetOperation(K8sQueryContext<? extends CyviRaResource> queryContext, K8sResource asset ) {
		handleAuditEvent(4606, queryContext, asset, true,
				asset.getObjectMetadata().getName(),
				asset.getObjectMetadata().getClusterFqdn());
	}

	public void auditCreateAssetUnauthorizedOperation(K8sQueryContext<? extends CyviRaResource> queryContext, K8sResource asset) {
		handleAuditEvent(4607, queryContext, asset, true,
				asset.getObjectMetadata().getName(),
				asset.getObjectMetadata().getClusterFqdn());
	}

	public void auditUpdateAssetOperation(K8sQueryContext<? extends CyviRaResource> queryContext, K8sResource asset) {
		handleAuditEvent(4608, queryContext, asset, true,
				asset.getObjectMetadata().getName(),
				asset.getObjectMetadata().getClusterFqdn());
	}

	public void auditUpdateAssetUnauthorizedOperation(K8sQueryContext<? extends CyviRaResource> queryContext, K8sResource asset) {
		handleAuditEvent(4609, queryContext, asset, true,
				asset.getObjectMetadata().getName(),
				asset.getObjectMetadata().getClusterFqdn());
	}

	/**
	 * Delete events pass false, so discovered assets are audited too, and they carry only the
	 * asset name as a placeholder.
	 */
	public void auditDeleteAssetOperation(K8sQueryContext<? extends CyviRaResource> queryContext, K8sResource asset) {
		handleAuditEvent(4610, queryContext, asset, false,
				asset.getObjectMetadata().getName());
	}

	public void auditDeleteAssetUnauthorizedOperation(K8sQueryContext<? extends CyviRaResource> queryContext, K8sResource asset) {
		handleAuditEvent(4611, queryContext, asset, false,
				asset.getObjectMetadata().getName());
	}

	/**
	 * Builds the attribute map keyed by message id. Key 4612 always holds the resource kind, and
	 * 4613 holds the namespace only when it is non-empty, so resources without a namespace get
	 * just the kind entry. The asset, its metadata and getAsset() are dereferenced before any
	 * check, so none of them may be null.
	 */
	private void handleAuditEvent(Integer messageId, K8sQueryContext queryContext,K8sResource asset, boolean skipDiscovery, String... placeholders) {
		if (skipDiscovery && asset.getAsset().getCreatedBy() == DetectionMethod.DISCOVERY) {
			return;
		}
		Map<Integer, String[]> attributes = new HashMap<>();
		attributes.put(4612, new String[] { asset.groupVersionKind.getKind() });

		if (!StringUtils.isNullOrEmpty(asset.getObjectMetadata().getNamespace())) {
			attributes.put(4613, new String[] { asset.getObjectMetadata().getNamespace() });
		}

		processAuditEvent(messageId, (NBUAuthorizationContext) queryContext.getAuthContext(), queryContext.getPrincipal(),
				attributes, placeholders);
	}

	/**
	 * The null attribute map passed here is what makes processAuditEvent skip its attribute loop.
	 */
	private void handleAuditEvent(Integer messageId, K8sQueryContext queryContext, String... placeHolders) {
		processAuditEvent(messageId, (NBUAuthorizationContext) queryContext.getAuthContext(), queryContext.getPrincipal(), null,
				placeHolders);
	}

	@Async(value = "k8sAuditTaskExecutor")
	private void processAuditEvent(Integer messageId, NBUAuthorizationContext authContext, String principal,
			Map<Integer, String[]> attributes, String... placeHolders) {
		try {
			// Machine identities are never audited. This check comes first, so no principal
			// parsing is done for them.
			if (authContext.isMachine()) {
				return;
			}
			AuditPortal auditPortal = K8sAuditPortal.getInstance();
			// principal is "domainType:userName:domainName"
			String token[] = principal.split(":", 3);
			AuditUserIdentity auditUserIdentity = new AuditUserIdentity(token[1], token[0], token[2]);
			WAuditRecord auditRecord = new WAuditRecord();
			auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(),
					auditUserIdentity.getDomainType());

			// The first placeholder is always user@domain, so the caller's placeholders start at
			// the second position.
			auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
			for (String param : placeHolders) {
				auditRecord.addPlaceholder(param);
			}
			auditRecord.setMessageId(messageId);

			if (!Objects.isNull(attributes)) {
				for (Map.Entry<Integer, String[]> attr : attributes.entrySet()) {
					// A single-value entry is written as a new string under "__UMI__" plus its
					// key. A two-value entry is written as an old/new pair, with nulls turned into
					// empty strings. Entries built in this class hold one value each, so they all
					// take the first branch.
					if (attr.getValue().length == 1)
						auditRecord.nvtCreateString("__UMI__" + attr.getKey(),
								attr.getValue()[0], true);
					else
						auditRecord.nvtUpdateString("__UMI__" + attr.getKey(),
								defaultIfNull(attr.getValue()[0]), defaultIfNull(attr.getValue()[1]));
				}
			}

			// The record is fully built even when auditing is disabled; only the send is skipped.
			if (auditPortal.isAuditingEnabled(true)) {
				auditPortal.audit(auditRecord);
			}
		} catch (AuditConnectException | AuditFailedException ex) {
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	/**
	 * Maps null to an empty string, so update pairs never carry null values.
	 */
	private String defaultIfNull(Object obj) {
		return Objects.toString(obj, "");
	}
	
}
