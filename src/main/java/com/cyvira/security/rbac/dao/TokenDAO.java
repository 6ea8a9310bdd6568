package com.cyvira.security.rbac.dao;

import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.model.TokenInfo;

import java.sql.Timestamp;
import java.util.List;

public interface TokenDAO {
	void storeAccessToken(TokenInfo tokenInfo);
	
	TokenInfo readAccessToken(String accessToken);
	
	void updateAccessToken(TokenInfo tokenInfo);
	
	void deleteAccessToken(TokenInfo tokenInfo);

	/*
	 * @param expiryTime specify expiry time
	 * @return number of tokens expired before expiry time
	 */
	long getExpiredTokenCount(Timestamp expiryTime) throws ServiceException;

	/*
	 * @param expiryTime specify expiry time
	 * removes tokens which are expired before expiry time and for
	 * machines only
	 */
	void deleteCertExpiredTokens(Timestamp expiryTime);

	/*
	 * @param expiryTime specify expiry time
	 * removes tokens which are expired before expiry time and for
	 * users only
	 */
	void deleteUserExpiredTokens(Timestamp expiryTime);

	/* 
	 * All users tokens will be removed
	 */
	int deleteAllUsersToken();

	/**
	 * Removes tokens belonging to the listed user ids.
	 */
	void deleteSomeUsersToken(List<Integer> userIds);

	/**
	 * Removes tokens belonging to users identified through the given token records.
	 */
	void deleteSomeUsersTokenUsingTokenInfos(List<TokenInfo> tokenInfos);

	/**
	 * Removes every token, user and machine alike.
	 */
	void deleteAllTokens();
}
