/*
 * Contract for obtaining the smart meter connectivity state as a DTO.
 */
package com.cyvira.licensing.smartmeter.service;

import com.cyvira.licensing.smartmeter.dto.SmartMeterConnectivityDto;

public interface SmartMeterConnectivityService {

    public SmartMeterConnectivityDto getSmartMeterConnectivityDto();

}
