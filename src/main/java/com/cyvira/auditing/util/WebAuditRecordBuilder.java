/*
 * Builds WAuditRecord audit entries from an originator string or a certificate principal, sets the
 * message id and appends ordered placeholder values. Each public builder resolves an
 * AuditUserIdentity, buildWAuditRecord creates the record and can add a rendered user as the first
 * placeholder, and addPlaceholders then appends caller values. How many caller values are used
 * depends on the message id's count in OP_TO_PLACEHOLDER_MAP, and that count includes the user
 * placeholder when one is added. The record must be built before addPlaceholders runs so that the
 * user value stays at position zero.
 */
package com.cyvira.auditing.util;

import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-call state, only the static logger and the read-only count map, so one instance can
 * be reused for any number of records.
 */
public class WebAuditRecordBuilder {
    private static final ILogger LOGGER = LoggerFactory.getLogger(WebAuditRecordBuilder.class);
    /**
     * Passed to both the record step and the placeholder step, which must receive the same value:
     * addPlaceholders expects one value fewer exactly when buildWAuditRecord has already added the
     * user placeholder.
     */
    private enum AddUserAsFirstPlaceholder {
        TRUE,
        FALSE
    }

    /**
     * Pairs the resolved identity with the principal type that later decides how the user
     * placeholder is rendered; pType defaults to USER and userId stays null until a builder sets
     * it.
     */
    static class UserIdWithPrincipalType {
        public AuditUserIdentity userId;
        public PrincipalType pType = PrincipalType.USER;
    }

    /**
     * Adds only caller placeholders. It throws IllegalArgumentException from getAuditUserIdentity
     * for an empty or malformed originator, or from addPlaceholders when too few values are given.
     */
    public WAuditRecord buildWebAuditRecord(String originatorId, PrincipalType ptype, int operation,
                                            String... placeholders) {
        WAuditRecord war = buildWebAuditRecordImpl(originatorId, ptype, operation, AddUserAsFirstPlaceholder.FALSE);
        addPlaceholders(war, operation, placeholders, AddUserAsFirstPlaceholder.FALSE);
        return war;
    }

    /**
     * The first placeholder is the rendered user, so callers pass one value fewer than the map's
     * count, for example 2 values for message id 1820, whose count is 3.
     */
    public WAuditRecord buildWebAuditRecordWithUserPlaceholder(String originatorId, PrincipalType ptype,
                                                               int operation, String... placeholders) {
        WAuditRecord war = buildWebAuditRecordImpl(originatorId, ptype, operation, AddUserAsFirstPlaceholder.TRUE);
        addPlaceholders(war, operation, placeholders, AddUserAsFirstPlaceholder.TRUE);
        return war;
    }

    /**
     * Skips originator parsing: the principal and host name go straight into a CERTIFICATE
     * identity, and the first placeholder is whatever getDomainName returns for that identity.
     */
    public WAuditRecord buildAuditRecordWithCert(String principal, int messageCode, String hostName, String... placeholders) {
        UserIdWithPrincipalType result = new UserIdWithPrincipalType();
        result.pType = PrincipalType.CERTIFICATE;
        result.userId = new AuditUserIdentity(principal, hostName, (short) 3);

        WAuditRecord war = buildWAuditRecord(result, messageCode, AddUserAsFirstPlaceholder.TRUE);
        addPlaceholders(war, messageCode, placeholders, AddUserAsFirstPlaceholder.TRUE);

        return war;
    }

    public UserIdWithPrincipalType getAuditUserIdentity(String originatorId, PrincipalType ptype)
            throws IllegalArgumentException {
        // Rejects both null and empty ids before any parsing, so no branch below sees an empty
        // originator.
        if (originatorId == null || originatorId.isEmpty()) {
            LOGGER.error("Without the originator info, we cannot audit the request");
            throw new IllegalArgumentException("Empty originator info");
        }

        LOGGER.debug("getUserIdentity -> originatorId : " + originatorId);

        UserIdWithPrincipalType retval = new UserIdWithPrincipalType();
        // Keeps the whole originator as one value with an empty first argument; nothing is split.
        if (ptype == PrincipalType.CERTIFICATE) {
            retval.userId = new AuditUserIdentity("",
                    originatorId,
                    (short) 3);
            retval.pType = ptype;
        } else if (ptype == PrincipalType.USER) {
            // expected form: domain:user:domainType
            String[] userIdentity = originatorId.split(":");
            // String.split drops trailing empty tokens, so "corp:alice:" yields two tokens and is
            // rejected here, while "corp:alice:x:y" passes and its fourth token is ignored.
            if (userIdentity.length < 3) {
                LOGGER.error("Cannot parse the originatorId into 3 tokens using ':'; id=" +
                        originatorId);
                throw new IllegalArgumentException("Invalid originatorId format: "
                        + originatorId);
            }

            // Reorders the tokens: for "corp:alice:x" the constructor receives "alice", then
            // "corp", then "x", following the domain:user:domainType layout noted above.
            retval.userId = new AuditUserIdentity(userIdentity[1], userIdentity[0], userIdentity[2]);
            retval.pType = ptype;
        } else {
            // Other principal types do not throw; they keep the full originator in the
            // certificate-style layout so the record can still be built.
            LOGGER.error("Unhandled principal type; cannot set a good audit identity for originatorId " +
                    originatorId);
            retval.userId = new AuditUserIdentity("", originatorId, (short) 0);
            retval.pType = ptype;
        }

        return retval;
    }

