/*
 * Holds string constants whose values are dotted keys for the cloud asset service: namespace
 * labels, object types, operations and object attributes. The class has no methods or state, and
 * callers read its static fields directly. Each field is a public static final String set from a
 * literal, which makes it a compile-time constant that javac copies into every class using it. A
 * changed value therefore reaches those classes only after they are recompiled.
 */
package com.cyvira.i18n.message.key.constant;

public class CloudAssetServiceMessageKeys {

	// Namespace labels
	public static final String CLOUD_NAMESPACE_LABEL = "namespace.manage.cloud.label";
	/**
	 * Namespace label keys follow namespace.manage.<name>.label. With the cloud key above, the
	 * nine cover cloud, cloud group, host, disk, app, provider, account, region and location.
	 */
	public static final String CLOUDGROUP_NAMESPACE_LABEL = "namespace.manage.cloudgroup.label";
	public static final String HOST_NAMESPACE_LABEL = "namespace.manage.host.label";
	public static final String DISK_NAMESPACE_LABEL = "namespace.manage.disk.label";
	public static final String APP_NAMESPACE_LABEL = "namespace.manage.app.label";
	public static final String PROVIDER_NAMESPACE_LABEL = "namespace.manage.provider.label";
	public static final String ACCOUNT_NAMESPACE_LABEL = "namespace.manage.account.label";
	public static final String REGION_NAMESPACE_LABEL = "namespace.manage.region.label";
	public static final String LOCATION_NAMESPACE_LABEL = "namespace.manage.location.label";

	/**
	 * Each object type has three keys built as
	 * cloudassetservice.<type>.data.objecttype.<part>.key, where part is name, description or
	 * hierarchy. The same triple repeats below for host, cloudgroup, disk, app and location.
	 */
	public static final String OBJECT_TYPE_CLOUD_NAME_KEY = "cloudassetservice.cloud.data.objecttype.name.key";
	public static final String OBJECT_TYPE_CLOUD_DESC_KEY = "cloudassetservice.cloud.data.objecttype.description.key";
	public static final String OBJECT_TYPE_CLOUD_HIERARCHY_KEY = "cloudassetservice.cloud.data.objecttype.hierarchy.key";

	public static final String OBJECT_TYPE_HOST_NAME_KEY = "cloudassetservice.host.data.objecttype.name.key";
	public static final String OBJECT_TYPE_HOST_DESC_KEY = "cloudassetservice.host.data.objecttype.description.key";
	public static final String OBJECT_TYPE_HOST_HIERARCHY_KEY = "cloudassetservice.host.data.objecttype.hierarchy.key";

	public static final String OBJECT_TYPE_CLOUDGROUP_NAME_KEY = "cloudassetservice.cloudgroup.data.objecttype.name.key";
	public static final String OBJECT_TYPE_CLOUDGROUP_DESC_KEY = "cloudassetservice.cloudgroup.data.objecttype.description.key";
	public static final String OBJECT_TYPE_CLOUDGROUP_HIERARCHY_KEY = "cloudassetservice.cloudgroup.data.objecttype.hierarchy.key";

