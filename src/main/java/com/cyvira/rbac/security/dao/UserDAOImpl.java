/*
 * Reads and writes users and user-group records through the JPA entity manager from BaseDao. Both
 * searches build an AND-joined Criteria query from a map of PrincipalSearchParam keys to values,
 * and both first call isVxDomainType, so a non-null map needs a DOMAIN_TYPE entry. Writes
 * lower-case the domain and domain type unless the type is vx in any case. For a type other than
 * exactly vx, the searches lower-case both the column and the value for those fields, so the two
 * sides match.
 */
package com.cyvira.rbac.security.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.util.PrincipalSearchParam;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserGroupDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityNotFoundException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

/**
 * Access methods for the user entity.
 */

@Component
public class UserDAOImpl extends BaseDao implements UserDAO {
    private static final ILogger LOGGER =
            LoggerFactory.getLogger(UserDAOImpl.class);

    /**
     * Attribute name on the User entity matched by findByUsername.
     */
    private static final String USERNAME_QUERY_PARAM = "username";
    /**
     * Used twice: as the prefix that marks a search parameter as a nested lookup, and as the
     * entity attribute whose sub-attribute is then compared.
     */
    private static final String AT_ID_QUERY_PARAM = "atId";

    /**
     * Every failure in the try is logged and replaced by a bare EntityNotFoundException. That
     * includes the IllegalArgumentException for a blank name and the no-result or
     * non-unique-result exception from getSingleResult, so callers cannot tell bad input, no match
     * and several matches apart.
     */
    @Override
    public User findByUsername(String username) {
        User retVal = null;
        try {
            Validate.isTrue((StringUtils.isNotBlank(username)),
                    "user name is required.");

            CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
            CriteriaQuery<User> c = cb.createQuery(User.class);
            Root<User> u = c.from(User.class);
            c.where(cb.equal(u.get(USERNAME_QUERY_PARAM), username));
            TypedQuery<User> q = getEntityManager().createQuery(c);
            retVal = q.getSingleResult();
        } catch (Exception e) {
            LOGGER.error("findByUsername: User with name " + username
                    + " not found");
            throw new EntityNotFoundException();
        }

        return retVal;
    }

    /**
     * A null map sets no where clause and returns every user, while an empty map fails the
     * DOMAIN_TYPE check. Only the case-insensitive branch casts values to String.
     */
    @Override
    public List<User> findUser(Map<PrincipalSearchParam, Object> params) {

        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<User> c = cb.createQuery(User.class);
        Root<User> user = c.from(User.class);

        if (params != null) {
            boolean isVxDomainType = this.isVxDomainType(params);
            List<Predicate> predicates = new ArrayList<>();

            for (Map.Entry<PrincipalSearchParam, Object> param : params
                    .entrySet()) {
                if (param.getKey().getParamName()
                        .startsWith(AT_ID_QUERY_PARAM)) {
                    // Dropping the first five characters removes the four-letter atId prefix and
                    // one separator, so a parameter named atId_x compares the x attribute of atId
                    // with the value.
                    predicates.add(cb.equal(
                            user.get(AT_ID_QUERY_PARAM).get(param.getKey()
                                    .getParamName().substring(5)),
                            param.getValue()));
                } else if (!isVxDomainType
                        && (param.getKey() == PrincipalSearchParam.USER_DOMAIN
                                || param.getKey() == PrincipalSearchParam.DOMAIN_TYPE)) {
                    // Reached only for USER_DOMAIN and DOMAIN_TYPE when the type is not vx;
                    // lowering both sides matches rows whatever their stored case.
                    predicates.add(cb
                            .equal(cb.lower(user.get(param.getKey()
                                    .getParamName())),
                                    ((String) param.getValue()).toLowerCase()));
                } else {
                    predicates
                            .add(cb.equal(user.get(param.getKey().getParamName()),
                                    param.getValue()));
                }
            }
            c.where(predicates.toArray(new Predicate[0]));
        }
        TypedQuery<User> q = getEntityManager().createQuery(c);
        return q.getResultList();
    }

