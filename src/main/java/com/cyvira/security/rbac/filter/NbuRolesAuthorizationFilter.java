package com.cyvira.security.rbac.filter;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authz.RolesAuthorizationFilter;

/**
 * Role based authorization filter that allows access when the subject has any one of the mapped roles.
 *
 */
public class NbuRolesAuthorizationFilter extends RolesAuthorizationFilter {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(NbuRolesAuthorizationFilter.class);

	/**
	 * Grants access when the subject holds at least one mapped role, unlike the base filter, which
	 * needs all of them. A null or empty role mapping always allows access.
	 */
	@Override
	public boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) throws IOException {

		Subject subject = getSubject(request, response);
		String[] rolesArray = (String[]) mappedValue;
		// Logs the principal before any role check; a subject with no principal is logged as null.
		LOGGER.debug("Checking access for principal: " + subject.getPrincipal());

		if ( rolesArray == null || rolesArray.length == 0 ) {
            //no roles specified, so nothing to check - allow access.
            return true;
        }
        else {
	        return subjectHasRole( subject, rolesArray );
	    }
	}
	
	private boolean subjectHasRole(Subject subject, String[] rolesArray) {
		LOGGER.debug("Checking if the subject " + subject.toString() + " has required roles");
		// hasRoles returns one flag per requested role, in the same order as rolesArray.
		boolean[] hasRoles = subject.hasRoles(Arrays.asList(rolesArray));
		
		boolean isAllowed = false;
		// Stops at the first held role; the result is false only when every flag is false.
		for ( boolean hasRole : hasRoles ) {
			if ( hasRole ) {
				isAllowed = true;
				break;
			}
		}
		
		return isAllowed;
	}
}
