/*
 * Describes the asset service to the access-control client: a root assets namespace, a
 * file-system-client namespace with its operations, and a way to resolve message keys. The
 * namespace list names the operations it offers, getOperations defines each of those operations
 * with name and description keys, and getMessages resolves all of these keys through Spring's
 * MessageSource. The instance is a Spring bean, so the context listener can receive it by
 * injection and register it with the access-control facade.
 */
package com.cyvira.assetservice.config;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.accesscontrolclient.service.provider.MessageContext;
import com.cyvira.accesscontrolclient.service.provider.NoSuchMessageException;
import com.cyvira.assetservicecommon.service.AssetServiceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * As a Spring component there is one instance per context, and messageSource is filled before any
 * method here is called.
 */
@Component
public class AssetServiceAccessControlConfig implements AccessControlledService
{
    @Autowired
    private MessageSource messageSource;

    /**
     * Builds a new mutable list on every call with two entries: the root assets namespace with its
     * label key, and the file-system-client namespace, which lists manage-access plus the three
     * restore operation namespaces that getOperations defines.
     */
    public List<NamespaceRegistrationData> getServiceNamespaceData()
    {
        List<NamespaceRegistrationData> namespaceRegistrationDataList = new ArrayList<>();

        namespaceRegistrationDataList.add(new NamespaceRegistrationData(RootNamespaces.ASSETS_NAMESPACE,
                "assets.namespace.label", true));

        // The restore namespaces here must match the namespaces used in getOperations; the
        // workload-access operation is not listed under this namespace.
        namespaceRegistrationDataList.add(new NamespaceRegistrationData(AssetServiceConstants.FILE_SYSTEM_CLIENT_NAMESPACE,
                "assetservice.data.namespace.filesystem-client",
                Arrays.asList(RootNamespaces.MANAGE_ACCESS,
                AssetServiceConstants.getFileSystemRestoreDestinationOperationNamespace(),
                AssetServiceConstants.getFileSystemRestoreOverwriteOperationNamespace(),
                AssetServiceConstants.getFileSystemRestoreOperationNamespace()),
                true));

        return namespaceRegistrationDataList;
    }

    /**
     * Defines four operations, each built from an operation namespace, a message key for its name
     * and a message key for its description.
     */
    public List<OperationRegistrationData> getOperations()
    {
        OperationRegistrationData providerAccessOperation = new OperationRegistrationData(
                AssetServiceConstants.getWorkloadAccessOperationNamespace(),
                "assetservice.data.operation.workloadaccess.name",
                "assetservice.data.operation.workloadaccess.desc");

        OperationRegistrationData restoreDestinationOperation = new OperationRegistrationData(
                AssetServiceConstants.getFileSystemRestoreDestinationOperationNamespace(),
                "assetservice.data.operation.filesystemClient.restoreDestination.name",
                "assetservice.data.operation.filesystemClient.restoreDestination.description");

        OperationRegistrationData restoreOperation = new OperationRegistrationData(
                AssetServiceConstants.getFileSystemRestoreOperationNamespace(),
                "assetservice.data.operation.filesystemClient.restore.name",
                "assetservice.data.operation.filesystemClient.restore.description");

        OperationRegistrationData restoreOverwriteOperation = new OperationRegistrationData(
                AssetServiceConstants.getFileSystemRestoreOverwriteOperationNamespace(),
                "assetservice.data.operation.filesystemClient.restoreOverwrite.name",
                "assetservice.data.operation.filesystemClient.restoreOverwrite.description");

        // Arrays.asList gives a fixed-size list, so callers cannot add or remove operations from
        // the result.
        return Arrays.asList(providerAccessOperation, restoreDestinationOperation, restoreOperation,
                restoreOverwriteOperation);
    }

    @Override
    public MessageContext getMessages()
    {
        // Adapts Spring's MessageSource to the access-control MessageContext interface, so the
        // label, name and description keys above are resolved against this service's message
        // bundles.
        return new MessageContext() {

            @Override
            public String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
                // Spring returns defaultMessage when the code has no entry for the locale.
                return messageSource.getMessage(code, args, defaultMessage, locale);
            }

            @Override
            public String getMessage(String code, Object[] args, Locale locale) throws NoSuchMessageException {
                // With no default, Spring throws its own unchecked NoSuchMessageException for an
                // unknown code, and that exception propagates from here unchanged.
                return messageSource.getMessage(code, args, locale);
            }
        };
    }
}
