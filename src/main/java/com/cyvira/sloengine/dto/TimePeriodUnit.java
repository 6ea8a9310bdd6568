/*
 * Time period units from seconds to years, plus INFINITE.
 */
package com.cyvira.sloengine.dto;

public enum TimePeriodUnit {

    SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS, INFINITE

}
