package com.cyvira.security.rbac.dao;

import com.cyvira.security.rbac.model.AuthenticationDetails;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserAuthenticationDetails;

import java.sql.Timestamp;
import java.util.List;

/**
 * Persistence operations for certificate and user authentication, users, sessions and tokens.
 */
public interface AuthenticationDao {
    // ==================================================
    //	Certificate configuration specific methods
    // ==================================================

    /**
     * Stores authentication details for a user or client
     *
     * @param authenticationDetails
     * @return the stored details
     */
    AuthenticationDetails storeAuthenticationDetails(AuthenticationDetails authenticationDetails);

    /**
     * Deletes authentication details immediately
     *
     */
    void deleteAuthenticationDetails(AuthenticationDetails details);

    /**
     * Returns null when no record has this id.
     */
    AuthenticationDetails getAuthenticationDetails(int authenticationId);

    List<AuthenticationDetails> getCertificateAuthenticationDetailsBySubject(String subjectDN);

    // ==================================================
    //	User authentication specific methods
    // ==================================================

    User getUserByUserName(LoginInfo loginInfo);

    /**
     * Matches on domain, domain type and string principal id; returns null when none is found.
     */
    User getUserByIdentityProviderId(User user);

    User storeUser(User user);

    User updateUser(User user);

    List<UserAuthenticationDetails> listActiveUserTokens();

    List<UserAuthenticationDetails> listActiveUserSessionsOrderedByLastLoggedInAtAsc(Integer userKey);

    UserAuthenticationDetails getUserAuthenticationDetails(int authKey);

    List<TokenInfo> getTokenInfoListFromIds(List<Integer> sessionIds);

    List<TokenInfo> getExpiredUserTokens(Timestamp timestamp);

    /**
     * Counts the same rows that getExpiredUserTokens returns for this timestamp.
     */
    Long getExpiredUserTokensCount(Timestamp timestamp);

    //Iterate Principal ids in RBAC tables to convert interger to corresponding string equivalent.
    void migratePrincipalsToStringIds();
}
