/*
 * Builds the data the images service registers with access control. It defines one MANAGE/IMAGES
 * namespace together with the operations allowed on it, three operation definitions with message
 * keys for name and description, and one grant on that namespace. Each method builds and returns a
 * fresh list on every call and keeps no state. ImagesContextListener passes an instance of this
 * class to AccessControlFacade when the servlet context starts.
 */
package com.cyvira.catalog.images.common;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagesAccessControlledService implements AccessControlledService {
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        List<NamespaceRegistrationData> serviceNamespaceData = new ArrayList<>();
        // This list includes the root VIEW and MANAGE_ACCESS namespaces as well as the three image
        // operations that getOperations defines. A new image operation must be added both here and
        // there.
        List<Namespace> operationList = Arrays.asList(
                RootNamespaces.VIEW,
                RootNamespaces.MANAGE_ACCESS,
                ImageConstants.OPERATION_IMAGES_CHANGE_EXPIRATION_NAMESPACE,
                ImageConstants.OPERATION_IMAGES_MANAGE_COPIES_NAMESPACE,
                ImageConstants.OPERATION_IMAGES_VIEW_CONTENTS_NAMESPACE
                );
        // The second argument is a message key for the label, not display text.
        serviceNamespaceData.add(new NamespaceRegistrationData(ImageConstants.MANAGE_IMAGES_NAMESPACE,
                "manage.images.namespace.label",
                operationList,
                true));
        return serviceNamespaceData;
    }

    public List<OperationRegistrationData> getOperations() {
        List<OperationRegistrationData> operations = new ArrayList<>();
        // Each definition pairs an operation namespace with two message keys, one for its name and
        // one for its description.
        OperationRegistrationData imageViewContents = new OperationRegistrationData(ImageConstants.OPERATION_IMAGES_VIEW_CONTENTS_NAMESPACE, "catalog.images.data.operation.viewContents.name", "catalog.images.data.operation.viewContents.description");
        OperationRegistrationData imageManageCopies = new OperationRegistrationData(ImageConstants.OPERATION_IMAGES_MANAGE_COPIES_NAMESPACE, "catalog.images.data.operation.manageCopies.name", "catalog.images.data.operation.manageCopies.description");
        OperationRegistrationData imageChangeExpiration = new OperationRegistrationData(ImageConstants.OPERATION_IMAGES_CHANGE_EXPIRATION_NAMESPACE, "catalog.images.data.operation.changeExpiration.name", "catalog.images.data.operation.changeExpiration.description");
        operations.add(imageViewContents);
        operations.add(imageManageCopies);
        operations.add(imageChangeExpiration);
        return operations;
    }

    public List<AccessDefinitionRegistrationData> getGrants() {
        List<AccessDefinitionRegistrationData> grants = new ArrayList<>();
        // The grant namespace is built inline with the same segments as MANAGE_IMAGES_NAMESPACE.
        // It gives root VIEW under the given role key, with propagation to the object and its
        // children.
        AccessDefinitionRegistrationData grant = new AccessDefinitionRegistrationData(new Namespace(new String[]{"MANAGE", ImageConstants.IMAGES}), "accesscontrol.data.role.anomalyAccessHost.name", Arrays.asList(RootNamespaces.VIEW), Propagation.OBJECT_AND_CHILDREN);
        grants.add(grant);
        return grants;
    }
}
