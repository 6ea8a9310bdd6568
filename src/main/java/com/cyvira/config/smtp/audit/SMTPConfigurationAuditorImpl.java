/*
 * Turns SMTP configuration creates and updates into web audit records and sends them to the SMTP
 * audit portal. Each call first builds a record stamped with the caller's identity, parsed from
 * the authorization principal. It then picks a message id from the outcome and, for updates, from
 * which attributes changed. A create records every reported attribute, while an update records
 * only those whose old and new values differ.
 */
package com.cyvira.config.smtp.audit;

import com.cyvira.auditing.portal.WebAuditPortal;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class SMTPConfigurationAuditorImpl implements SMTPConfigAuditor {

	private static final ILogger LOGGER = LoggerFactory.getLogger(SMTPConfigurationAuditorImpl.class);

	/**
	 * Null attribute values are replaced with this, so null and empty compare as equal and are
	 * recorded alike.
	 */
	private static final String EMPTY = "";
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	@Qualifier("SMTP")
	private WebAuditPortal auditPortal;

	@Override
	public void auditSMTPConfCreateOperation(final SMTPConfigurationAuditable obj, final boolean isTranscationSuccess) {

		WAuditRecord war = getWebAuditRecord();

		if (isTranscationSuccess) {
			war.setMessageId(2201);
		} else {
			war.setMessageId(2204);
		}

		// Every reported attribute is recorded, changed or not. For example, key 2208 with value
		// "25" becomes the numeric entry "__UMI__2208" = 25, and a null value becomes an empty
		// string entry.
		Map<Integer, String> attributes = obj.getAuditAttributes();
		for (Map.Entry<Integer, String> attEntry : attributes.entrySet()) {
			int umiKey = attEntry.getKey();

			String value = attEntry.getValue();
			if (value == null) {
				value = EMPTY;
			}

			// 2208 and 2213 are numeric attributes
			if ((umiKey == 2208 || umiKey == 2213) && !value.isEmpty()) {
				// An empty value skips parsing and falls back to a string entry. A non-numeric
				// value makes parseInt throw NumberFormatException, and no record is sent.
				war.nvtCreateNum("__UMI__" + umiKey, Integer.parseInt(value), true);
			} else {
				war.nvtCreateString("__UMI__" + umiKey, value, true);
			}
		}

		auditPortal.auditConfigRecord(war);

	}

	@Override
	public void auditSMTPConfUpdateOperation(final SMTPConfigurationAuditable oldValue, final SMTPConfigurationAuditable newValue,
			final boolean isTranscationSuccess) {
		WAuditRecord war = getWebAuditRecord();

		Map<Integer, List<String>> updatedAttrsMap = getUpdatedAttributes(oldValue, newValue);
		boolean credentialsChangedFlag = newValue.isCredentialChanged();
		// True only when the new object reports a credential change and nothing besides key 2209
		// differs. A set flag with no differing keys, or with only 2209 differing, gives true;
		// 2208 and 2209 both changing gives false.
		boolean isOnlyCredentialsChanged = checkOnlyCredentialsChanged(credentialsChangedFlag, updatedAttrsMap);

		if (isTranscationSuccess) {
			if (isOnlyCredentialsChanged) {
				LOGGER.debug("SMTPAudit: Success - Only SMTP credentials changed");
				war.setMessageId(2203);
			} else {
				LOGGER.debug("SMTPAudit: Success - SMTP server details changed");
				war.setMessageId(2202);
			}
		} else {
			if (isOnlyCredentialsChanged) {
				LOGGER.debug("SMTPAudit: Failed - Only SMTP credentials update failed");
				war.setMessageId(2206);
			} else {
				LOGGER.debug("SMTPAudit: Failed - SMTP server details update failed");
				war.setMessageId(2205);
			}
		}

		addNewValuesInAuditRecord(war, updatedAttrsMap, credentialsChangedFlag);

		auditPortal.auditConfigRecord(war);
	}

	/**
	 * Writes each changed attribute as an old/new pair, with list index 0 old and index 1 new.
	 * Keys 2208 and 2213 are numeric only when both sides are non-empty; otherwise they are
	 * recorded as strings.
	 */
	private void addNewValuesInAuditRecord(final WAuditRecord war,
			final Map<Integer, List<String>> updatedAttrsMap,
			final boolean credentialsChangedFlag) {
		for (Map.Entry<Integer, List<String>> attrVal : updatedAttrsMap.entrySet()) {

			// parseInt fails the same way as on create if either side is non-numeric.
			if ((attrVal.getKey() == 2208 || attrVal.getKey() == 2213) && !attrVal.getValue().get(0).isEmpty()
					&& !attrVal.getValue().get(1).isEmpty()) {

				war.nvtUpdateNum("__UMI__" + attrVal.getKey(), Integer.parseInt(attrVal.getValue().get(0)),
						Integer.parseInt(attrVal.getValue().get(1)));
			} else {

				// 2209 is the username attribute
				if (!credentialsChangedFlag && (attrVal.getKey() == 2209)) {
					// A changed key 2209 is dropped unless the new object reports a credential
					// change.
					LOGGER.debug("SMTPAudit: Ignore username as updateCredentials flag is set to false");
					continue;
				}

				war.nvtUpdateString("__UMI__" + attrVal.getKey(), attrVal.getValue().get(0),
						attrVal.getValue().get(1));
			}
		}
	}

	/**
	 * Reports whether anything other than key 2209 differs. It returns false for a null or empty
	 * map, or for a map holding only 2209, and true otherwise.
	 */
	private boolean checkSMTPDetailsChanged(final Map<Integer, List<String>> updatedAttrsMap) {
		if (updatedAttrsMap == null || updatedAttrsMap.isEmpty()) {
			return false;
		}

		return !(updatedAttrsMap.size() == 1 && updatedAttrsMap.containsKey(2209));
	}

	private boolean checkOnlyCredentialsChanged(final boolean isCredentialsUpdated, final Map<Integer, List<String>> updatedAttrsMap) {
		return isCredentialsUpdated && !checkSMTPDetailsChanged(updatedAttrsMap);
	}

	public WAuditRecord getWebAuditRecord() {
		AuditUserIdentity userIdentity = getAuditUserIdentity();
		WAuditRecord war = new WAuditRecord();
		war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
		return war;
	}

	private AuditUserIdentity getAuditUserIdentity() {

		String principal = authorizationSubjectManager.getPrincipal();
		// The principal must split on ':' into exactly three parts, passed to AuditUserIdentity in
		// the order second, first, third. "a:b:c" gives (b, a, c), while "a:b" or "a:b:c:d"
		// throws; split drops trailing empties, so "a:b:" also throws.
		String[] userIdentity = principal.split(":");
		if (userIdentity.length != 3) {
			LOGGER.error("User Identity not authenticated, we cannot audit the request");
			throw new IllegalArgumentException("User Identity not autheticated");
		}

		return new AuditUserIdentity(userIdentity[1], userIdentity[0], userIdentity[2]);
	}

	/**
	 * Requires both objects to share a runtime class and report the same number of attributes,
	 * else it throws IllegalArgumentException.
	 */
	private Map<Integer, List<String>> getUpdatedAttributes(final SMTPConfigurationAuditable oldObj,
			final SMTPConfigurationAuditable newObj) {

		String who = " :getUpdatedAttributes() - ";

		if (oldObj.getClass() != newObj.getClass()) {
			LOGGER.error(who + "class mismatch, old=" + oldObj.getClass().getName() + ", new=" + newObj.getClass().getName());
			throw new IllegalArgumentException("new and old update object types do not match");
		}

		Map<Integer, String> oldAttrs = oldObj.getAuditAttributes();
		Map<Integer, String> newAttrs = newObj.getAuditAttributes();

		if (oldAttrs.size() != newAttrs.size()) {
			LOGGER.error(who + "old and new object lengths do not match");
			throw new IllegalArgumentException("old and new object lengths do not match");
		}

		Map<Integer, List<String>> updatedAttrs = new HashMap<>();
		// Only keys of the old map are visited, and a key missing from the new map counts as
		// empty. For example, old 2208="25" and new 2208="587" yield 2208 -> ["25", "587"].
		for (Map.Entry<Integer, String> oldAttr : oldAttrs.entrySet()) {

			int umiKey = oldAttr.getKey();

			String oldValue = oldAttr.getValue();
			if (oldValue == null) {
				oldValue = EMPTY;
			}

			String newValue = newAttrs.get(umiKey);
			if (newValue == null) {
				newValue = EMPTY;
			}

			if (!oldValue.equals(newValue)) {
				List<String> oldNew = Arrays.asList(oldValue, newValue);

				updatedAttrs.put(umiKey, oldNew);
			}
		}

		return updatedAttrs;
	}

}
