/*
 * Abstracts loading the smart meter connectivity status; loading may fail with IOException.
 */
package com.cyvira.licensing.smartmeter.dao;

import com.cyvira.licensing.smartmeter.model.SmartMeterConnectivity;

import java.io.IOException;

public interface SmartMeterConnectivityRepository {
    SmartMeterConnectivity getSmartMeterConnectivity() throws IOException;
}
