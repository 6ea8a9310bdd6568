/*
 * Lists the two request modes, POST and PATCH, for an Oracle instance request.
 */
package com.cyvira.config.oracle.dto;

public enum OracleInstanceRequestMode {
	POST, PATCH;
}
