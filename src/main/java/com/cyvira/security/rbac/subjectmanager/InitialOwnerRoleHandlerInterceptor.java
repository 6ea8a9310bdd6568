/*
 * Runs before the handler. It collects role ids from every occurrence of the header, checks them
 * against the current authorization context, and publishes the resulting set as a request
 * attribute. Every rejection surfaces as InvalidInputException 8012 thrown out of preHandle,
 * rather than as a false return.
 */
package com.cyvira.security.rbac.subjectmanager;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Reads the requested initial owner roles from the x-cyvira-initial-owner-role header and
 * stores them as a request attribute. Roles that the principal does not hold are rejected with
 * error 8012.
 */
public class InitialOwnerRoleHandlerInterceptor extends HandlerInterceptorAdapter {
    private static final ILogger LOGGER = LoggerFactory.getLogger(InitialOwnerRoleHandlerInterceptor.class);

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // The servlet API may return null here when the container denies header access;
        // extractRoleIds treats that as no roles.
        Enumeration<String> allHeaders = request.getHeaders("x-cyvira-initial-owner-role");
        Set<Integer> roleIds = extractRoleIds(allHeaders);
        if (!validRoles(roleIds)) {
            throw new InvalidInputException(8012);
        }
        // The attribute is set even when no header was sent, so downstream code sees an empty set
        // rather than a missing attribute.
        request.setAttribute("initialOwnerRoles", roleIds);
        return super.preHandle(request, response, handler);
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        super.postHandle(request, response, handler, modelAndView);
    }

    private Set<Integer> extractRoleIds(Enumeration<String> allHeaders) throws InvalidInputException {
        Set<Integer> allRoleIds = new HashSet<>();
        if (allHeaders == null) {
            return allRoleIds;
        }

        while (allHeaders.hasMoreElements()){
            String commaSepRoleIds = allHeaders.nextElement();
            // An empty header value is rejected, not read as "no roles".
            if (commaSepRoleIds == null || commaSepRoleIds.isEmpty()) {
                throw new InvalidInputException(8012);
            }
            // The regex absorbs spaces around commas, and the limit of -1 keeps trailing empty
            // pieces. So "1, 2" gives [1, 2], while "1,2," leaves an empty piece that fails
            // parseInt and becomes error 8012. Values outside the int range also fail parsing, and
            // repeated ids collapse in the set.
            String[] roleIds = commaSepRoleIds.split("\\s*,\\s*", -1);
            for (String r : roleIds) {
                try {
                    allRoleIds.add(Integer.parseInt(r.trim()));
                } catch (NumberFormatException e) {
                    throw new InvalidInputException(8012);
                }
            }
        }
        return allRoleIds;
    }

    /**
     * Valid Role Ids must belong to the Principal.
     */
    private boolean validRoles(Set<Integer> roleIds) {
        // Without an authorization context, only a request that names no roles passes.
        if (authorizationSubjectManager.getAuthorizationContext() == null) {
            LOGGER.info("Authorization context is null");
            return roleIds.isEmpty();
        }
        List<Integer> authorizedRoleIds = authorizationSubjectManager.getAuthorizationContext().getRoleIds();
        // An empty request set always passes containsAll.
        if (!authorizedRoleIds.containsAll(roleIds)) {
            return false;
        }

        return true;
    }
}
