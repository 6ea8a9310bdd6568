/*
 * Persists and queries authentication records, users and groups through the injected JPA
 * EntityManager, building most lookups with the Criteria API. Users are found by user name or by
 * identity-provider id within a domain. Domain type "vx" is compared exactly and every other type
 * case-insensitively, and storeUser and updateUser lowercase non-"vx" domains so stored rows suit
 * that match. Groups are always matched case-insensitively. listActiveUserTokens returns user
 * authentications whose token expires at or after now, while the expired-token queries return
 * TokenInfo rows expiring strictly before a given time. migratePrincipalsToStringIds rewrites
 * principal ids of type 1 into the type 2 / -1 form that the id lookups filter on.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.AuthenticationDetails;
import com.cyvira.security.rbac.model.CertificateAuthenticationDetails;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserAuthenticationDetails;
import com.cyvira.security.rbac.model.UserGroupDetails;
import com.cyvira.security.rbac.model.at.identification.AtGroupPrincipalIdentification;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Repository;

/**
 * This class opens no transaction itself, so persist, remove, flush, refresh and executeUpdate
 * rely on one already active in the caller.
 */
@Repository
public class AuthenticationDAOImpl implements AuthenticationDao, GroupAuthenticationSupport {
    /**
     * Despite the suffix, these strings are entity attribute names used in criteria paths and in
     * the JPQL text built by migratePrincipalsToStringIds, so each must match a mapped attribute
     * of User, UserGroupDetails or their nested atId.
     */
    private static final String DOMAIN_TYPE_QUERY_PARAM = "domainType";
    private static final String DOMAIN_NAME_QUERY_PARAM = "domain";
    private static final String USERNAME_QUERY_PARAM = "username";
    private static final String AT_ID_QUERY_PARAM = "atId";
    private static final String USER_ID_STR_QUERY_PARAM = "userIdStr";
    private static final String USER_ID_TYPE_QUERY_PARAM = "userIdType";
    private static final String USER_ID_INT_QUERY_PARAM = "userIdInt";
    private static final String GROUP_DOMAIN_NAME_QUERY_PARAM = "groupDomain";
    private static final String GROUP_ID_STR_QUERY_PARAM = "groupIdStr";
    private static final String GROUP_ID_INT_QUERY_PARAM = "groupIdInt";
    private static final String GROUP_ID_TYPE_QUERY_PARAM = "groupIdType";
    /**
     * Package-visible attribute name for the expiry time, reached through tokenInfo in
     * listActiveUserTokens.
     */
    static final String EXPIREAT_ENTITY_ATTRIBUTE = "expiresAt";

    private static final ILogger LOGGER = LoggerFactory.getLogger(AuthenticationDAOImpl.class);
    
    /**
     * Container-injected and shared by every method, so returned entities belong to the caller's
     * persistence context.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Stores authentication details for a user or client
     *
     * @return the stored details
     */
    @Override
    public AuthenticationDetails storeAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        // A null argument fails here with IllegalArgumentException before anything is persisted.
        Validate.isTrue(authenticationDetails != null, "authentication details can not be null");