	/**
	 * Operation name keys share the prefix cloudassetservice.data.operation. and have no object
	 * type segment, even though the constants say CLOUD. Multi-word actions are joined with
	 * underscores, as in restore_overwrite.
	 */
	public static final String OPERATION_CLOUD_ADD_NAME = "cloudassetservice.data.operation.add.name";
	public static final String OPERATION_CLOUD_UPDATE_NAME = "cloudassetservice.data.operation.update.name";
	public static final String OPERATION_CLOUD_DELETE_NAME = "cloudassetservice.data.operation.delete.name";
	public static final String OPERATION_CLOUD_PROTECT_NAME = "cloudassetservice.data.operation.protect.name";
	/**
	 * The constant name shortens the action to CONF, while the value spells out
	 * update_configuration.
	 */
	public static final String OPERATION_CLOUD_UPDATE_CONF_NAME = "cloudassetservice.data.operation.update_configuration.name";
	public static final String OPERATION_CLOUD_RESTORE_OVERWRITE_NAME = "cloudassetservice.data.operation.restore_overwrite.name";
	public static final String OPERATION_CLOUD_RESTORE_ORIGINAL_NAME = "cloudassetservice.data.operation.restore_original.name";
	public static final String OPERATION_CLOUD_RESTORE_DESTINATION_NAME = "cloudassetservice.data.operation.restore_destination.name";
	public static final String OPERATION_CLOUD_RESTORE_ALTERNATE_NAME = "cloudassetservice.data.operation.restore_alternate.name";
	public static final String OPERATION_CLOUD_RESTORE_GRANULAR_NAME = "cloudassetservice.data.operation.restore_granular.name";
	public static final String OPERATION_CLOUD_CLEANUP_NAME = "cloudassetservice.data.operation.cleanup.name";

	/**
	 * Each description key reuses the action segment of the matching name key and ends in
	 * .description instead of .name. For example, OPERATION_CLOUD_ADD_NAME and
	 * OPERATION_CLOUD_ADD_DESCRIPTION differ only in that last part.
	 */
	public static final String OPERATION_CLOUD_ADD_DESCRIPTION = "cloudassetservice.data.operation.add.description";
	public static final String OPERATION_CLOUD_UPDATE_DESCRIPTION = "cloudassetservice.data.operation.update.description";
	public static final String OPERATION_CLOUD_DELETE_DESCRIPTION = "cloudassetservice.data.operation.delete.description";
	public static final String OPERATION_CLOUD_PROTECT_DESCRIPTION = "cloudassetservice.data.operation.protect.description";
	public static final String OPERATION_CLOUD_UPDATE_CONF_DESCRIPTION = "cloudassetservice.data.operation.update_configuration.description";
	public static final String OPERATION_CLOUD_RESTORE_OVERWRITE_DESCRIPTION = "cloudassetservice.data.operation.restore_overwrite.description";
	public static final String OPERATION_CLOUD_RESTORE_ORIGINAL_DESCRIPTION = "cloudassetservice.data.operation.restore_original.description";
	public static final String OPERATION_CLOUD_RESTORE_DESTINATION_DESCRIPTION = "cloudassetservice.data.operation.restore_destination.description";
	public static final String OPERATION_CLOUD_RESTORE_ALTERNATE_DESCRIPTION = "cloudassetservice.data.operation.restore_alternate.description";
	public static final String OPERATION_CLOUD_RESTORE_GRANULAR_DESCRIPTION = "cloudassetservice.data.operation.restore_granular.description";
	public static final String OPERATION_CLOUD_CLEANUP_DESCRIPTION = "cloudassetservice.data.operation.cleanup.description";

	/**
	 * Error keys end in .error even though the constant names end in EXCEPTION. This group holds
	 * keys for ten actions: add, update, delete, protect, the five restore variants and cleanup.
	 */
	public static final String OPERATION_CLOUD_ADD_EXCEPTION = "cloudassetservice.data.operation.add.error";
	public static final String OPERATION_CLOUD_UPDATE_EXCEPTION = "cloudassetservice.data.operation.update.error";
	public static final String OPERATION_CLOUD_DELETE_EXCEPTION = "cloudassetservice.data.operation.delete.error";
	public static final String OPERATION_CLOUD_PROTECT_EXCEPTION = "cloudassetservice.data.operation.protect.error";

