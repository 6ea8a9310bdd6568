package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrolclient.registration.data.OperationMigrationData;

/**
 * Registers {@link com.cyvira.accesscontrolclient.registration.data.OperationMigrationData}s.
 */
public interface OperationMigrationRegistrar {

    /**
     * Register a {@link OperationMigrationData}.
     * @param operationMigrationData
     */
    void registerOperationMigrations(OperationMigrationData operationMigrationData);
}
