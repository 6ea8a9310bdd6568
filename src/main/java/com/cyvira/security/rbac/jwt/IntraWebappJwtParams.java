/*
 * Supplies parameters for a token used between web applications: a fixed subject, a single
 * administrator role id, and an expiry parsed from a far-future constant timestamp.
 */
package com.cyvira.security.rbac.jwt;

import com.cyvira.accesscontrolclient.domain.RoleConstants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.EntityGroup;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class IntraWebappJwtParams extends BaseJwtParams{

	private static final ILogger LOGGER = LoggerFactory.getLogger(IntraWebappJwtParams.class);
    public static final String INTRA_WEBAPP_SUBJECT = "NBU_HOSTS:nbwebsvc:vx";

   	public IntraWebappJwtParams(String baseToken, JwtType type, EntityGroup allObjectsGroup) {
		// Timestamp.valueOf reads the constant in the JVM default time zone, so the exact
		// millisecond expiry depends on that zone.
		super(Timestamp.valueOf(JWT_TOKEN_MAX_EXPIRY_TIMESTAMP).getTime(), baseToken, type, allObjectsGroup );
	}

	@Override
	public boolean isAdmin() {
        return false;
	}

	@Override
	public boolean isCert() {
		return false;
	}

	@Override
	public String getSubject() {
        return INTRA_WEBAPP_SUBJECT;
	}

	@Override
	public Map<String, List<String>> getAuthorizationContext() {
		// Each permission in INTRA_WEBAPP_API_PERMS maps to the all-objects group id, and the map
		// is rebuilt on each call. The set is non-empty, so a null all-objects group makes
		// getObjectGroupId throw NullPointerException.
		Map<String, List<String>> permissions = INTRA_WEBAPP_API_PERMS.stream().collect(Collectors.toMap(perm -> perm,
				x -> Arrays.asList(getAllObjectsGroup().getObjectGroupId().toString())));

		// INTRA_WEBAPP_PERMISSION is itself in the set, so this replaces its group-id entry with
		// the NO_ENTITY_GROUPS wildcard.
		permissions.put(INTRA_WEBAPP_PERMISSION, Arrays.asList(NO_ENTITY_GROUPS));
		LOGGER.debug("Entity permissions are: " + permissions.toString());
		return permissions;
	}

	@Override
	public List<Integer> getRoles() {
        return Arrays.asList(RoleConstants.ADMINISTRATOR_ROLE_ID);
	}

}
