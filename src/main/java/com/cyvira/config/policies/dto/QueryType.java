/*
 * Two query kinds, ODATA and VIP, with no data or behaviour.
 */
package com.cyvira.config.policies.dto;

public enum QueryType {
    ODATA, VIP
}
