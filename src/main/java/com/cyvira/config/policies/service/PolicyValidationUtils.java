/*
 * Runs static checks on a policy request and signals any failure by throwing BadRequestException:
 * duplicate clients, hostnames with disallowed characters, and a snapshot backup with no snapshot
 * method. Duplicate detection builds a key for each client from the fields that matter for the
 * policy's client type, using getNameToCompare and getDBCompareName. It collects the keys that
 * repeat in a set and turns each repeat into a localized detail message through
 * formatDuplicateMessages. Hostname checks go client by client, so the first bad name stops the
 * scan. It also turns an OData filter string into an NBExpression. The class keeps no mutable
 * state.
 */
package com.cyvira.config.policies.service;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.dto.AttributesDto;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.util.ClientPercentEncDecUtil;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.utilities.NcfHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PolicyValidationUtils {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyValidationUtils.class);
    /**
     * Whitelist for hostname characters; any other character, including a space, is reported by
     * validateHostnameCharacters. '%' is allowed, so percent-encoded names pass this check.
     */
    private static final String VALID_HOST_NAME_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-+_%()";

    private PolicyValidationUtils() {
    }

    /**
     * Standardises the tag for "all" in the DB field. A null or empty name, "$ALL" and the
     * percent-encoded "%24ALL" all map to "$ALL"; any other name is trimmed.
     *
     * @param dbName DB name to standardise
     * @return "$ALL" for any form of "all", otherwise the trimmed name.
     */
    private static String getDBCompareName(String dbName) {
        // Null, empty, "$ALL" and "%24ALL" give one key, so a client listed once with no database
        // and once with "$ALL" counts as a duplicate. The trim comes after this test, so " $ALL"
        // stays " $ALL" only until it is trimmed to "$ALL". A name of only spaces is not empty and
        // trims to "", which does not match "$ALL".
        if (dbName == null || dbName.isEmpty() || "$ALL".equals(dbName) || "%24ALL".equals(dbName)) {
            return "$ALL";
        }
        return dbName.trim();
    }

    /**
     * Returns the trimmed name to use in comparisons, lower-cased when the compare is case insensitive.
     * A null name is treated as an empty string.
     * @param name name that is to be compared
     * @param caseInsensitive true to lower-case the name
     * @return name prepared for comparison (e.g Java -> java)
     */
    private static String getNameToCompare(String name, boolean caseInsensitive) {
        // Null becomes "", so a null name and a blank name build the same key.
        if (name == null) {
            return "";
        }

        if (caseInsensitive) {
            return name.trim().toLowerCase();
        }

        return name.trim();
    }

    /**
     * This is Utility function to format duplicate error set to list of CyviRaMessage.
     * @param duplicates contains client names which are duplicates
     * @param policyDto policyDto
     * @return List of CyviRaMessage for exception.
     */
    private static List<CyviRaMessage> formatDuplicateMessages(Set<String> duplicates,PolicyDto policyDto) {
        String temp;
        String decodedDuplicate;
        List<CyviRaMessage> messages = new ArrayList<CyviRaMessage>();
        // Entries come out in HashSet order, not in the order the clients were given.
        for (String duplicate : duplicates) {
            temp = duplicate;
            // Each name is percent-decoded only when shouldDecodeClients returns true for this
            // policy; otherwise it is shown as stored.
            decodedDuplicate = ClientPercentEncDecUtil.shouldDecodeClients(policyDto) ? NcfHelper.ncfPercentDecode(temp) : temp;
            messages.add(new LocalizableMessage("config.error.ErrorDetails",
                new String[]{ decodedDuplicate }));
        }
        return messages;
    }


    /**
     * This is the core function which checks for duplication. If "case insensitive client name compare" is enabled
     * clients with same name, but different case will be treated as duplicate.
     * @param policyDto policyDto
     * @param caseInsensitive true if "case insenstive case compare" is enabled.
     * @throws BadRequestException exception for duplication.
     */
    public static void validateNoDuplicateClients(PolicyDto policyDto, boolean caseInsensitive) throws BadRequestException {
        List<ClientDto> clientList = policyDto.getClients();
        ClientDto dto;
        Set<String> uniqueClients = new HashSet<>();
        Set<String> duplicates = new HashSet<>();
        HashSet<String> uniqueCaseInsensitiveClients;
        // A null or empty client list returns before the attributes are read, so nothing else is
        // checked for it.
        if (clientList == null || clientList.isEmpty()) {
            return;
        }

        // A null client type is handled the same way as CLIENTS.
        if (policyDto.getAttributes().getClientType() == AttributesDto.ClientType.CLIENTS || policyDto.getAttributes().getClientType() == null)
        {

            // Plain hostnames always go into the exact-match set, and into a lower-cased set only
            // when caseInsensitive is true. Example: "Host1" then "host1" with the flag on makes
            // the second add to the lower-cased set fail, so "host1" is reported. With the flag
            // off, both names pass.
            uniqueCaseInsensitiveClients = new HashSet<>();
            for (ClientDto client : clientList) {
                // Clients with a null hostname are skipped, so several of them never count as
                // duplicates.
                if (client.getHostName() == null) {
                    continue;
                }
                // Hostnames are not trimmed in this branch, so "a" and "a " are different names
                // here, unlike in the other client types.
                if (!uniqueClients.add(client.getHostName())) {
                    duplicates.add(client.getHostName());
                }
                if (caseInsensitive && !uniqueCaseInsensitiveClients.add(client.getHostName().toLowerCase())) {
                    duplicates.add(client.getHostName());
                }
            }

            if (duplicates.size() != 0) {
                // All branches throw error code 8834. This branch picks the message key from the
                // case flag and gives the policy name as its argument.
                LOGGER.info("Case insensitive client name compare is " + (caseInsensitive? "enabled" : "disabled") + " in bp.conf" );
                List<CyviRaMessage> duplicateMessages = formatDuplicateMessages(duplicates,policyDto);
                throw new BadRequestException(8834,
                        new LocalizableMessage((caseInsensitive?
                               "config.policies.error.duplicateClientCase" :
                               "config.policies.error.duplicateClientNoCase"),
                               new String[]{policyDto.getPolicyName()}),
                        duplicateMessages);
            }
        }
        else if (policyDto.getAttributes().getClientType() == AttributesDto.ClientType.PROTECT_INSTANCES_AND_DATABASES)
        {
            int i = 0;
            while (i < clientList.size()) {
                dto = clientList.get(i);
                StringBuilder stringBuilder = new StringBuilder();
                // The key is ".host.instance.db.". Only the host follows the case flag, the
                // instance name is always compared case-sensitively, and the database is
                // normalised. Example: ("HostA", "inst1", null) and ("hosta", "inst1", "$ALL")
                // with the flag on both give ".hosta.inst1.$ALL.", so the second is a duplicate.
                stringBuilder.append(".")
                        .append(getNameToCompare(dto.getHostName(),caseInsensitive))
                        .append(".")
                        .append(getNameToCompare(dto.getInstanceName(), false))
                        .append(".")
                        .append(getDBCompareName(dto.getDatabaseName())).append(".");

                if (!uniqueClients.add(stringBuilder.toString())) {
                    // The reported text uses the raw instance and host but the normalised
                    // database, for example "(inst1, $ALL, hosta)".
                    StringBuilder duplicate = new StringBuilder("(");
                    duplicate.append(dto.getInstanceName()).append(", ").append(getDBCompareName(dto.getDatabaseName())).
                            append(", ").append(dto.getHostName()).append(")");
                    duplicates.add(duplicate.toString());
                }
                i++;
            }
            if (duplicates.size() != 0){
                LOGGER.info("Case insensitive client name compare is " + (caseInsensitive?"enabled":"disabled") + " in bp.conf" );
                List<CyviRaMessage> duplicateMessages = formatDuplicateMessages(duplicates,policyDto);
                throw new BadRequestException(8834,
                        new LocalizableMessage("config.policies.error.duplicateInstance",
                                new String[]{policyDto.getPolicyName()}),
                        duplicateMessages);
            }
        }
        else if (policyDto.getAttributes().getClientType() == AttributesDto.ClientType.PROTECT_AVAILABILITY_GROUPS) {
            int i = 0;
            while (i < clientList.size()) {
                dto = clientList.get(i);
                StringBuilder stringBuilder = new StringBuilder();
                // The availability group name and the group ID are always case-sensitive; only the
                // cluster follows the flag.
                stringBuilder.append(".")
                        .append(getNameToCompare(dto.getAvailabilityGroup(), false))
                        .append(".")
                        .append(getNameToCompare(dto.getCluster(), caseInsensitive))
                        .append(".")
                        .append(getNameToCompare(dto.getGroupID(), false))
                        .append(".")
                        .append(getDBCompareName(dto.getDatabaseName())).append(".");

                if (!uniqueClients.add(stringBuilder.toString())) {
                    StringBuilder duplicate = new StringBuilder("(");
                    // The group ID is part of the key but not of the reported text. Two repeats
                    // that differ only by group ID therefore show as one message, because
                    // duplicates is a set.
                    duplicate.append(dto.getAvailabilityGroup()).append(", ").append(dto.getCluster()).append(", ")
                            .append(getDBCompareName(dto.getDatabaseName())).append(")");
                    duplicates.add(duplicate.toString());
                }
                i++;
            }

            if (duplicates.size() != 0){
                LOGGER.info("Case insensitive client name compare is " + (caseInsensitive?"enabled":"disabled") + " in bp.conf" );
                List<CyviRaMessage> duplicateMessages = formatDuplicateMessages(duplicates,policyDto);
                throw new BadRequestException(8834,
                        new LocalizableMessage("config.policies.error.duplicateAG",
                                new String[]{policyDto.getPolicyName()}),
                        duplicateMessages);
            }
        }
        else if (policyDto.getAttributes().getClientType() == AttributesDto.ClientType.PROTECT_RAC_DATABASES) {
            int i = 0;
            while (i < clientList.size()) {
                dto = clientList.get(i);
                StringBuilder stringBuilder = new StringBuilder();
                // The RAC key uses the DBID, which follows the case flag, then the DB unique name,
                // always case-sensitive, then the normalised database name.
                stringBuilder.append(".").append(getNameToCompare(dto.getDbid(),caseInsensitive)).append(".")
                        .append(getNameToCompare(dto.getDbUniqueName(),false)).append(".")
                        .append(getDBCompareName(dto.getDatabaseName())).append(".");
                if (!uniqueClients.add(stringBuilder.toString())) {
                    StringBuilder duplicate = new StringBuilder("(");
                    duplicate.append(dto.getDbid()).append(", ").append(dto.getDbUniqueName())
                            .append(", ").append(getDBCompareName(dto.getDatabaseName())).append(")");
                    duplicates.add(duplicate.toString());
                }
                i++;
            }
            if (duplicates.size() != 0){
                LOGGER.info("Case insensitive client name compare is " + (caseInsensitive?"enabled":"disabled") + " in bp.conf" );
                List<CyviRaMessage> duplicateMessages = formatDuplicateMessages(duplicates,policyDto);
                throw new BadRequestException(8834,
                        new LocalizableMessage("config.policies.error.duplicateRacDB",
                                new String[]{policyDto.getPolicyName()}),
                        duplicateMessages);
            }
        }
        else if (policyDto.getAttributes().getClientType() == AttributesDto.ClientType.PROTECT_INSTANCE_GROUPS) {
            int i = 0;
            while (i < clientList.size()) {
                dto = clientList.get(i);
                StringBuilder stringBuilder = new StringBuilder();
                // Instance groups ignore the case flag: names are trimmed and matched exactly, so
                // "GroupA" and "groupa" are distinct.
                stringBuilder.append(".").append(getNameToCompare(dto.getInstanceGroup(), false)).append(".");
                if (!uniqueClients.add(stringBuilder.toString())) {
                    duplicates.add(getNameToCompare(dto.getInstanceGroup(), false));
                }
                i++;
            }
            if (duplicates.size() != 0) {
                LOGGER.info("Case insensitive client name compare is " + (caseInsensitive?"enabled":"disabled") + " in bp.conf" );
                List<CyviRaMessage> duplicateMessages = formatDuplicateMessages(duplicates,policyDto);
                throw new BadRequestException(8834,
                        new LocalizableMessage("config.policies.error.duplicateInstanceGroup",
                                new String[]{policyDto.getPolicyName()}),
                        duplicateMessages);
            }
        }

    }

    /**
     * Validate clients hostnames validation for invalid start and end characters
     * @param client
     * @param invalidStartChars
     * @param invalidEndChars
     * @throws BadRequestException
     */
    private static void validateHostnameCharacters(ClientDto client, Collection<String> invalidStartChars, Collection<String> invalidEndChars) throws BadRequestException {

        // A null or whitespace-only hostname gets its own message before any character check,
        // which means the later steps can use the name safely.
        if (client.getHostName() == null || client.getHostName().trim().isEmpty()) {
            throw new BadRequestException(8961,new LocalizableMessage("config.policies.error.clientBlankHostname"));
        }

        String hostNameToValidate = client.getHostName();
        // Each bad character is reported once, in HashSet order.
        Set<Character> invalidChars = new HashSet<Character>();

        //Check for client name contains any invalid characters
        if (!StringUtils.containsOnly(client.getHostName(), VALID_HOST_NAME_CHARS)) {
            // The per-character scan runs only when containsOnly has already found at least one
            // character outside the whitelist.
            for (int i = 0; i < hostNameToValidate.length(); i++) {
                char c = hostNameToValidate.charAt(i);
                if (!VALID_HOST_NAME_CHARS.contains(String.valueOf(c))) {
                    invalidChars.add(c);
                }
            }
        }
        //Check for client name with invalid start characters
        for (String anInvalidChar : invalidStartChars) {
            // Only the first character of each matching prefix is recorded. Example: "-vm" with
            // "-" in the start set reports '-', even though '-' is allowed elsewhere in the name.
            if (hostNameToValidate.startsWith(anInvalidChar)) {
                invalidChars.add(anInvalidChar.charAt(0));
            }
        }

        //Check for client name with invalid end characters
        for (String anInvalidChar : invalidEndChars) {
            if (hostNameToValidate.endsWith(anInvalidChar)) {
                invalidChars.add(anInvalidChar.charAt(0));
            }
        }

        if (!invalidChars.isEmpty()) {
            // The characters are joined with no separator, for example "-!" for two bad
            // characters.
            String invalidCharacters = invalidChars.stream().map(String::valueOf).collect(Collectors.joining());
            throw new BadRequestException(8961,
                    new LocalizableMessage("config.policies.error.clientInvalidCharacter",
                            new String[]{invalidCharacters}));
        }
    }

    /**
     * Perform the validation of clients on dto
     * @param policyDto
     * @param invalidStartChars
     * @param invalidEndChars
     * @throws BadRequestException
     */
    public static void validateStandardHostnames(PolicyDto policyDto, Collection<String> invalidStartChars, Collection<String> invalidEndChars) throws BadRequestException {
        // A missing or empty client list passes.
        if (policyDto.getClients() == null || policyDto.getClients().isEmpty()) {
            //return ok as there is no client present
            return;
        }

        // Each client is checked in list order, and the first one that fails throws, so later
        // clients are not examined.
        for (ClientDto client : policyDto.getClients()) {
            validateHostnameCharacters(client,invalidStartChars,invalidEndChars);
        }
    }

    /**
     * Validate the provided snapshot method
     * @param policyDto
     * @throws BadRequestException
     */
    public static void validateSnapshotMethod(PolicyDto policyDto) throws BadRequestException {
        // No attributes means there is nothing to check.
        if (policyDto.getAttributes() == null) {
            return;
        }
        // The method is required only when snapshot backup is exactly Boolean.TRUE; null counts as
        // off.
        if (Boolean.TRUE.equals(policyDto.getAttributes().getSnapshotBackup())) {
            if (policyDto.getAttributes().getSnapshotMethod() == null || policyDto.getAttributes().getSnapshotMethod().isEmpty()) {
                throw new BadRequestException(8961, new LocalizableMessage("config.policies.error.noSnapshotMethod"));
            }
        }
    }

    /**
     * Convert OData string to NBExpression
     * @param oDataString
     * @param clazz
     * @param complexTypeClasses
     * @return the converted expression
     * @throws NBExpressionVisitException
     */
    public static NBExpression convertODataToNBExpression(String oDataString, Class<?> clazz, List complexTypeClasses) throws NBExpressionVisitException {
        // A new converter is built for each call. It is initialised with clazz as the only entity
        // type plus the given complex types, then the string is parsed against clazz.
        FilterConverter filterConverter = new FilterConverter();
        filterConverter.init(new DefaultEdmProvider(Collections.singletonList(clazz), complexTypeClasses));
        return filterConverter.convertFilterToExpression(oDataString, clazz);
    }
}
