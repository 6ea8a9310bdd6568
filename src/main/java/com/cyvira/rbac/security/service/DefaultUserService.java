/*
 * Reads and writes User entities through UserDAO in a Spring transaction. Each method first checks
 * its argument with commons-lang Validate and then delegates to the DAO. setUser is an upsert that
 * is keyed on username.
 */
package com.cyvira.rbac.security.service;

import com.cyvira.rbac.security.dao.UserDAO;
import com.cyvira.security.rbac.model.User;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DefaultUserService implements UserService {

    @Autowired
    private UserDAO userDAO;

    @Override
    public User findByUsername(String username) {
        // notBlank throws NullPointerException for null, and IllegalArgumentException for an empty
        // or whitespace-only name.
        Validate.notBlank(username, "username is required.");
        return getUserDao().findByUsername(username);
    }

    private UserDAO getUserDao() {
        return userDAO;
    }

    @Override
    public User addUser(User user) {
        Validate.notNull(user, "user required to persist");

        return getUserDao().createUser(user);
    }

    @Override
    public User setUser(User user) {
        Validate.notNull(user, "User is required to save");

        // If no user has this username, the user is created; otherwise the DAO updates using the
        // passed user, not the one that was found.
        User existingUser = findByUsername(user.getUsername());
        if (existingUser == null) {
            return addUser(user);
        } else {
            return getUserDao().updateUser(user);
        }
    }

    @Override
    public void removeUser(User user) {
        Validate.notNull(user, "User required to delete");

        getUserDao().deleteUser(user);
    }

}
