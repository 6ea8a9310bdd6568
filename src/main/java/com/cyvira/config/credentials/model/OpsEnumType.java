/*
 * Enumerates the operation kinds applied to credentials, including bulk creation.
 */
package com.cyvira.config.credentials.model;

public enum OpsEnumType {
    CREATE, VIEW, UPDATE, DELETE, ACCESS, ASSIGNABLE, BULKCREATE

};
