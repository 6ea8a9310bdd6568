package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrol.kernel.telemetry.data.ObjectAccessTelemetryData;
import com.cyvira.accesscontrol.kernel.telemetry.data.RoleTelemetryData;
import com.cyvira.accesscontrol.kernel.telemetry.data.ServiceNamespaceTelemetryData;

import java.util.List;

/**
 * Read-only queries that gather counts for publishing telemetry about object access, roles and
 * service namespaces.
 */
public interface TelemetryDataDao {

    /**
     * Used to get the Telemetry data used for publishing Object access
     *
     * @return List of ObjectAccessTelemetryData
     */
    List<ObjectAccessTelemetryData> getObjectAccessTelemetryData();

    /**
     * Used to get the Telemetry data used for publishing Roles data
     *
     * @return List of RoleTelemetryData
     */
    List<RoleTelemetryData> getRoleTelemetryData();

    /**
     * Used to get the Telemetry data used for publishing service namespaces data
     *
     * @return List of ServiceNamespaceTelemetryData
     */
    List<ServiceNamespaceTelemetryData> getServiceNamespaceTelemetryData();

}
