/*
 * Holds paired size limits for role and rule names and descriptions; in each pair the byte limit
 * is four times the code-point limit.
 */
package com.cyvira.accesscontrolclient.domain;

public interface ValidationConstants {
    int MAX_ROLE_DESCRIPTION_CODE_POINTS = 256;
    int MAX_ROLE_DESCRIPTION_BYTES = 1024;
    int MAX_ROLE_NAME_CODE_POINTS = 64;
    int MAX_ROLE_NAME_BYTES = 256;
    int MAX_RULE_DESCRIPTION_CODE_POINTS = 256;
    int MAX_RULE_DESCRIPTION_BYTES = 1024;
    int MAX_RULE_NAME_CODE_POINTS = 64;
    int MAX_RULE_NAME_BYTES = 256;
}
