/*
 * Defines IdentityDomainType, which maps each identity domain type to its lowercase string for
 * JSON through Jackson's @JsonValue and @JsonCreator. OSUtils uses the NT and UNIXPWD constants to
 * pick the default domain type string for the host OS.
 */
package com.cyvira.webapp.gateway.service.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * A collection of constants useful to the Identity Service REST API.
 *
 */
public class IdentityTypeUtils extends OSUtils {

    /**
     * Constants for identity domain types.
     *
     */
    public enum IdentityDomainType {

        /** LDAP domain type */
        LDAP("ldap"),
        /** NT domain type */
        NT("nt"),
        /** Unix password domain type */
        UNIXPWD("unixpwd");

        /**
         * This string is what toString, value() and JSON serialization return.
         */
        final String value;

        IdentityDomainType(final String v) {
            value = v;
        }

        @Override
        public String toString() {
            return value;
        }
        @JsonValue
        public String value() {
            return value;
        }
        @JsonCreator
        public static IdentityDomainType fromValue(final String v) {
            // The lookup is exact and case-sensitive: "ldap" gives LDAP, while "LDAP", an unknown
            // string or null throws IllegalArgumentException.
            IdentityDomainType constant = CONSTANTS.get(v);
            if (constant == null) {
                throw new IllegalArgumentException(v);
            } else {
                return constant;
            }
        }

        /**
         * Enum constants are built before this field and the static block run, so the map is
         * complete before fromValue can be called.
         */
        static final Map<String, IdentityDomainType> CONSTANTS = new HashMap<String, IdentityDomainType>();



        static {
            if (null != IdentityDomainType.values()) {
                for (IdentityDomainType c: IdentityDomainType.values()) {
                    CONSTANTS.put(c.value, c);
                }
            }
        }

    }
}
