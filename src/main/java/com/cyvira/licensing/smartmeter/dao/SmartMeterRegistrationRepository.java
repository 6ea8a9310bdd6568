/*
 * Abstracts saving and loading smart meter registration keys. Both operations may throw
 * IOException, and reading also declares FileNotFoundException.
 */
package com.cyvira.licensing.smartmeter.dao;

import com.cyvira.licensing.smartmeter.model.SmartMeterRegistration;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface SmartMeterRegistrationRepository {
    void saveSmartMeterRegistration(SmartMeterRegistration smartMeterRegistration) throws IOException;

    SmartMeterRegistration getSmartMeterRegistration() throws FileNotFoundException, IOException;
}
