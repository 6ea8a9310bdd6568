/*
 * JSON:API type names; ACCOUNT_REGISTRATION and ACTIVE_ACCOUNT_INFO also serve as the default ids
 * of SmartMeterRegistrationDto and ActiveKeyDto.
 */
package com.cyvira.licensing.smartmeter.dto;

public class SmartMeterResourceType {
    public static final String SMART_METER_ENABLEMENT = "smartMeterEnablement";
    public static final String ACCOUNT_REGISTRATION = "accountRegistration";
    public static final String ACTIVE_ACCOUNT_INFO = "activeRegistrationKey";
}
