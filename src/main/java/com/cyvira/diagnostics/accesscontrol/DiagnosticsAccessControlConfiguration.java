/*
 * Supplies the access-control registration data for diagnostics: one namespace entry that groups
 * the dump and garbage-collection operations, plus one registration record per operation carrying
 * message keys for its name and description. Both methods build new lists on each call and share
 * only the two operation constants, so adding an operation means listing it in both methods.
 */
package com.cyvira.diagnostics.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DiagnosticsAccessControlConfiguration class provides the list of Namespace Data and Operation Data under
 * Diagnostics.
 */
public class DiagnosticsAccessControlConfiguration implements AccessControlledService {

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // Arrays.asList returns a fixed-size list, so no operation can be appended to it later.
        List<Namespace> operationList = Arrays.asList(DiagnosticsNamespaceConstants.DUMP_OPERATION,
                DiagnosticsNamespaceConstants.GC_OPERATION);
        // Capacity 1 matches the single namespace entry added below.
        List<NamespaceRegistrationData> serviceNamespaceData = new ArrayList<>(1);

        serviceNamespaceData.add(new NamespaceRegistrationData(
                DiagnosticsNamespaceConstants.WMC_DIAGNOSTICS_NAMESPACE,
                "namespace.diagnostics.label",
                operationList,
                true));

        return serviceNamespaceData;
    }

    @Override
    public List<OperationRegistrationData> getOperations() {
        OperationRegistrationData dumpOperationRegistrationData =
                new OperationRegistrationData(DiagnosticsNamespaceConstants.DUMP_OPERATION,
                        "operations.diagnostics.dump.Name", "operations.diagnostics.dump.Description");
        OperationRegistrationData gcOperationRegistrationData =
                new OperationRegistrationData(DiagnosticsNamespaceConstants.GC_OPERATION,
                        "operations.diagnostics.gc.Name", "operations.diagnostics.gc.Description");

        // This list is also fixed-size, so calling add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(dumpOperationRegistrationData, gcOperationRegistrationData);
    }
}
