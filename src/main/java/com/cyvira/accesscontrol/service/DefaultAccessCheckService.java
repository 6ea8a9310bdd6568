/*
 * Answers a batch of access check requests for the calling user and returns only the granted pairs
 * under a freshly generated id. The global access control client checks each pair first. Denied
 * pairs flagged to check all descendants are then checked through the managed object database DAO
 * using the caller's role ids. A caller with no role ids gets the new result back without any pair
 * being checked.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.kernel.dao.CheckAccessDao;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.dto.AccessCheckDataDto;
import com.cyvira.accesscontrolclient.dto.CheckAccessPair;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class DefaultAccessCheckService implements AccessCheckService {

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    @Qualifier("globalAccessControlClient")
    private AccessControlClient accessControlClient;

    @Autowired
    @Qualifier("managedObjectDatabaseDao")
    private CheckAccessDao checkAccessDao;

    @Override
    public AccessCheckDataDto checkAccess(AccessCheckDataDto dto) {
        AccessCheckDataDto accessCheckedData = new AccessCheckDataDto();
        // Every response gets a new random UUID as its id, including the early return for a caller
        // without roles.
        accessCheckedData.setId(UUID.randomUUID().toString());

        /*
         * Role Ids of the caller, taken from the authorization context.
         */
        NBUAuthorizationContext authorizationContext = authorizationSubjectManager.getAuthorizationContext();
        List<Integer> roleIds = authorizationContext.getRoleIds();
        if (roleIds.isEmpty()) {
            // With no role ids nothing is checked, so the result holds no pairs added here.
            return accessCheckedData; // Empty result
        }

        /*
         * Check the authorization through the access control client.
         */
        List<CheckAccessPair> allAuthorizationRequests = dto.getCheckAccessPairs();
        List<CheckAccessPair> authorized = filterPairs(allAuthorizationRequests);
        //All rows are authorized
        if (allAuthorizationRequests.size() == authorized.size()) {
            // Equal sizes mean the client granted every pair, so the database is skipped; for
            // example, 3 requests with 3 granted return at once.
            accessCheckedData.setCheckAccessPairs(authorized);
            return accessCheckedData;
        }

        //Some rows require lookup in the database.
        accessCheckedData.getCheckAccessPairs().addAll(authorized);

        //Eliminate rows that do not request check all descendant authorization.
        List<CheckAccessPair> allDescendantRequests = new ArrayList<>(allAuthorizationRequests);
        // removeAll drops every pair equal to a granted one, leaving the denied pairs. For
        // example, requests A, B and C with only A granted leave B and C, and only those flagged
        // check-all-descendants go to the DAO.
        allDescendantRequests.removeAll(authorized);
        List<CheckAccessPair> deepCheckCandidates = allDescendantRequests.stream()
                .filter(pair -> pair.isCheckAllDescendants())
                .collect(Collectors.toList());
        //CheckAllDescendants authorization
        accessCheckedData.getCheckAccessPairs().addAll(checkAllDescendants(deepCheckCandidates, roleIds));

        // Client-granted pairs come first, followed by the pairs the DAO grants.
        return accessCheckedData;
    }

    private List<CheckAccessPair> filterPairs(List<CheckAccessPair> authRequests) {
        // The authorization context is fetched again for each pair instead of reusing the one read
        // in checkAccess.
        return authRequests.stream()
                .filter(accessPair -> accessControlClient.checkAccess(accessPair.getOperationId(),
                        accessPair,
                        authorizationSubjectManager.getAuthorizationContext()))
                .collect(Collectors.toList());
    }

    private List<CheckAccessPair> checkAllDescendants(List<CheckAccessPair> authRequests, List<Integer> roleIds) {
        // Each candidate is checked on its own against the database with the caller's role ids,
        // and pairs for which it returns true are kept.
        return authRequests.stream()
                .filter(accessPair -> checkAccessDao.checkAllDescendants(accessPair, roleIds))
                .collect(Collectors.toList());
    }
}
