/*
 * Parses and validates a principal whose subject identifier packs domain, name, domain type and
 * provider ID into one colon-separated string. processUserDomainValues first fills the principal's
 * fields from that string and then validates them, so validation always sees the parsed values. It
 * changes and returns the same object. Every failure logs and throws BadRequestException naming
 * userPrincipal.id for user principals and groupPrincipal.id otherwise.
 */
package com.cyvira.rbac.util;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.dto.BasePrincipalDto;
import com.cyvira.rbac.dto.UserPrincipalDto;
import com.cyvira.security.rbac.exception.BadRequestException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public class UserDomainUtil {

	private static final ILogger LOGGER = LoggerFactory.getLogger(UserDomainUtil.class);

	/**
	 * Domain type that requires an empty domain name. The checks below compare against the same
	 * literal, ignoring case.
	 */
	public static final String UNIX_DOMAIN_TYPE = "unixpwd";

	public static BasePrincipalDto processUserDomainValues(BasePrincipalDto principal) {
		// Commons Lang throws NullPointerException with this message when the principal is null.
		Validate.notNull(principal, "Principal is required");

		parsePrincipalIdentifier(principal);
		validatePrincipal(principal);

		return principal;
	}

	private static BasePrincipalDto parsePrincipalIdentifier(BasePrincipalDto principal) {

		String subjectIdentifier = principal.getSubjectIdentifier();
		// The limit of 4 lets the provider ID keep colons: corp:alice:ldap:a:b gives the ID a:b.
		// Empty parts still count, so :root:unixpwd:0 yields four tokens with an empty domain.
		String[] tokens = subjectIdentifier.split(":", 4);

		boolean userType = principal instanceof UserPrincipalDto;

		if (tokens.length == 4) {
			principal.setDomain(tokens[0]);
			principal.setPrincipalName(tokens[1]);
			// Lower-cased so the stored type is uniform whatever case the caller used.
			principal.setDomainType(tokens[2].toLowerCase());
			principal.setIdentityProviderId(tokens[3]);

			return principal;
		}

		LOGGER.error("The format for the principal is <domain name>:<user/group name>:<domain type>:<user/group id>.");

		String fieldName = userType ? "userPrincipal.id" : "groupPrincipal.id";
		throw new BadRequestException(fieldName, new LocalizableMessage("rbac.error.principal.InvalidFormat"));
	}

	/**
	 * Checks run in a fixed order (name, ID, type, then domain) and stop at the first failure.
	 * Blank means null, empty or whitespace only.
	 */
	private static void validatePrincipal(BasePrincipalDto principal) {
		boolean userType = principal instanceof UserPrincipalDto;
		String fieldName = userType ? "userPrincipal.id" : "groupPrincipal.id";

		// validate principal name
		if (StringUtils.isBlank(principal.getPrincipalName())) {
			LOGGER.error("A user or group name is required.");
			throw new BadRequestException(fieldName, new LocalizableMessage("rbac.error.principal.NameRequired"));
		}

		// validate userId
		if (StringUtils.isBlank(principal.getIdentityProviderId())) {
			LOGGER.error("A user or group ID is required.");
			throw new BadRequestException(fieldName,
					new LocalizableMessage("rbac.error.principal.IdRequired"));
		}

		// validate domain type
		if (StringUtils.isBlank(principal.getDomainType())) {
			LOGGER.error("The domain type is required.");
			throw new BadRequestException(fieldName,
					new LocalizableMessage("rbac.error.principal.DomainTypeRequired"));
		}

		// validate domain name
		validateDomainName(principal);
	}

	private static void validateDomainName(BasePrincipalDto principal) {
		String domainType = principal.getDomainType();
		String domainName = principal.getDomain();

		boolean userType = principal instanceof UserPrincipalDto;
		String fieldName = userType ? "userPrincipal.id" : "groupPrincipal.id";

		// The domain comes from the split and is never null here. A whitespace-only domain counts
		// as non-empty, so for unixpwd it is rejected, while :alice:unixpwd:1 passes.
		if ("unixpwd".equalsIgnoreCase(domainType) && !domainName.isEmpty()) {
			LOGGER.error("The domain name must be an empty string for unixpwd domain type.");
			throw new BadRequestException(fieldName,
					new LocalizableMessage("rbac.error.principal.UnixpwdDomainNameMustBeBlank"));
		}

		// Every other type needs a domain: :alice:ldap:1 fails here, corp:alice:ldap:1 passes.
		if (!"unixpwd".equalsIgnoreCase(domainType) && domainName.isEmpty()) {
			LOGGER.error("A domain name is required for the domain type " + principal.getDomainType() + ".");
			throw new BadRequestException(fieldName,
					new LocalizableMessage("rbac.error.principal.DomainNameIsRequired"));
		}
	}
}
