/*
 * Supplies object-access telemetry rows by delegating straight to the injected DAO, with no
 * filtering or conversion. The factory returns this bean for the OBJECT_ACCESS type.
 */
package com.cyvira.accesscontrol.kernel.telemetry.builder;

import com.cyvira.accesscontrol.kernel.dao.TelemetryDataDao;
import com.cyvira.accesscontrol.kernel.telemetry.data.ObjectAccessTelemetryData;
import com.cyvira.telemetry.builder.TelemetryDataBuilder;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builder for constructing ObjectAccess telemetry data.
 */
@Component
public class ObjectAccessTelemetryDataBuilder implements TelemetryDataBuilder<ObjectAccessTelemetryData> {

    @Autowired
    private TelemetryDataDao telemetryDataDao;

    @Override
    public Collection<ObjectAccessTelemetryData> build() {
        // Whatever the DAO returns, including an empty collection, is passed through unchanged.
        return telemetryDataDao.getObjectAccessTelemetryData();
    }
}
