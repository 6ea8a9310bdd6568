/*
 * Gives voters a helper that reads the subject name from a Shiro subject's principal, which it
 * casts to NBUAuthorizationContext.
 */
package com.cyvira.security.rbac.decision.voter;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import org.apache.shiro.subject.Subject;

public class BasePermissionVoter {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(BasePermissionVoter.class);
	
	String getPrincipal(Subject subject) {
		// A null subject yields a fixed placeholder text instead of a principal lookup.
		if(subject==null) {
			return "unknown principal";
		}
		NBUAuthorizationContext authznCtxt = (NBUAuthorizationContext) subject.getPrincipal();
		return authznCtxt.getSubject();
	}

}
