package com.cyvira.rbac.security.service;

import com.cyvira.security.rbac.model.User;

/**
 * Finds, creates, saves and removes User entities by username.
 */
public interface UserService {

	public abstract User findByUsername(String username);

	public abstract User addUser(User user);
	
	public abstract User setUser(User user);

	public abstract void removeUser(User user);

}