    /**
     * Builds predicates as findUser does, with GROUP_DOMAIN in place of USER_DOMAIN, but skips
     * entries whose value is null or prints as empty. getSingleResult throws JPA's no-result or
     * non-unique-result exception unless exactly one record matches.
     */
    @Override
    public UserGroupDetails getUserGroup(
            Map<PrincipalSearchParam, Object> params) {
        Validate.isTrue((params != null), "search params is required");
        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<UserGroupDetails> c = cb.createQuery(UserGroupDetails.class);
        Root<UserGroupDetails> group = c.from(UserGroupDetails.class);

        if (params != null) {
            boolean isVxDomainType = this.isVxDomainType(params);
            List<Predicate> predicates = new ArrayList<>();
            for (Map.Entry<PrincipalSearchParam, Object> param : params
                    .entrySet()) {
                if (param != null && param.getValue() != null
                        && !param.getValue().toString().isEmpty()) {
                    if (param.getKey().getParamName().startsWith(AT_ID_QUERY_PARAM)) {
                        predicates.add(cb.equal(
                                group.get(AT_ID_QUERY_PARAM).get(param.getKey().getParamName().substring(5)),
                                param.getValue()));
                    } else if (!isVxDomainType && (param.getKey() == PrincipalSearchParam.GROUP_DOMAIN
                            || param.getKey() == PrincipalSearchParam.DOMAIN_TYPE)) {
                        predicates.add(cb.equal(
                                cb.lower(group.get(param.getKey().getParamName())),
                                ((String) param.getValue()).toLowerCase()));
                    } else {
                        predicates.add(cb.equal(
                                group.get(param.getKey().getParamName()),
                                param.getValue()));
                    }
                }
            }
            // If every entry was skipped, the empty array leaves the query unrestricted, so it
            // succeeds only when exactly one group record exists.
            c.where(predicates.toArray(new Predicate[0]));
        }
        TypedQuery<UserGroupDetails> q = getEntityManager().createQuery(c);
        return q.getSingleResult();
    }

    @Override
    public UserGroupDetails storeUserGroupDetails(UserGroupDetails groupDetails) {
        // A null domain type, or a null domain with a non-vx type, throws NullPointerException
        // before persist; createUser and the two update methods behave the same way.
        Validate.isTrue(groupDetails != null,
                "Can not save null groupDetails object");
        //Non-vx domains are stored in lower case
        if (!"vx".equals(groupDetails.getDomainType().toLowerCase())) {
            groupDetails.setDomain(groupDetails.getDomain().toLowerCase());
            groupDetails.setDomainType(groupDetails.getDomainType().toLowerCase());
        }
        getEntityManager().persist(groupDetails);
        return (groupDetails);
    }

    @Override
    public User createUser(User user) {
        Validate.notNull(user, "User is required.");

        //Non-vx domains are stored in lower case
        if (!"vx".equals(user.getDomainType().toLowerCase())) {
            user.setDomain(user.getDomain().toLowerCase());
            user.setDomainType(user.getDomainType().toLowerCase());
        }

        // Exceptions from persist are printed and rethrown, so the caller does not receive the user
        // if the persist failed.
        try {
            getEntityManager().persist(user);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        return (user);
    }

    @Override
    public User updateUser(User user) {
        Validate.isTrue(user != null, "User is required.");

        //Non-vx domains are stored in lower case
        if (!"vx".equals(user.getDomainType().toLowerCase())) {
            user.setDomain(user.getDomain().toLowerCase());
            user.setDomainType(user.getDomainType().toLowerCase());
        }

		// persist makes the entity managed, flush writes the pending change, and refresh then
		// reloads the row so database-set values appear on the returned user; refreshing before
		// the flush would replace the in-memory changes with the stored row.
		getEntityManager().persist(user);
		getEntityManager().flush();
		getEntityManager().refresh(user);
		return user;
    }

    @Override
    public void deleteUser(User user) {

    }

    @Override
    public UserGroupDetails updateUserGroup(UserGroupDetails groupDetails) {
        Validate.isTrue(groupDetails != null, "Group is required.");

        //Non-vx domains are stored in lower case
        if (!"vx".equals(groupDetails.getDomainType().toLowerCase())) {
            groupDetails.setDomain(groupDetails.getDomain().toLowerCase());
            groupDetails.setDomainType(groupDetails.getDomainType().toLowerCase());
        }

		// Same persist, flush, refresh order as updateUser.
		getEntityManager().persist(groupDetails);
		getEntityManager().flush();
		getEntityManager().refresh(groupDetails);
        return (groupDetails);
    }

    /**
     * Throws IllegalArgumentException when DOMAIN_TYPE is absent, and ClassCastException for a
     * non-String value. The match is exact and case-sensitive, so VX or null counts as not vx and
     * switches on case-insensitive domain matching.
     */
    private boolean isVxDomainType(
            Map<PrincipalSearchParam, Object> params) {
        // domain type must be defined
        Validate.isTrue(params.containsKey(PrincipalSearchParam.DOMAIN_TYPE));

        boolean isVxDomainType = false;

        String domainType = (String) params.get(PrincipalSearchParam.DOMAIN_TYPE);
        if(domainType != null && "vx".equals(domainType)) {
            isVxDomainType = true;
        }
        return isVxDomainType;
    }
}
