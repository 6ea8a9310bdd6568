/*
 * Describes the K8s provider to the Access Control service: the namespaces it owns, the custom
 * operations it defines, the object types it registers with their attributes, and the role grants
 * tied to its base namespace. Each getter builds new registration lists on every call, and the
 * strings passed into them are message keys, which getMessages later resolves through the injected
 * MessageSource. ApplicationInitializer hands this whole object to AccessControl.registerService
 * when the Spring context is refreshed.
 */
package com.cyvira.assetservice.providers.k8s.config;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.accesscontrolclient.service.provider.MessageContext;
import com.cyvira.assetservice.providers.k8s.util.Constants;
import com.cyvira.assetservicecommon.service.AssetServiceConstants;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.stereotype.Component;

@Component
public class AccessControlConfig implements AccessControlledService {

    /**
     * Created inline as a DefaultFeatureToggle rather than injected, and consulted only in
     * getServiceNamespaceData to decide whether job operations join the base namespace.
     */
    private FeatureToggle featureToggle = new DefaultFeatureToggle();

    /**
     * The shown configuration declares one MessageSource bean, backed by messages/assetproviderk8s
     * with code-as-default enabled, so a missing key comes back as the key text rather than an
     * exception.
     */
    private final MessageSource messageSource;

    /**
     * @param messageSource : to be used for specifying property file(s) used by the service
     */
    @Autowired
    public AccessControlConfig(MessageSource messageSource) {

        this.messageSource = messageSource;
    }

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {

        // Ends up holding three entries in this order: the base namespace with its operation list,
        // then the cluster namespace and the cluster k8s-namespace namespace, which use the
        // shorter constructor and so carry no operation list.
        List<NamespaceRegistrationData> serviceNamespaceData = new ArrayList<>();

        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, and the addAll
        // below would throw UnsupportedOperationException on it; without the toggle the list holds
        // ten operations, five root ones and five K8s-specific ones.
        List<Namespace> k8sNamespaceOperations = new ArrayList<>(Arrays.asList(
                RootNamespaces.VIEW,
                RootNamespaces.ADD,
                RootNamespaces.UPDATE,
                RootNamespaces.DELETE,
                RootNamespaces.MANAGE_ACCESS,
                Constants.K8S_OPERATION_CLEANUP_ASSETS,
                Constants.K8S_OPERATION_DISCOVER,
                Constants.K8S_OPERATION_PROTECT,
                Constants.K8S_OPERATION_RECOVER,
                Constants.K8S_OPERATION_RESTORE_DESTINATION
        ));

        // When the toggle reports the feature enabled, the shared job operations are appended
        // after the ten above, so the base namespace grows by however many entries JOB_OPERATIONS
        // holds.
        if (featureToggle.isFeatureEnabled(1)) {
            k8sNamespaceOperations.addAll(AssetServiceConstants.JOB_OPERATIONS);
        }

        // The trailing true is passed only for the base namespace; the two child namespaces use
        // the two-argument constructor.
        serviceNamespaceData.add(
                new NamespaceRegistrationData(Constants.BASE_NAMESPACE, "assetproviderk8s.base.namespace.label",
                        k8sNamespaceOperations, true));
        serviceNamespaceData.add(
                new NamespaceRegistrationData(Constants.CLUSTER_NAMESPACE,
                        "assetproviderk8s.cluster.namespace.label"));
        serviceNamespaceData.add(
                new NamespaceRegistrationData(Constants.CLUSTER_K8S_NAMESPACE_NAMESPACE,
                        "assetproviderk8s.cluster.k8s-namespace.namespace.label"));

        return serviceNamespaceData;
    }

