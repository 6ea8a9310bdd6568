package com.cyvira.accesscontrol.util;

import com.cyvira.accesscontrolclient.dto.BasePrincipalDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * This class manages the domain values for user and group principals.
 */
public class UserDomainUtil {

    private static final ILogger LOGGER = LoggerFactory.getLogger(UserDomainUtil.class);

    /**
     * The Unix domain type used to identify a Unix domain
     */
    public static final String UNIX_DOMAIN_TYPE = "unixpwd";

    /**
     * Process the values for the domain name, domain type, user/group name and
     * user/group id.
     *
     * @param principal The principal to process.
     * @return The principal after processing.
     * @throws InvalidInputException If any of the values are invalid.
     */
    public static BasePrincipalDto processUserDomainValues(BasePrincipalDto principal) throws InvalidInputException {

        Validate.notNull(principal, "Principal is required.");

        parsePrincipalIdentifier(principal);
        validatePrincipal(principal);
        return principal;
    }

    /**
     * Parse the given subject identifier to determine the domain name, domain
     * type, user/group name and user/group id.
     *
     * @param principal The principal to validate.
     * @return The processed principal.
     * @throws InvalidInputException If the subject identifier is invalid.
     */
    private static BasePrincipalDto parsePrincipalIdentifier(BasePrincipalDto principal) throws InvalidInputException {

        String subjectIdentifier = principal.getSubjectIdentifier().toString();
        // A limit of 4 lets the last field, the user/group id, contain colons. Example:
        // "Dom:alice:NT:S-1" gives domain "dom", name "alice", type "nt", id "S-1".
        String[] tokens = subjectIdentifier.split(":", 4);
        if (tokens.length == 4) {
            principal.setPrincipalName(tokens[1]);
            principal.setDomainType(tokens[2].toLowerCase());
            principal.setIdentityProviderId(tokens[3]);

            // Domain names are converted to lower case, except for the vx domain type.
            if (!"vx".equals(principal.getDomainType().toLowerCase())) {
                principal.setDomain(tokens[0].toLowerCase());
            } else {
                principal.setDomain(tokens[0]);
            }
        } else {
            // Fewer than four fields ends here; a null subject identifier throws
            // NullPointerException earlier.
            LOGGER.error("Invalid format for '" + subjectIdentifier + "' principal.");
            LOGGER.error("The format for the principal is <domain name>:<user/group name>:<domain type>:<user/group id>.");

            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.principal.InvalidFormat", new String[]{subjectIdentifier}));
        }
        return principal;
    }

    /**
     * Validate the principal.
     *
     * @param principal The principal to validate.
     * @throws InvalidInputException If the principal is invalid.
     */
    private static void validatePrincipal(BasePrincipalDto principal) throws InvalidInputException {

        String subjectIdentifier = principal.getSubjectIdentifier().toString();

        // Step 1: Check the user/group name is specified.
        if (StringUtils.isBlank(principal.getPrincipalName())) {
            LOGGER.error("For the principal '" + subjectIdentifier + "' a user or group name is required.");

            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.principal.NameRequired", new String[]{subjectIdentifier}));
        }

        // Step 2: Check the user/group id is specified.
        if (StringUtils.isBlank(principal.getIdentityProviderId())) {
            LOGGER.error("For the principal '" + subjectIdentifier + "' a user or group ID is required.");

            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.principal.IdRequired", new String[]{subjectIdentifier}));
        }

        // Step 3: Check the domain type is specified.
        if (StringUtils.isBlank(principal.getDomainType())) {
            LOGGER.error("For the principal '" + subjectIdentifier + "' domain type is required.");

            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.principal.DomainTypeRequired", new String[]{subjectIdentifier}));
        }

        // Step 4: Validate the domain name and domain type.
        validateDomainName(principal);
    }

    /**
     * Validate the domain name and domain type.
     *
     * @param principal The principal to validate.
     * @throws InvalidInputException If the domain name and domain type are invalid.
     */
    private static void validateDomainName(BasePrincipalDto principal) throws InvalidInputException {

        String domainType = principal.getDomainType();
        String domainName = principal.getDomain();

        String subjectIdentifier = principal.getSubjectIdentifier().toString();

        // Validation - Ensure that the domain name is not specified for local Unix principals.
        if (UNIX_DOMAIN_TYPE.equalsIgnoreCase(domainType) && (!domainName.isEmpty())) {
            LOGGER.error("Invalid principal '" + subjectIdentifier + "'.");
            LOGGER.error("The domain name must be an empty string for unixpwd domain type.");

            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.principal.UnixpwdDomainNameMustBeBlank", new String[]{subjectIdentifier}));
        }

        // Validation - Ensure that the domain name is specified for all other domain types.
        if (!UNIX_DOMAIN_TYPE.equalsIgnoreCase(domainType) && (domainName.isEmpty())) {
            LOGGER.error("Invalid principal '" + subjectIdentifier + "'.");
            LOGGER.error("A domain name is required for the domain type " + principal.getDomainType() + ".");

            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.principal.DomainNameIsRequired", new String[]{subjectIdentifier}));
        }
    }
}
