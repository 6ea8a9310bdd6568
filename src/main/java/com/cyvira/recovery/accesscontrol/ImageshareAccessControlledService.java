/*
 * Describes the image-share access-control tree that the access-control client reads from this
 * AccessControlledService implementation once ImageshareContextListener registers it. The tree has
 * one parent namespace, three child namespaces under it, and one custom import operation. The
 * import operation's namespace appears twice: as an allowed operation on the cloud-images
 * namespace and as the operation definition returned by getOperations. Both places therefore have
 * to use the same constant.
 */
package com.cyvira.recovery.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageshareAccessControlledService implements AccessControlledService{

    @Override
    public List<NamespaceRegistrationData> getServiceNamespaceData() {
        // A fresh list is built on every call, so a caller that modifies it does not affect later
        // calls.
        List<NamespaceRegistrationData> serviceNamespaceData = new ArrayList<>();
        
        // The parent uses the three-argument constructor, so it is registered with no operation
        // list; only the children below carry operations.
        NamespaceRegistrationData imageshareNamespace=new NamespaceRegistrationData(NamespaceConstants.MANAGE_IMAGESHARE_NAMESPACE,"manage.imageshare.namespace.label",true); 
        
        //operationlist of level 2 called cloudImagesNamespace
        List<Namespace> cloudImagesOperationList = Arrays.asList(RootNamespaces.VIEW,RootNamespaces.MANAGE_ACCESS,NamespaceConstants.OPERATION_IMAGESHARE_CLOUD_IMAGES_IMPORT_NAMESPACE);
        NamespaceRegistrationData imageshareCloudImagesNamespace = new NamespaceRegistrationData(NamespaceConstants.MANAGE_IMAGESHARE_CLOUD_IMAGES_NAMESPACE,"manage.imageshare.cloudimages.namespace.label",cloudImagesOperationList,true);
        
        //operationlist of level 2 called amiIdNamespace
        NamespaceRegistrationData imageshareAmiIdNamespace = new NamespaceRegistrationData(NamespaceConstants.MANAGE_IMAGESHARE_AMI_IDS_NAMESPACE,"manage.imageshare.amiids.namespace.label",Arrays.asList(RootNamespaces.VIEW,RootNamespaces.MANAGE_ACCESS),true); 

        //operationlist of level 2 called cloudVmIdNamespace
        NamespaceRegistrationData imageshareCloudVmIdsNamespace = new NamespaceRegistrationData(NamespaceConstants.MANAGE_IMAGESHARE_CLOUD_VM_IDS_NAMESPACE,"manage.imageshare.cloudvmids.namespace.label",Arrays.asList(RootNamespaces.VIEW,RootNamespaces.MANAGE_ACCESS),true); 
        
        
        
        // The parent goes in first, ahead of the three children whose paths extend
        // MANAGE/IMAGE-SHARE.
        serviceNamespaceData.add(imageshareNamespace);
        serviceNamespaceData.add(imageshareCloudImagesNamespace);
        serviceNamespaceData.add(imageshareAmiIdNamespace);
        serviceNamespaceData.add(imageshareCloudVmIdsNamespace);

        return serviceNamespaceData ;
    }

    @Override
    public List<OperationRegistrationData> getOperations() {
        List<OperationRegistrationData> operations = new ArrayList<>(); 
        // The two strings are message keys for label and description; the namespace is the same
        // constant listed on the cloud-images namespace, which links the operation to it.
        OperationRegistrationData cloudImageImport = new OperationRegistrationData(NamespaceConstants.OPERATION_IMAGESHARE_CLOUD_IMAGES_IMPORT_NAMESPACE,"operation.manage.imageshare.cloudimages.import.label","operation.manage.imageshare.cloudimages.import.description");
        operations.add(cloudImageImport);
        return operations;
    }

}