    @Override
    public List<OperationRegistrationData> getOperations() {
        // Each of the six custom operations is an id plus a name key and a description key; the
        // root operations such as VIEW come from RootNamespaces and are not defined here.
        OperationRegistrationData cleanupOp = new OperationRegistrationData(Constants.K8S_OPERATION_CLEANUP_ASSETS,
                "assetproviderk8s.operation.cleanup.name",
                "assetproviderk8s.operation.cleanup.desc");
        OperationRegistrationData discoverOp = new OperationRegistrationData(Constants.K8S_OPERATION_DISCOVER,
                "assetproviderk8s.operation.discover.name",
                "assetproviderk8s.operation.discover.desc");
        OperationRegistrationData protectOp = new OperationRegistrationData(Constants.K8S_OPERATION_PROTECT,
                "assetproviderk8s.operation.protect.name",
                "assetproviderk8s.operation.protect.desc");
        OperationRegistrationData restoreOp = new OperationRegistrationData(Constants.K8S_OPERATION_RECOVER,
                "assetproviderk8s.operation.recover.name",
                "assetproviderk8s.operation.recover.desc");
        OperationRegistrationData restoreOverwriteOp = new OperationRegistrationData(
                Constants.K8S_OPERATION_RESTORE_DESTINATION,
                "assetproviderk8s.operation.restore-destination.name",
                "assetproviderk8s.operation.restore-destination.desc");
        OperationRegistrationData backupHostOp = new OperationRegistrationData(
                Constants.K8S_OPERATION_BACKUP_HOST,
                "assetproviderk8s.operation.backup-host.name",
                "assetproviderk8s.operation.backup-host.desc");

        // Arrays.asList yields a fixed-size list, so a caller can replace entries but cannot add
        // or remove them.
        return  Arrays.asList(cleanupOp, discoverOp, protectOp, restoreOp, restoreOverwriteOp, backupHostOp);
    }

    @Override
    public List<ObjectTypeRegistrationData> getObjectTypes() {

        // Both object types get the same displayName attribute from getWorkloadAttributes, which
        // is called once per type, so each receives its own list instance.
        ObjectTypeRegistrationData clusterObjectType =
                new ObjectTypeRegistrationData(Constants.OBJECT_TYPE_CLUSTER_NAMESPACE,
                        "assetproviderk8s.cluster.name.key",
                        "assetproviderk8s.cluster.description.key",
                        "assetproviderk8s.cluster.hierarchy.key",
                        getWorkloadAttributes());
        ObjectTypeRegistrationData namespaceObjectType =
                new ObjectTypeRegistrationData(Constants.OBJECT_TYPE_CLUSTER_K8S_NAMESPACE_NAMESPACE,
                        "assetproviderk8s.namespace.name.key",
                        "assetproviderk8s.namespace.description.key",
                        "assetproviderk8s.namespace.hierarchy.key",
                        getWorkloadAttributes());
        return Arrays.asList(clusterObjectType, namespaceObjectType);
    }

    @Override
    public List<AccessDefinitionRegistrationData> getGrants() {

        // This grant gives the 'any machine' role the workload operation on the base namespace and
        // propagates to the object and its children, whereas the backup-host grant below
        // propagates to the object only.
        AccessDefinitionRegistrationData read = new AccessDefinitionRegistrationData(Constants.BASE_NAMESPACE,
                "accesscontrol.data.role.anyMachine.name",
                Collections.singletonList(Constants.K8S_OPERATION_WORKLOAD),
                Propagation.OBJECT_AND_CHILDREN);
        // use 'any server' role for the backup host operation
        AccessDefinitionRegistrationData accessDefinitionRegistrationData = new AccessDefinitionRegistrationData(
                Constants.BASE_NAMESPACE,
                "accesscontrol.data.role.anyServer.name",
                Collections.singletonList(Constants.K8S_OPERATION_BACKUP_HOST),
                Propagation.OBJECT);
        return Arrays.asList(read, accessDefinitionRegistrationData);
    }

    /**
     * Returns an immutable one-element list describing a single string attribute named
     * displayName, with name and description message keys.
     */
    private List<ObjectAttributeRegistrationData> getWorkloadAttributes() {
        ObjectAttributeRegistrationData displayNameAttribute = new ObjectAttributeRegistrationData("displayName",
                "vmassetservice.data.objectattribute.displayname.name.key",
                "vmassetservice.data.objectattribute.displayname.description.key",
                ObjectAttributeDataType.STRING);
        return Collections.singletonList(displayNameAttribute);
    }

    @Override
    public MessageContext getMessages() {
        // Each call returns a new adapter that forwards both lookup forms straight to the injected
        // messageSource, so the Access Control client resolves this service's keys with the same
        // bundle and locale rules as the rest of the provider.
        return new MessageContext() {

            @Override
            public String getMessage(String code, Object[] args, Locale locale) throws NoSuchMessageException {

                // With code-as-default enabled on the configured bundle, an unknown code is
                // returned as is instead of raising NoSuchMessageException.
                return messageSource.getMessage(code, args, locale);
            }

            @Override
            public String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {

                // Here the caller's defaultMessage is returned when the code has no entry in the
                // bundle.
                return messageSource.getMessage(code, args, defaultMessage, locale);
            }
        };
    }
}
