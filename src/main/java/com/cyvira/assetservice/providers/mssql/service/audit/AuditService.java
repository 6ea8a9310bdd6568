package com.cyvira.assetservice.providers.mssql.service.audit;

import com.cyvira.assetservice.providers.mssql.config.MSSQLAuditPortal;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditUserIdentity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Audit service to audit operations in mssql provider service
 */
@Component
public class AuditService {

	@Autowired
	MessageSource messageSource;

	private static final ILogger LOGGER = LoggerFactory.getLogger(AuditService.class);

	/**
	 * Simple message ID of Unauthorized Instance/Database create operation audit
	 * event
	 */
	public void auditUnauthorizedCreateOperation(AssetType assetType, QueryContext queryContext, String... placeholders) {
		// Starts null but every branch below assigns it, so handleAuditEvent never receives null
		// from this switch.
		Integer messageId = null;
		switch (assetType) {
		case INSTANCE:
			messageId = 4500;
			break;
		case DATABASE:
			messageId = 4504;
			break;
		case AVAILABILITY_GROUP:
			messageId = 4506;
			break;
		default:
			// Asset types without an unauthorized-create message fall through to -1, which is
			// still passed on and audited as is.
			messageId = -1;
		}
		// Throws NullPointerException if queryContext is null; the principal must have the form
		// described in processAuditEvent.
		handleAuditEvent(messageId, queryContext.getPrincipal(), placeholders);
	}

	/**
	 * Simple message ID of Instance/Database Create operation audit event
	 */
	public void auditCreateOperation(AssetType assetType, QueryContext queryContext, String... placeholders) {
		Integer messageId = null;
		switch (assetType) {
		case INSTANCE:
			messageId = 4510;
			break;
		case DATABASE:
			messageId = 4511;
			break;
		case AVAILABILITY_GROUP:
			messageId = 4512;
			break;
		default:
			messageId = -1;
		}
		handleAuditEvent(messageId, queryContext.getPrincipal(), placeholders);
	}

	/**
	 * Simple message ID of Unauthorized Instance/Database update operation audit
	 * event
	 */
	public void auditUnauthorizedUpdateOperation(AssetType assetType, QueryContext queryContext,
			String... placeholders) {
		Integer messageId = null;
		switch (assetType) {
		case INSTANCE:
			messageId = 4501;
			break;
		case DATABASE:
			messageId = 4505;
			break;
		// Only INSTANCE and DATABASE have an unauthorized-update id; AVAILABILITY_GROUP and any
		// others get -1.
		default:
			messageId = -1;
		}
		handleAuditEvent(messageId, queryContext.getPrincipal(), placeholders);

	}

	/**
	 * Simple message ID of Instance/Database Update operation audit event
	 */
	public void auditUpdateOperation(Integer messageId, QueryContext queryContext,
			Map<Integer, String[]> attributes, String... placeholders) {
		// A null or empty attribute map means nothing changed, so no audit record is written at
		// all.
		if (!(Objects.isNull(attributes) || attributes.isEmpty())) {
			processAuditEvent(messageId, queryContext.getPrincipal(), attributes, placeholders);
		}
	}

	/**
	 * Simple message ID of Unauthorized Instance/Availability_group delete
	 * operation audit event
	 */
	public void auditUnauthorizedDeleteOperation(AssetType assetType, QueryContext queryContext,
			String... placeholders) {
		Integer messageId = null;
		switch (assetType) {
		case INSTANCE:
			messageId = 4502;
			break;
		case AVAILABILITY_GROUP:
			messageId = 4507;
			break;
		default:
			// Only INSTANCE and AVAILABILITY_GROUP have an unauthorized-delete id; DATABASE and
			// any others get -1.
			messageId = -1;
		}
		handleAuditEvent(messageId, queryContext.getPrincipal(), placeholders);
	}

	/**
	 * Simple message ID of Instance/Availability_group delete operation audit event
	 */
	public void auditDeleteOperation(AssetType assetType, QueryContext queryContext, String... placeholders) {
		Integer messageId = null;
		switch (assetType) {
		case INSTANCE:
			messageId = 4513;
			break;
		case AVAILABILITY_GROUP:
			messageId = 4514;
			break;
		default:
			// Only INSTANCE and AVAILABILITY_GROUP have a delete id; any other type is audited
			// with -1.
			messageId = -1;
		}
		handleAuditEvent(messageId, queryContext.getPrincipal(), placeholders);
	}

