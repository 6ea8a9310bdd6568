/*
 * Supplies role telemetry rows by delegating straight to the injected DAO, with no filtering or
 * conversion. The factory returns this bean for the ROLE type.
 */
package com.cyvira.accesscontrol.kernel.telemetry.builder;

import com.cyvira.accesscontrol.kernel.dao.TelemetryDataDao;
import com.cyvira.accesscontrol.kernel.telemetry.data.RoleTelemetryData;
import com.cyvira.telemetry.builder.TelemetryDataBuilder;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builder for constructing Role telemetry data.
 */
@Component
public class RoleTelemetryDataBuilder implements TelemetryDataBuilder<RoleTelemetryData> {

    @Autowired
    private TelemetryDataDao telemetryDataDao;

    @Override
    public Collection<RoleTelemetryData> build() {
        // Whatever the DAO returns, including an empty collection, is passed through unchanged.
        return telemetryDataDao.getRoleTelemetryData();
    }
}
