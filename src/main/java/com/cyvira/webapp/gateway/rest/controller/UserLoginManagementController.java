/*
 * Exposes user-account endpoints under /users, guarded by RBAC annotations: unlocking users,
 * listing locked users and reading password expiry data. Each handler forwards to
 * UserLoginManagementService and wraps the result in a ResponseEntity. The two administrative
 * handlers require listed operations, while the expiry read is marked as needing none.
 */
package com.cyvira.webapp.gateway.rest.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.webapp.gateway.dto.LockedUserDto;
import com.cyvira.webapp.gateway.dto.UserInfoDto;
import com.cyvira.webapp.gateway.dto.UserUnlockInfoDTO;
import com.cyvira.webapp.gateway.service.UserLoginManagementService;

import java.util.Collection;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class contains APIs for managing user
 * 
 *
 */
@RestController
@RequestMapping("/users")
@AuthorizationNamespace(objectNamespace = { "SECURITY", "USERS", "USER-SESSIONS" })
public class  UserLoginManagementController {

	// Does all the work, and the controller only adds status codes.
	@Autowired
	private UserLoginManagementService userLoginManagementService;
	
	// Matches the class-level mapping, and the other constants are handler paths, so full paths
	// look like /users/locked-users.
	public static final String USERS_PREFIX = "/users";
	public static final String GET_LOCKED_USERS_URL = "/locked-users";
    public static final String USERS_INFO_URL = "/user-info";
    public static final String UNLOCK_USERS = "/unlock";

	
	/**
	 * Unlocks the given users
	 * 
	 */	
    @PostMapping(value = UNLOCK_USERS, produces = "application/vnd.cyvira+json",
			consumes = "application/vnd.cyvira+json")	
    @VersionedResource(from = "3.0")
	@RequiresOperation(operation = { "OPERATIONS", "SECURITY", "USERS", "USER-SESSIONS", "UNLOCK" })
	public ResponseEntity<Void> unlockUsers(@Valid @RequestBody UserUnlockInfoDTO unlockUsersInfoList) throws ServiceException {
        // Unlocks the users described in the validated body; success returns 204 with no body.
        userLoginManagementService.unlockUsers(unlockUsersInfoList);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }
    
    /**
	 * Returns the list of locked CyviRa users
	 * 
	 * @return ResponseEntity
	 */
	@RequiresOperation(operation = { "OPERATIONS", "SECURITY", "USERS", "USER-SESSIONS", "VIEW-LOCKED-USERS" })
	@GetMapping(value = GET_LOCKED_USERS_URL, produces = { "application/json",
			"application/vnd.cyvira+json" })
	@VersionedResource(from = "3.0")
	public @ResponseBody ResponseEntity<Collection<LockedUserDto>> listLockedCyviRaUsers() {
        // Returned unchanged with 200, so an empty collection yields 200 with an empty list.
        Collection<LockedUserDto> userInfoList = userLoginManagementService.listLockedUsers();
        return new ResponseEntity<>(userInfoList, HttpStatus.OK);
    }
    
    /**
	 * Returns the user password expiration date and time
	 * 
	 * @return ResponseEntity
	 */
	@RequiresNoOperation
	@GetMapping(value = USERS_INFO_URL, produces = { "application/json",
			"application/vnd.cyvira+json" })
	@VersionedResource(from = "3.0")
	public @ResponseBody ResponseEntity<UserInfoDto> getTimeUntilPasswordExpires() {
		// The only handler here marked @RequiresNoOperation, so callers need none of the
		// operations listed on the other two handlers.
		UserInfoDto oUserInfo = userLoginManagementService.getUserPasswordExpirationData();
		return new ResponseEntity<>(oUserInfo, HttpStatus.OK);
	}
	
}
