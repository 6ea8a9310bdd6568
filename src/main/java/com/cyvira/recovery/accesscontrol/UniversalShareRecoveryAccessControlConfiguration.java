/*
 * Supplies the universal-share access-control definitions: one namespace for share assets, one
 * custom instant-access operation, and one object type with a display-name attribute.
 * UniversalShareRecoveryContextListener registers an instance with the access-control client,
 * which then reads these lists. The instant-access operation is held in a single field, so the
 * namespace's allowed operations and the operation list refer to the same definition object.
 */
package com.cyvira.recovery.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UniversalShareRecoveryAccessControlConfiguration implements AccessControlledService{

	/**
	 * Created once per instance and read by both getServiceNamespaceData and getOperations.
	 */
	private OperationRegistrationData instantAccessOperation = new OperationRegistrationData(
			NamespaceConstants.USHARE_INSTANT_ACCESS_OPERATION_NAMESPACE,
			"assets.universal.shares.operation.instantaccess.name", 
			"assets.universal.shares.operation.instantaccess.description");

	@Override
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		
		List<NamespaceRegistrationData> serviceNamespaceData = new ArrayList<>();

		// Pairs the instant-access operation's namespace with the standard manage-access
		// operation; Arrays.asList gives a fixed-size list.
		List<Namespace> namespaceOperations = Arrays.asList(instantAccessOperation.getNamespace(),RootNamespaces.MANAGE_ACCESS);

		serviceNamespaceData.add(new NamespaceRegistrationData(
				NamespaceConstants.ASSETS_UNIVERSAL_SHARE, "assets.universal.share.namespace.label",namespaceOperations,true));

		return serviceNamespaceData;
	}

	@Override
	public List<OperationRegistrationData> getOperations() {
		// A new list is built on each call, but it always holds the same operation object from the
		// field.
		ArrayList<OperationRegistrationData> operations = new ArrayList<>();
		operations.add(instantAccessOperation);
		return operations;
	}
	
	@Override
    public List<ObjectTypeRegistrationData> getObjectTypes() {
		
		// The three strings are message keys for name, description and hierarchy; the attribute
		// list comes from getAttributes.
		ObjectTypeRegistrationData universalShareObjectType = new ObjectTypeRegistrationData(
													NamespaceConstants.OBJECT_TYPES_UNIVERSAL_SHARE_NAMESPACE,
													"assets.universal.shares.data.objecttype.name.key", 
													"assets.universal.shares.data.objecttype.description.key", 
													"assets.universal.shares.data.objecttype.hierarchy.key", getAttributes());

		return Arrays.asList(universalShareObjectType);
    }
	
	private List<ObjectAttributeRegistrationData> getAttributes(){
		
		// The attribute's name is the displayName constant, and its type is STRING.
		ObjectAttributeRegistrationData displayNameAttribute = new ObjectAttributeRegistrationData(
				NamespaceConstants.DISPLAY_NAME, 
				"assets.universal.shares.data.objectattribute.display.name.key", 
				"assets.universal.shares.data.objectattribute.display.name.description.key", 
				ObjectAttributeDataType.STRING);
		
		return Arrays.asList(displayNameAttribute);		
	}

}