	/**
	 * Simple message ID of Unauthorized credential association operation audit
	 * event
	 */
	public void auditUnauthorizedCredentialAssociation(QueryContext queryContext, String... placeholders) {
		handleAuditEvent(4503, queryContext.getPrincipal(), placeholders);
	}

	/**
	 * Simple message ID of Unauthorized Availability_group discovery operation
	 * audit event
	 */
	public void auditUnauthorizedDiscoverAG(QueryContext queryContext, String... placeholders) {
		handleAuditEvent(4508, queryContext.getPrincipal(), placeholders);
	}

	/**
	 * Simple message ID of Availability_group discovery operation audit event
	 */
	public void auditInitiateDiscoverAG(QueryContext queryContext, String... placeholders) {
		handleAuditEvent(4509, queryContext.getPrincipal(), placeholders);
	}

	/**
	 * Simple message ID of credential validation operation audit event
	 */
	public void auditValidateCredential(QueryContext queryContext, String... placeholders) {
		handleAuditEvent(4515, queryContext.getPrincipal(), placeholders);
	}

	/**
	 * Simple Unauthorized subscription audit log message.
	 * 
	 * @param queryContext
	 * @param placeholders
	 */
	public void auditUnAuthorizedSubscription(QueryContext queryContext, String... placeholders) {
		handleAuditEvent(4517, queryContext.getPrincipal(), placeholders);
	}

	/**
	 * Simple Unauthorized unsubscription audit log message.
	 * 
	 * @param queryContext
	 * @param placeholders
	 */
	public void auditUnAuthorizedUnSubscription(QueryContext queryContext, String... placeholders) {
		handleAuditEvent(4521, queryContext.getPrincipal(), placeholders);
	}

	/**
	 * Handler method which will delegate audit events to processAuditEvent method
	 * 
	 * @param messageId
	 * @param originatorId
	 * @param placeHolders
	 */
	private void handleAuditEvent(Integer messageId, String originatorId, String... placeHolders) {
		// Passes null attributes, so the record carries placeholders only and no changed-value
		// pairs.
		processAuditEvent(messageId, originatorId, null, placeHolders);
	}

	/**
	 * Process the event passed to it
	 * 
	 * @param messageId
	 * @param originatorId
	 * @param attributes
	 * @param placeHolders
	 */
	@Async("auditTaskPool")
	private void processAuditEvent(Integer messageId, String originatorId, Map<Integer, String[]> attributes,
			String... placeHolders) {
		// Every failure, including a malformed principal, is logged and swallowed, so callers
		// never see audit errors.
		try {
			AuditPortal auditPortal = MSSQLAuditPortal.getInstance();
			// The principal must hold at least two colons, e.g. "domainType:user:domain" gives
			// token[0]=domainType, token[1]=user, token[2]=domain; with a limit of 3, further
			// colons stay in the domain. Fewer colons raise ArrayIndexOutOfBoundsException, which
			// is logged below.
			String[] token = originatorId.split(":", 3);
			AuditUserIdentity auditUserIdentity = new AuditUserIdentity(token[1], token[0], token[2]);
			WAuditRecord auditRecord = new WAuditRecord();
			auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(),
					auditUserIdentity.getDomainType());
			// The first placeholder is always "user@domain", so caller placeholders begin at the
			// second position.
			auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
			for(String param : placeHolders){
				auditRecord.addPlaceholder(param);
			}
			auditRecord.setMessageId(messageId);
			if (!Objects.isNull(attributes)) {
				for (Map.Entry<Integer, String[]> attr : attributes.entrySet()) {
					// Each value array must have at least two entries, read as before and after
					// values; a shorter array throws and the whole record is dropped. Null entries
					// become empty strings.
					auditRecord.nvtUpdateString("__UMI__" + attr.getKey(),
							defaultIfNull(attr.getValue()[0]), defaultIfNull(attr.getValue()[1]));
				}
			}
			// The record is built even when auditing is off and is sent only if the portal reports
			// auditing enabled.
			if (auditPortal.isAuditingEnabled(true))
				auditPortal.audit(auditRecord);
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Returns "" for null, otherwise the object's toString().
	 */
	private String defaultIfNull(Object obj) {
		return Objects.toString(obj, "");
	}

}