	/**
	 * The five restore variants (overwrite, original, destination, alternate and granular) appear
	 * in the same order in the name, description and error groups.
	 */
	public static final String OPERATION_CLOUD_RESTORE_OVERWRITE_EXCEPTION = "cloudassetservice.data.operation.restore_overwrite.error";
	public static final String OPERATION_CLOUD_RESTORE_ORIGINAL_EXCEPTION = "cloudassetservice.data.operation.restore_original.error";
	public static final String OPERATION_CLOUD_RESTORE_DESTINATION_EXCEPTION = "cloudassetservice.data.operation.restore_destination.error";
	public static final String OPERATION_CLOUD_RESTORE_ALTERNATE_EXCEPTION = "cloudassetservice.data.operation.restore_alternate.error";
	public static final String OPERATION_CLOUD_RESTORE_GRANULAR_EXCEPTION = "cloudassetservice.data.operation.restore_granular.error";

	public static final String OPERATION_CLOUD_CLEANUP_EXCEPTION = "cloudassetservice.data.operation.cleanup.error";
	
	/**
	 * Disk keys use the segment disk. The application constants below use the shorter segment app
	 * in their values, not application.
	 */
	public static final String OBJECT_TYPE_DISK_NAME_KEY = "cloudassetservice.disk.data.objecttype.name.key";
	public static final String OBJECT_TYPE_DISK_DESC_KEY = "cloudassetservice.disk.data.objecttype.description.key";
	public static final String OBJECT_TYPE_DISK_HIERARCHY_KEY = "cloudassetservice.disk.data.objecttype.hierarchy.key";

	public static final String OBJECT_TYPE_APPLICATION_NAME_KEY = "cloudassetservice.app.data.objecttype.name.key";
	public static final String OBJECT_TYPE_APPLICATION_DESC_KEY = "cloudassetservice.app.data.objecttype.description.key";
	public static final String OBJECT_TYPE_APPLICATION_HIERARCHY_KEY = "cloudassetservice.app.data.objecttype.hierarchy.key";

	public static final String OBJECT_TYPE_LOCATION_NAME_KEY = "cloudassetservice.location.data.objecttype.name.key";
	public static final String OBJECT_TYPE_LOCATION_DESC_KEY = "cloudassetservice.location.data.objecttype.description.key";
	public static final String OBJECT_TYPE_LOCATION_HIERARCHY_KEY = "cloudassetservice.location.data.objecttype.hierarchy.key";
	
	/**
	 * Object attribute keys have no object type segment and follow
	 * cloudassetservice.data.objectattribute.<attr>.<name|description>.key. The attribute is
	 * written as one lowercase word, so VENDOR_NAME becomes vendorname, and none of the four
	 * attributes has a hierarchy key.
	 */
	public static final String OBJECT_ATTRIBUTE_VENDOR_NAME_NAME_KEY = "cloudassetservice.data.objectattribute.vendorname.name.key";
	public static final String OBJECT_ATTRIBUTE_VENDOR_NAME_DESC_KEY = "cloudassetservice.data.objectattribute.vendorname.description.key";

	public static final String OBJECT_ATTRIBUTE_ACCOUNT_NAME_NAME_KEY = "cloudassetservice.data.objectattribute.accountname.name.key";
	public static final String OBJECT_ATTRIBUTE_ACCOUNT_NAME_DESC_KEY = "cloudassetservice.data.objectattribute.accountname.description.key";

	public static final String OBJECT_ATTRIBUTE_REGION_NAME_NAME_KEY = "cloudassetservice.data.objectattribute.regionname.name.key";
	public static final String OBJECT_ATTRIBUTE_REGION_NAME_DESC_KEY = "cloudassetservice.data.objectattribute.regionname.description.key";
	
	/**
	 * The subnet attribute keeps the same shape as the others, with subnetname as its attribute
	 * segment.
	 */
	public static final String OBJECT_ATTRIBUTE_SUBNET_NAME_NAME_KEY = "cloudassetservice.data.objectattribute.subnetname.name.key";
	public static final String OBJECT_ATTRIBUTE_SUBNET_NAME_DESC_KEY = "cloudassetservice.data.objectattribute.subnetname.description.key";

}