    private WAuditRecord buildWebAuditRecordImpl(String originatorId, PrincipalType ptype, int operation,
                                                 AddUserAsFirstPlaceholder addUser) {
        UserIdWithPrincipalType userIdentityWrapper = getAuditUserIdentity(originatorId, ptype);
        return buildWAuditRecord(userIdentityWrapper, operation, addUser);
    }

    /**
     * Copies the user name, domain name and domain type into the record and sets the message id
     * before any placeholder is added, so the optional user value becomes placeholder zero.
     */
    private WAuditRecord buildWAuditRecord(UserIdWithPrincipalType userIdentityWrapper, int operation,
                                           AddUserAsFirstPlaceholder addUser) {
        AuditUserIdentity userIdentity = userIdentityWrapper.userId;
        WAuditRecord war = new WAuditRecord();
        war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
                userIdentity.getDomainType());
        war.setMessageId(operation);

        if (addUser == AddUserAsFirstPlaceholder.TRUE) {
            // A certificate or unhandled type is rendered from getDomainName alone, while a USER
            // is rendered as user@domain, for example alice@corp.
            if (userIdentityWrapper.pType == PrincipalType.CERTIFICATE) {
                war.addPlaceholder(userIdentity.getDomainName());
            } else if (userIdentityWrapper.pType == PrincipalType.USER) {
                war.addPlaceholder(userIdentity.getUserName() + "@" +
                        userIdentity.getDomainName());
            } else {
                LOGGER.debug("Unknown/unhandled principalType; setting audit identity to originatorId");
                war.addPlaceholder(userIdentity.getDomainName());
            }
        }

