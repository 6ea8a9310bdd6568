package com.cyvira.security.rbac.decision.resolver;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.permission.InvalidPermissionStringException;
import org.apache.shiro.authz.permission.PermissionResolver;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Class NBUPermissionResolver, implements the {@code PermissionResolver} of Shiro. It is used to create instances of {@code Permission}  interface from permission strings.
 */
public class NBUPermissionResolver implements PermissionResolver {

	private static final ILogger LOGGER = LoggerFactory.getLogger(NBUPermissionResolver.class);

	/**
	 * These names have no underscore prefix and would fail parsePermission, so they are accepted
	 * as they are.
	 */
	protected static final List<String> MACHINE_TYPE_ACCESS_PERMISSIONS = Arrays.asList("MachineAccess",
			"ServerAccess",
			"MasterServerAccess",
			"TrustedMasterServerAccess",
			"DefaultUserAccess",
			"IntraWebappAccess",
			"RootAdminAccess",
			"ComponentTestAdmin",
			"MsdpContainerAccess"
	);

	@Autowired
	private PermissionHierarchyResolver permissionHierarchyResolver;

	/* (non-Javadoc)
	 * @see org.apache.shiro.authz.permission.PermissionResolver#resolvePermission(java.lang.String)
	 *
	 * Creates an instance of NBUWildcardPermission from input permission string.
	 * NBUWildcardPermission extends org.apache.shiro.authz.permission.WildcardPermission.
	 */
	@Override
	public NBUWildcardPermission resolvePermission(String permissionString) {
		validatePermissionString(permissionString);
		// The implied list is computed once here and stored in the permission for later implies
		// checks.
		return new NBUWildcardPermission(permissionString, permissionHierarchyResolver.getImplied(permissionString));
	}

	private void validatePermissionString(String permissionString) {
		if (StringUtils.isBlank(permissionString)) {
			throw new InvalidPermissionStringException("permission string can not be null or empty", StringUtils.EMPTY);
		}
		try {
			// Machine-type access permissions are accepted without prefix parsing
			if (!MACHINE_TYPE_ACCESS_PERMISSIONS.contains(permissionString)) {
				permissionHierarchyResolver.parsePermission(permissionString);
			}
		} catch (IllegalArgumentException e) {
			LOGGER.error("Invalid permission string - " + permissionString, e);
			// The parse error is logged with its cause but not chained into the Shiro exception.
			throw new InvalidPermissionStringException("Invalid action part for permission string", permissionString);
		}
	}
}
