/*
 * Supplies service-namespace telemetry rows by delegating straight to the injected DAO, with no
 * filtering or conversion. The factory returns this bean for the SERVICE_NAMESPACE type.
 */
package com.cyvira.accesscontrol.kernel.telemetry.builder;

import com.cyvira.accesscontrol.kernel.dao.TelemetryDataDao;
import com.cyvira.accesscontrol.kernel.telemetry.data.ServiceNamespaceTelemetryData;
import com.cyvira.telemetry.builder.TelemetryDataBuilder;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builder for constructing ServiceNamespace telemetry data.
 */
@Component
public class ServiceNamespaceTelemetryDataBuilder implements TelemetryDataBuilder<ServiceNamespaceTelemetryData> {

    @Autowired
    private TelemetryDataDao telemetryDataDao;

    @Override
    public Collection<ServiceNamespaceTelemetryData> build() {
        // Whatever the DAO returns, including an empty collection, is passed through unchanged to
        // the caller.
        return telemetryDataDao.getServiceNamespaceTelemetryData();
    }
}
