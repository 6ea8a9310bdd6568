/*
 * Period units whose lowercase constant names are also their JSON values.
 */
package com.cyvira.config.retentionlevel.model;

public enum RetentionPeriodUnit {
	seconds, minutes, hours, days, weeks, months,years,infinite    
}
