/*
 * Supplies the access-control registration with the smart meter view and update operations. Each
 * operation pairs a namespace from SmartMeterNamespaceConstants with a message key for its name
 * and one for its description. A new list is built on every call, with view always added before
 * update.
 */
package com.cyvira.licensing.smartmeter.accesscontrol;

import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides smart meter operations to be registered with rbac
 */
public class SmartMeterAccessControlConfiguration implements AccessControlledService {
    @Override
    public List<OperationRegistrationData> getOperations() {
        List<OperationRegistrationData> operations = new ArrayList<>();

        OperationRegistrationData viewSmartMeter = new OperationRegistrationData(SmartMeterNamespaceConstants.SMART_METER_OPERATION_VIEW,
                "licensing.smart-meter.operation.view",
                "licensing.smart-meter.operation.view.description");

        OperationRegistrationData updateSmartMeter = new OperationRegistrationData(SmartMeterNamespaceConstants.SMART_METER_OPERATION_UPDATE,
                "licensing.smart-meter.operation.update",
                "licensing.smart-meter.operation.update.description");
        operations.add(viewSmartMeter);
        operations.add(updateSmartMeter);
        return operations;
    }
}