        // Certificate details are persisted unchanged. Any other details are cast to
        // UserAuthenticationDetails, so they must be of that type.
        if (!authenticationDetails.isCertificate()){
            handleUserAuthentication(authenticationDetails);
        }
        // The argument itself becomes managed and is returned, not a copy.
        entityManager.persist(authenticationDetails);
        return authenticationDetails;
    }

    // ==================================================
    //	Certificate configuration specific methods
    // ==================================================

    //as a user authentication detail always has a user associated with it.
    private void handleUserAuthentication(AuthenticationDetails authenticationDetails) {
        // Precondition: the details are UserAuthenticationDetails and the principal is a User, or
        // a ClassCastException is thrown.
        UserAuthenticationDetails userAuth = (UserAuthenticationDetails) authenticationDetails;
        User principal = (User) userAuth.getPrincipal();
        // Replaces the principal with the User loaded by its identity key. If no such row exists,
        // find returns null and the details are stored with no user.
        User user = entityManager.find(User.class, principal.getIdentityKey());
        userAuth.setUser(user);
    }

    @Override
    public void deleteAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        try {
            //if the record is null, throw exception.
            Validate.isTrue(authenticationDetails != null, "cannot delete a null authentication details.");
            // Null is rejected inside the try, so that failure is also logged. flush forces the
            // delete now, so a database error surfaces here, is logged at debug and rethrown
            // unchanged.
            entityManager.remove(authenticationDetails);
            entityManager.flush();
        } catch (Exception e) {
            LOGGER.debug("Error flushing authentication details: ", e);
            throw e;
        }
    }

    @Override
    public AuthenticationDetails getAuthenticationDetails(int authenticationId) {
        // Returns null when no row has this id.
        return entityManager.find(AuthenticationDetails.class, authenticationId);
    }

    @Override
    public List<AuthenticationDetails> getCertificateAuthenticationDetailsBySubject(String subject) {
        // Stays empty only if the query never runs to completion.
        List<AuthenticationDetails> detailsList = Collections.emptyList();
        try {
            // A blank or null subject throws IllegalArgumentException, which the RuntimeException
            // branch logs and rethrows.
            Validate.isTrue(StringUtils.isNotBlank(subject), "Cannot get auth details for a null subject.");
            CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
            CriteriaQuery<CertificateAuthenticationDetails> cq = criteriaBuilder.createQuery(CertificateAuthenticationDetails.class);
            Root<CertificateAuthenticationDetails> authDet = cq.from(CertificateAuthenticationDetails.class);
            // Every certificate row whose subject equals the argument is returned, so one subject
            // may yield several details.
            cq.where(criteriaBuilder.equal(authDet.get("subject"), subject));
            Query query = entityManager.createQuery(cq);
            detailsList = query.getResultList();
        } catch (NoResultException e) {
            LOGGER.debug("Returning an empty list!");
        } catch (RuntimeException e) {
            LOGGER.debug("Error fetching certificate authentication record: ", e);
            throw e;
        }
        return detailsList;
    }
    
    // ==================================================
    //	User authentication specific methods
    // ==================================================

    @Override
    public User getUserByUserName(LoginInfo loginInfo) {
        Validate.isTrue(loginInfo != null, "Get user requires a loginInfo.");
        User returnUser = null;
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<User> criteriaQuery = criteriaBuilder.createQuery(User.class);
        Root<User> user = criteriaQuery.from(User.class);
        List<Predicate> predicates = new ArrayList<>();
        // The user name is compared without lowering in both branches. Only the domain fields
        // change with the domain type.
        predicates.add(criteriaBuilder.equal(user.get(USERNAME_QUERY_PARAM), loginInfo.getUserName()));
        // Precondition: the domain type and domain name are non-null. With type "VX", lowering
        // gives "vx", so domain and type must equal the stored values exactly. With type "LDAP"
        // and domain "Corp", the query compares lower(domain) = "corp" and lower(domainType) =
        // "ldap".
        if ("vx".equals(loginInfo.getDomainType().toLowerCase())) {
            predicates.add(criteriaBuilder.equal(user.get(DOMAIN_NAME_QUERY_PARAM), loginInfo.getDomainName()));
            predicates.add(criteriaBuilder.equal(user.get(DOMAIN_TYPE_QUERY_PARAM), loginInfo.getDomainType()));
        } else {
            predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(user.get(DOMAIN_NAME_QUERY_PARAM)),
                    loginInfo.getDomainName().toLowerCase()));
            predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(user.get(DOMAIN_TYPE_QUERY_PARAM)),
                    loginInfo.getDomainType().toLowerCase()));
        }

        criteriaQuery.where(predicates.toArray(new Predicate[0]));
        TypedQuery<User> query = entityManager.createQuery(criteriaQuery);
        List<User> resultList = query.getResultList();
        // With no ordering, the row taken from several matches is unspecified. No match returns
        // null.
        if (resultList != null && !resultList.isEmpty()) {
            returnUser = resultList.get(0);
        }
        return returnUser;
    }

    @Override
    public User getUserByIdentityProviderId(User user) {
        Validate.isTrue(user != null, "Get user requires a user.");
        User returnUser = null;
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<User> criteriaQuery = criteriaBuilder.createQuery(User.class);
        Root<User> from = criteriaQuery.from(User.class);
        List<Predicate> predicates = new ArrayList<>();
        // The same exact / case-insensitive split as getUserByUserName, keyed on the probe user's
        // domain type, which must be non-null.
        if ("vx".equals(user.getDomainType().toLowerCase())) {
            predicates.add(criteriaBuilder.equal(from.get(DOMAIN_NAME_QUERY_PARAM), user.getDomain()));
            predicates.add(criteriaBuilder.equal(from.get(DOMAIN_TYPE_QUERY_PARAM), user.getDomainType()));
        } else {
            predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(from.get(DOMAIN_NAME_QUERY_PARAM)),
                    user.getDomain().toLowerCase()));
            predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(from.get(DOMAIN_TYPE_QUERY_PARAM)),
                    user.getDomainType().toLowerCase()));
        }
        // Matches the principal id string from the probe's atId.
        predicates.add(criteriaBuilder.equal(from.get(AT_ID_QUERY_PARAM).get(USER_ID_STR_QUERY_PARAM),
                user.getAtId().getPrincipalId()));
        // Only rows with type 2 and integer id -1 match. This is the form written by
        // migratePrincipalsToStringIds, so rows of type 1 are not found until migrated.
        predicates.add(criteriaBuilder.equal(from.get(AT_ID_QUERY_PARAM).get(USER_ID_TYPE_QUERY_PARAM), Integer.valueOf(2)));
        predicates.add(criteriaBuilder.equal(from.get(AT_ID_QUERY_PARAM).get(USER_ID_INT_QUERY_PARAM), Integer.valueOf(-1)));

        criteriaQuery.where(predicates.toArray(new Predicate[0]));
        TypedQuery<User> query = entityManager.createQuery(criteriaQuery);
        List<User> resultList = query.getResultList();
        if (resultList != null && !resultList.isEmpty()) {
            returnUser = resultList.get(0);
        }
        return returnUser;
    }

    @Override
    public User storeUser(User user) {
        Validate.isTrue(user != null, "Can not save null User.");
        // Lowercasing non-"vx" users keeps stored values in the form the case-insensitive lookups
        // compare. For example, type "LDAP" with domain "Corp" is saved as "ldap" / "corp".
        if (!"vx".equals(user.getDomainType().toLowerCase())) {
            //except for VX user always save domain and domain type in lower case.
            user.setDomain(user.getDomain().toLowerCase());
            user.setDomainType(user.getDomainType().toLowerCase());
        }
        entityManager.persist(user);
        // Reloads the new row so the returned user carries its state as stored.
        entityManager.refresh(user);
        return user;
    }

    @Override
    public User updateUser(User user) {
        Validate.isTrue(user != null, "Can not update a null user");
        // Same lowercasing rule as storeUser, applied before the changes are written.
        if (!"vx".equals(user.getDomainType().toLowerCase())) {
            //except for VX user always update domain and domain type in lower case.
            user.setDomain(user.getDomain().toLowerCase());
            user.setDomainType(user.getDomainType().toLowerCase());
        }
        entityManager.persist(user);
        // refresh overwrites the entity from the database, so this flush must come first. Without
        // it, the pending changes, lowercasing included, would be discarded.
        entityManager.flush();
        entityManager.refresh(user);
        return user;
    }

    // ==================================================
    //	Group authentication specific methods
    // ==================================================

    @Override    
    public UserGroupDetails getDefaultAdministratorsGroup() {
        // An unsaved probe group built from fixed values. Only its domain, domain type and atId
        // principal id ("0") affect the lookup.
        UserGroupDetails group = new UserGroupDetails("rbac_admin",
                "access_control", "cyvira", new AtGroupPrincipalIdentification("0"));
        
        return getGroupByIdentityProviderId(group);
    }
    
    @Override
    public UserGroupDetails getGroupByIdentityProviderId(UserGroupDetails group) {
        Validate.isTrue(group != null, "Get group requires a group.");
        UserGroupDetails returnGroup = null;
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<UserGroupDetails> criteriaQuery = criteriaBuilder.createQuery(UserGroupDetails.class);
        Root<UserGroupDetails> from = criteriaQuery.from(UserGroupDetails.class);
        List<Predicate> predicates = new ArrayList<>();
        // Unlike users, groups have no "vx" case. Domain and domain type are always compared
        // lowercased, so the probe's values must be non-null.
        predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(from.get(GROUP_DOMAIN_NAME_QUERY_PARAM)),
                group.getDomain().toLowerCase()));
        predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(from.get(DOMAIN_TYPE_QUERY_PARAM)),
                group.getDomainType().toLowerCase()));
        predicates.add(criteriaBuilder.equal(from.get(AT_ID_QUERY_PARAM).get(GROUP_ID_STR_QUERY_PARAM),
                group.getAtId().getPrincipalId()));
        // Same fixed type 2 / -1 filter as for users, so only migrated group rows match.
        predicates.add(criteriaBuilder.equal(from.get(AT_ID_QUERY_PARAM).get(GROUP_ID_TYPE_QUERY_PARAM), Integer.valueOf(2)));
        predicates.add(criteriaBuilder.equal(from.get(AT_ID_QUERY_PARAM).get(GROUP_ID_INT_QUERY_PARAM), Integer.valueOf(-1)));
        criteriaQuery.where(predicates.toArray(new Predicate[0]));
        TypedQuery<UserGroupDetails> query = entityManager.createQuery(criteriaQuery);
        List<UserGroupDetails> resultList = query.getResultList();
        // Takes the first of any matches, in unspecified order. No match returns null.
        if (resultList != null && !resultList.isEmpty()) {
            returnGroup = resultList.get(0);
        }
        return returnGroup;
    }

    @Override
    public List<UserAuthenticationDetails> listActiveUserTokens() {
        try{
            CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
            CriteriaQuery<UserAuthenticationDetails> criteriaQuery = criteriaBuilder.createQuery(UserAuthenticationDetails.class);
            Root<UserAuthenticationDetails> from = criteriaQuery.from(UserAuthenticationDetails.class);
            criteriaQuery.select(from);
            List<Predicate> predicates = new ArrayList<>();
            // A token expiring at exactly the current instant counts as active. The expired-token
            // queries use a strict less-than, so that boundary row is never in both sets when they
            // are given the same time.
            predicates.add(criteriaBuilder.and(
                    criteriaBuilder.greaterThanOrEqualTo(
                            from.get("tokenInfo").<Timestamp>get(EXPIREAT_ENTITY_ATTRIBUTE), new Timestamp(System.currentTimeMillis()))));
            criteriaQuery.where(predicates.toArray(new Predicate[0]));
            TypedQuery<UserAuthenticationDetails> query = entityManager.createQuery(criteriaQuery);
            return query.getResultList();
        }
        catch(Exception e){
            // Only the message text is logged, then the original exception is rethrown.
            LOGGER.debug("Error fetching ActiveUserTokens access token: " + e.getLocalizedMessage());
            throw e;
        }
    }

    @Override
    public UserAuthenticationDetails getUserAuthenticationDetails(int authKey) {
        UserAuthenticationDetails userDetails = null;
        try {
            CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
            CriteriaQuery<UserAuthenticationDetails> criteriaQuery = criteriaBuilder.createQuery(UserAuthenticationDetails.class);
            Root<UserAuthenticationDetails> from = criteriaQuery.from(UserAuthenticationDetails.class);
            // Matches on authKey. Returns null when no row has it, and the first row if several
            // do.
            criteriaQuery.where(criteriaBuilder.equal(from.get("authKey"), authKey));
            TypedQuery<UserAuthenticationDetails> query = entityManager.createQuery(criteriaQuery);
            List<UserAuthenticationDetails> userDetailsList = query.getResultList();
            if (userDetailsList != null && !userDetailsList.isEmpty()) {
                userDetails = userDetailsList.get(0);
            }
            return userDetails;
        } catch (Exception e) {
            // Logged at error level with the key before rethrowing.
            LOGGER.error("Error fetching getUserToken for auth key (AKA session ID): "+authKey, e);
            throw e;
        }
    }

    @Override
    public List<TokenInfo> getTokenInfoListFromIds(List<Integer> sessionIds) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<TokenInfo> criteriaQuery = criteriaBuilder.createQuery(TokenInfo.class);
        Root<TokenInfo> authDet = criteriaQuery.from(TokenInfo.class);
        criteriaQuery.select(authDet);
        Expression<String> parentExpression = authDet.get("authenticationId");
        // Returns the TokenInfo rows whose authenticationId is one of the given ids.
        Predicate parentPredicate = parentExpression.in(sessionIds);
        criteriaQuery.where(parentPredicate);
        TypedQuery<TokenInfo> query = entityManager.createQuery(criteriaQuery);
        return query.getResultList();
    }
    

    @Override
    public Long getExpiredUserTokensCount(Timestamp timestamp) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Long> criteriaQuery = criteriaBuilder.createQuery(Long.class);
        Root<TokenInfo> authDet = criteriaQuery.from(TokenInfo.class);
        // A count query with the same filter as getExpiredUserTokens, so the two agree for the
        // same timestamp. getSingleResult gets exactly one row from the count.
        criteriaQuery.select(criteriaBuilder.count(authDet));
        List<Predicate> predicates = getPredicatesForExpiredUserToken(criteriaQuery, criteriaBuilder, authDet, timestamp);
        criteriaQuery.where(predicates.toArray(new Predicate[0]));
        return entityManager.createQuery(criteriaQuery).getSingleResult();
    }

    @Override
    public List<TokenInfo> getExpiredUserTokens(Timestamp timestamp) {

        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<TokenInfo> criteriaQuery = criteriaBuilder.createQuery(TokenInfo.class);
        Root<TokenInfo> authDet = criteriaQuery.from(TokenInfo.class);
        // The predicates embed a subquery created from this criteriaQuery, so they must be applied
        // to the same query they were built with.
        List<Predicate> predicates = getPredicatesForExpiredUserToken(criteriaQuery, criteriaBuilder, authDet, timestamp);
        criteriaQuery.where(predicates.toArray(new Predicate[0]));
        criteriaQuery.select(authDet);

        TypedQuery<TokenInfo> typedQuery = entityManager.createQuery(criteriaQuery);
        return typedQuery.getResultList();
    }

    /**
     * Builds one predicate: expiresAt < timestamp AND authenticationId IN (authKey of every
     * UserAuthenticationDetails). TokenInfo rows whose authenticationId is no user's authKey are
     * therefore never counted as expired. A row expiring exactly at the timestamp is not expired.
     */
    private List<Predicate> getPredicatesForExpiredUserToken(CriteriaQuery criteriaQuery, CriteriaBuilder criteriaBuilder,
            Root<TokenInfo> authDet, Timestamp timestamp) {
        // subquery to get all User Auth Keys
        Subquery<Integer> subQuery = makeSubQueryToGetUserKeys(criteriaQuery);

        List<Predicate> predicates = new ArrayList<>();
        Expression<Timestamp> parentExpression = authDet.get("expiresAt");
        predicates.add(criteriaBuilder.and(criteriaBuilder.lessThan(parentExpression, timestamp),
                criteriaBuilder.in(authDet.get("authenticationId")).value(subQuery)));
        return predicates;
    }

    /*
     * select authKey from UserAuthenticationDetails
     * 
     */
    private Subquery<Integer> makeSubQueryToGetUserKeys(CriteriaQuery criteriaQuery) {
        // A Subquery is tied to the CriteriaQuery that creates it, which is why the caller's query
        // is passed in.
        Subquery<Integer> subQuery = criteriaQuery.subquery(Integer.class);
        Root<UserAuthenticationDetails> userAuthRoot = subQuery.from(UserAuthenticationDetails.class);
        subQuery.select(userAuthRoot.get("authKey"));
        return subQuery;
    }

    @Override
    public List<UserAuthenticationDetails> listActiveUserSessionsOrderedByLastLoggedInAtAsc(Integer userKey) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<UserAuthenticationDetails> criteriaQuery = criteriaBuilder.createQuery(UserAuthenticationDetails.class);
        Root<UserAuthenticationDetails> from = criteriaQuery.from(UserAuthenticationDetails.class);

        List<Predicate> predicates = new ArrayList<>();
        // Filters only on the owning user's key. No expiry condition is applied, so every session
        // row of that user is returned.
        predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(from.get("user").get("userKey")),
                userKey));

        criteriaQuery.where(predicates.toArray(new Predicate[0]));
        // Oldest login first.
        criteriaQuery.orderBy(criteriaBuilder.asc(from.get("lastLoggedInAt")));
        TypedQuery<UserAuthenticationDetails> query = entityManager.createQuery(criteriaQuery);
        List<UserAuthenticationDetails> resultList = query.getResultList();
        // Callers always get a list, never null.
        if (resultList == null) {
            return Collections.emptyList();
        }
        return resultList;
    }

    @Override
    public void migratePrincipalsToStringIds() {
        // Builds JPQL that updates every User whose atId type is 1, setting the type to 2 and the
        // integer id to -1, and assigning the string id from the integer id column in the same
        // statement.
        StringBuilder userQuery = new StringBuilder();
        userQuery.append("UPDATE ").append(User.class.getSimpleName())
            .append(" SET ")
            .append(AT_ID_QUERY_PARAM).append(".").append(USER_ID_TYPE_QUERY_PARAM)
            .append(" = ").append(2)
            .append(", ").append(AT_ID_QUERY_PARAM).append(".").append(USER_ID_INT_QUERY_PARAM)
            .append(" = -1")
            .append(", ").append(AT_ID_QUERY_PARAM).append(".").append(USER_ID_STR_QUERY_PARAM)
            .append(" = ").append(AT_ID_QUERY_PARAM).append(".").append(USER_ID_INT_QUERY_PARAM)
            .append(" WHERE ").append(AT_ID_QUERY_PARAM).append(".").append(USER_ID_TYPE_QUERY_PARAM)
            .append(" = ").append(1);
        // A bulk update runs directly in the database and bypasses managed entities, so User
        // instances already loaded in this context keep their old atId values.
        int queryResult = entityManager.createQuery(userQuery.toString()).executeUpdate();
        LOGGER.debug("Migrated " + queryResult + " user principals to string IDs.");

        // The same rewrite for groups, using the group id attributes.
        StringBuilder userGroupDetailsQuery = new StringBuilder();
        userGroupDetailsQuery.append("UPDATE ").append(UserGroupDetails.class.getSimpleName())
            .append(" SET ")
            .append(AT_ID_QUERY_PARAM).append(".").append(GROUP_ID_TYPE_QUERY_PARAM)
            .append(" = ").append(2)
            .append(", ").append(AT_ID_QUERY_PARAM).append(".").append(GROUP_ID_INT_QUERY_PARAM)
            .append(" = -1")
            .append(", ").append(AT_ID_QUERY_PARAM).append(".").append(GROUP_ID_STR_QUERY_PARAM)
            .append(" = ").append(AT_ID_QUERY_PARAM).append(".").append(GROUP_ID_INT_QUERY_PARAM)
            .append(" WHERE ").append(AT_ID_QUERY_PARAM).append(".").append(GROUP_ID_TYPE_QUERY_PARAM)
            .append(" = ").append(1);        
        // Runs after the user update and reuses the counter for the group row count.
        queryResult = entityManager.createQuery(userGroupDetailsQuery.toString()).executeUpdate();                          
        LOGGER.debug("Migrated " + queryResult + " group principals to string IDs.");
    }
}
