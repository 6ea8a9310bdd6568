package com.cyvira.rbac.security.dao;

import com.cyvira.rbac.util.PrincipalSearchParam;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserGroupDetails;

import java.util.List;
import java.util.Map;

/**
 * Handles persistence of user identities.
 *
 */
public interface UserDAO {

    /**
     * Finds user identity by name.
     *
     * @param username name
     *
     * @return the found user identity
     */
    User findByUsername(String username);

    /**
     * Creates the specified user.
     *
     * @param user the specified user
     *
     * @return the created user
     */
    User createUser(User user);

    /**
     * Updates the specified user.
     *
     * @param user the specified user
     *
     * @return the updated user
     */
    User updateUser(User user);

    /**
     * Deletes the specified user.
     *
     * @param user the specified user
     */
    void deleteUser(User user);

    /**
     * Searches users based on the supplied parameters.
     *
     * @param searchParams map containing key-value pair of search parameter name and it's value.
     *
     * @return List of matching the user object.
     */
    List<User> findUser(Map<PrincipalSearchParam, Object> searchParams);

    /**
     * Store the user group information.
     *
     * @param userGroup User group object.
     *
     * @return User group object.
     */
    UserGroupDetails storeUserGroupDetails(UserGroupDetails userGroup);

    /**
     * Fetch the user group based on the provided search parameters.
     *
     * @param searchParam Search parameters to filter the user group.
     *
     * @return the matching user group.
     */
    UserGroupDetails getUserGroup(Map<PrincipalSearchParam, Object> searchParam);

    /**
     * Update the user group.
     *
     * @param userGroup User group object.
     *
     * @return Updated User group object.
     */
    UserGroupDetails updateUserGroup(UserGroupDetails userGroup);
}
