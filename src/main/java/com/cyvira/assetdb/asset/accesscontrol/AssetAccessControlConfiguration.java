/*
 * Registers the asset API's access-control data: one operation for adding a last backup status,
 * and one grant that gives this operation to the role whose name key is the anyMachine role key.
 * Both refer to the same namespace constant from AssetNamespaceConstants. The operation therefore
 * exists under the assets root namespace, and the grant gives it on the object and its children.
 */
package com.cyvira.assetdb.asset.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The asset api configuration for access control
 *
 *
 */
public class AssetAccessControlConfiguration implements AccessControlledService
    {

        @Override
        public List<OperationRegistrationData> getOperations() {

            List<OperationRegistrationData> operations = new ArrayList<>();

            // The first key names the operation and the second key describes it. The description
            // key is the name key with ".description" appended, so the two keys always differ by
            // that suffix.
            OperationRegistrationData addLastBackupStatus =
                    new OperationRegistrationData(AssetNamespaceConstants.ASSET_OPERATION_ADD_LAST_BACKUP_STATUS,
                            "assetdb.asset.operation.add_last_backup_status", "assetdb.asset.operation.add_last_backup_status" + ".description");
            operations.add(addLastBackupStatus);

            return operations;
        }

        @Override
        public List<AccessDefinitionRegistrationData> getGrants() {

            // The grant uses the same Namespace constant as the registered operation, so a change
            // to the constant moves both together. OBJECT_AND_CHILDREN makes the grant apply below
            // the assets root as well.
            AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(
                    RootNamespaces.ASSETS_NAMESPACE, "accesscontrol.data.role.anyMachine.name",
                    Collections.singletonList(AssetNamespaceConstants.ASSET_OPERATION_ADD_LAST_BACKUP_STATUS), Propagation.OBJECT_AND_CHILDREN);
            return  Collections.singletonList(grant);
        }

    }
