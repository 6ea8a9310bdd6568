/*
 * Three method kinds; Jackson reads and writes them by constant name.
 */
package com.cyvira.accesscontrolclient.dto.expression;

public enum MethodType {
    CONTAINS,
    ENDS_WITH,
    STARTS_WITH
}
