/*
 * Lists the six kinds of value an object attribute may hold.
 */
package com.cyvira.accesscontrolclient.registration.data;

public enum ObjectAttributeDataType {
    STRING,
    INTEGER,
    BOOLEAN,
    NAMESPACE,
    ROLE,
    HOST_ID
}
