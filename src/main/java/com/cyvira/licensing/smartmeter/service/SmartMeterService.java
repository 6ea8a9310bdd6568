/*
 * Contract for reading and saving the smart meter registration and its active key. The
 * registration methods declare IOException, while the default implementation signals failures with
 * SmartMeterServiceException.
 */
package com.cyvira.licensing.smartmeter.service;

import com.cyvira.licensing.smartmeter.dto.ActiveKeyDto;
import com.cyvira.licensing.smartmeter.dto.SmartMeterRegistrationDto;

import java.io.IOException;

public interface SmartMeterService {

    SmartMeterRegistrationDto getSmartMeterRegistrationDto() throws IOException;

    void saveSmartMeterRegistrationDto(SmartMeterRegistrationDto smartMeterRegistrationDto) throws IOException;

    public ActiveKeyDto getActiveKeyDto();

    public void saveActiveKeyDto(ActiveKeyDto data);
}
