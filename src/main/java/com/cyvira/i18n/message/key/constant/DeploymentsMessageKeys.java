/*
 * Groups keys for the deployment namespaces, the install and validate package operations, and
 * deployment error messages. Namespace and operation keys come first. The rest are error keys,
 * most beginning with deployment.error., that name the failing step, such as metadata persistence,
 * querying, deletion or file permission checks.
 */
package com.cyvira.i18n.message.key.constant;

public class DeploymentsMessageKeys {
	// package labels
	public static final String DEPLOYMENTS_NAMESPACE_LABEL = "namespace.deployment.label";
	/**
	 * The packages namespace key adds one segment to the deployments key, giving
	 * namespace.deployment.packages.label.
	 */
	public static final String DEPLOYMENT_PACKAGES_NAMESPACE_LABEL = "namespace.deployment.packages.label";

	// operations
	public static final String OPERATION_INSTALL_NAME = "deployment.packages.data.operation.install.name";
	/**
	 * Operation keys follow deployment.packages.data.operation.<action>, and each action has a
	 * .name key and a .description key. The two actions defined here are install and validate.
	 */
	public static final String OPERATION_INSTALL_DESCRIPTION = "deployment.packages.data.operation.install.description";

	public static final String OPERATION_VALIDATE_NAME = "deployment.packages.data.operation.validate.name";
	public static final String OPERATION_VALIDATE_DESCRIPTION = "deployment.packages.data.operation.validate.description";

	// Error key
	public static final String PACKAGE_EXISTS_ERROR = "deployment.error.package.exists";
	public static final String PACKAGE_TYPE_NOT_SUPPORTED = "deployment.error.file.type.not.supported";
	public static final String PACKAGE_TYPE_NOT_FOUND = "deployment.error.file.type.not.found";
	public static final String PACKAGE_FILE_DOES_NOT_EXIST = "deployment.error.package.file.does.not.exist";
	public static final String PACKAGE_FILE_PATH_INVALID = "deployment.error.package.file.path.invalid";
	public static final String METADATA_PERSISTENCE_EXCEPTION = "deployment.error.package.metadata.persistence.exception";
	/**
	 * Several error keys differ only by a trailing or inner segment. Examples are
	 * METADATA_PERSISTENCE_EXCEPTION and its .id variant, or METADATA_QUERY_EXCEPTION and
	 * METADATA_QUERY_PACKAGE_EXCEPTION, so choose the constant by its value and not just by a
	 * similar name.
	 */
	public static final String METADATA_PERSISTENCE_EXCEPTION_ID = "deployment.error.package.metadata.persistence.exception.id";
	public static final String METADATA_DELETE_PACKAGE_EXCEPTION = "deployment.error.package.metadata.delete.package.exception";
	public static final String METADATA_DELETE_EXCEPTION = "deployment.error.package.metadata.delete.exception";
	public static final String METADATA_QUERY_EXCEPTION = "deployment.error.package.metadata.query.exception";
	public static final String METADATA_QUERY_PACKAGE_EXCEPTION = "deployment.error.package.metadata.query.package.exception";
	/**
	 * The query name value, get, refresh and delete database keys have no package segment and
	 * follow deployment.error.metadata.<step>.
	 */
	public static final String METADATA_QUERY_EXCEPTION_NAME_VALUE = "deployment.error.metadata.query.exception.name.value";
	public static final String METADATA_GET_EXCEPTION = "deployment.error.metadata.get.exception";
	public static final String METADATA_REFRESH_EXCEPTION = "deployment.error.metadata.refresh.exception";
	public static final String METADATA_DELETE_DATABASE_ERROR = "deployment.error.metadata.delete.database";
	public static final String PACKAGE_NOT_FOUND = "deployment.error.package.not.found";
	public static final String FILE_SYSTEM_VIEW_NOT_SUPPORTED = "deployment.error.file.system.view.not.supported";
	public static final String DELETE_PACKAGE_FILE_EXCEPTION = "deployment.error.delete.package.file.exception";
	public static final String CHECK_PACKAGE_EXISTS_EXCEPTION = "deployment.error.check.package.exists.exception";
	/**
	 * Permission errors are split by platform into three keys: a Windows ACL key, a Windows file
	 * permission key and a Unix file permission key.
	 */
	public static final String WINDOWS_ACL_EXCEPTION = "deployment.error.windows.acl.exception";
	public static final String WINDOWS_FILE_PERMISSIONS_ERROR = "deployment.error.windows.file.permissions";
	public static final String UNIX_FILE_PERMISSIONS_ERROR = "deployment.error.unix.file.permissions";
	public static final String FILE_SIZE_ERROR = "deployemnt.error.file.size";
	/**
	 * This key differs from PACKAGE_FILE_PATH_INVALID only by the package segment, so the two are
	 * separate keys.
	 */
	public static final String FILE_PATH_INVALID = "deployment.error.file.path.invalid";
	public static final String QUERY_FILTER_INVALID = "deployment.error.query.filter.invalid";
	public static final String PACKAGE_NAME_NOT_UNIQUE = "deployment.error.package.name.not.unique";
	public static final String PACKAGE_ID_STRING_INVALID = "deployment.error.package.id.string.invalid";
	public static final String PARAMETER_IS_REQUIRED = "deployment.error.parameter.is.required";
	public static final String PARAMETER_VALUE_INVALID = "deployment.error.parameter.value.invalid";
	public static final String PACKAGE_ITEMS_REQUIRED = "deployment.error.package.items.required";
	public static final String DIRECTORY_NOT_FOUND = "deployment.error.directory.not.found";

}