        return war;
    }

    /**
     * Appends caller values after any user placeholder, checking their number against the
     * per-message count.
     */
    private void addPlaceholders(WAuditRecord war, int operation, String[] placeholders,
                                 AddUserAsFirstPlaceholder addUser) {
        final String who = "addPlaceholders() - ";
        // Unknown message ids get -1, which makes the expected count negative (-1, or -2 with the
        // user placeholder), so the loop below adds nothing and only a debug line is logged.
        int tmpCount = OP_TO_PLACEHOLDER_MAP.getOrDefault(operation, -1);
        int expectedNumPlaceholders = (addUser == AddUserAsFirstPlaceholder.TRUE ? tmpCount - 1 : tmpCount);

        // Too few values always throws, even though the record has already been built. With a
        // count of 1 and the user placeholder added, the expected count is 0, so every caller
        // value is dropped.
        if (placeholders.length < expectedNumPlaceholders) {
            LOGGER.error(who + "received a placeholder list of length " +
                    String.valueOf(placeholders.length) + " which is smaller than the expected size " +
                    String.valueOf(expectedNumPlaceholders));
            throw new IllegalArgumentException("too few placeholders");
        }
        else if (placeholders.length > expectedNumPlaceholders) {
            if (expectedNumPlaceholders < 0) {
                LOGGER.debug(who + "received an unknown operation " +
                        String.valueOf(operation) + " refusing to add any placeholders");
            } else {
                // extra placeholders are ignored
                LOGGER.debug(who + "received a placeholder list of length " +
                        String.valueOf(placeholders.length) + " which is greater than the expected size " +
                        String.valueOf(expectedNumPlaceholders));
            }
        }

        // Only the first expectedNumPlaceholders values are used; for message id 1918 (count 4)
        // without the user placeholder, the fifth and later values are dropped.
        for (int idx = 0; idx < expectedNumPlaceholders; ++idx) {
            String val = placeholders[idx];
            // A null or empty entry becomes "-" instead of being skipped, so every later value
            // keeps its position.
            if (val == null || val.isEmpty()) {
                LOGGER.debug(who + " the place holder string at position " +
                        String.valueOf(idx) + " was null or empty; using '-' instead.");
                val = "-";
            }
            war.addPlaceholder(val);
        }
    }

    // Expected number of placeholders per audit message id, counting the user placeholder
    // when it is added as the first one.
    private static final Map<Integer, Integer> OP_TO_PLACEHOLDER_MAP;
    static {
        // Entries are only looked up by key, so their order here does not matter; putting the same
        // key twice would keep only the later count.
        Map<Integer, Integer> map = new HashMap<>();
        map.put(1818, 5);
        map.put(1819, 5);
        map.put(1820, 3);
        map.put(1821, 2);
        map.put(1822, 4);
        map.put(1823, 6);
        map.put(1918, 4);
        map.put(1919, 2);
        map.put(1920, 2);
        map.put(1921, 2);
        map.put(1922, 1);
        map.put(1923, 2);
        map.put(1924, 1);
        map.put(1925, 2);
        map.put(1926, 2);
        map.put(1927, 3);
        map.put(1928, 5);
        map.put(1824, 3);
        map.put(1825, 3);
        map.put(1826, 3);
        map.put(1827, 2);
        map.put(1828, 3);
        map.put(1829, 3);
        map.put(1830, 3);
        map.put(1831, 6);
        map.put(1832, 5);
        map.put(1833, 3);
        map.put(1834, 3);
        map.put(1835, 4);
        map.put(1836, 3);
        map.put(1837, 3);
        map.put(1838, 3);
        map.put(1839, 2);
        map.put(1840, 2);
        map.put(1841, 2);
        map.put(1861, 2);
        map.put(1842, 2);
        map.put(1843, 2);
        map.put(1844, 2);
        map.put(1845, 2);
        map.put(1846, 2);
        map.put(1847, 2);
        map.put(1848, 2);
        map.put(1849, 2);
        map.put(1850, 2);
        map.put(1851, 2);
        map.put(1852, 2);
        map.put(1853, 2);
        map.put(1854, 2);
        map.put(1855, 2);
        map.put(1856, 2);
        map.put(1857, 2);
        map.put(1858, 2);
        map.put(1859, 2);
        map.put(1860, 1);
        map.put(1891, 2);
        map.put(1892, 4);
        map.put(1893, 4);
        map.put(1894, 2);
        map.put(1895, 2);
        map.put(1896, 1);

        map.put(2005, 5);
        map.put(2004, 4);
        map.put(2006, 5);

        map.put(3500, 3);
        map.put(3501, 3);
        map.put(3502, 3);
        map.put(3503, 2);
        map.put(3504, 2);
        map.put(3505, 2);
        map.put(3506, 2);
        map.put(3507, 1);
        map.put(2514, 3);
        map.put(2515, 2);
        map.put(3550, 3);
        map.put(3551, 4);
        map.put(3552, 3);
        map.put(3553, 4);
        map.put(2516, 2);
        map.put(2517, 2);
        map.put(2519, 5);
        map.put(2520, 5);
        map.put(2521, 5);
        map.put(2522, 4);
        map.put(3600, 2);
        map.put(3601, 2);
        map.put(3602, 2);
        map.put(3603, 2);
        map.put(3604, 2);
        map.put(3605, 2);
        map.put(3606, 1);
        map.put(3607, 2);
        map.put(3608, 2);
        map.put(3609, 2);
        map.put(3610, 2);
        map.put(3611, 2);
        map.put(3612, 2);
        map.put(3613, 2);
        map.put(3614, 1);
        map.put(3615, 1);
        map.put(753, 2);
        map.put(754, 3);
        map.put(755, 2);
        map.put(756, 2);
        map.put(757, 2);
        map.put(758, 2);
        map.put(719, 4);
        map.put(720, 3);
        map.put(721, 4);
        map.put(722, 4);

        map.put(3730, 1);
        map.put(3731, 2);
        map.put(3732, 2);
        map.put(3733, 2);

        map.put(709, 3);
        map.put(717, 3);

        map.put(4614, 3);
        map.put(4615, 3);

        map.put(4553, 3);
        map.put(4554, 3);
        map.put(4555, 3);
        map.put(4556, 4);
        map.put(4557, 4);

        map.put(4565, 2);
        map.put(4566, 2);

        map.put(2613, 3);
        map.put(2614, 3);

        // Wrapped as unmodifiable so the counts cannot change after class initialization.
        OP_TO_PLACEHOLDER_MAP = Collections.unmodifiableMap(map);
    }
}
