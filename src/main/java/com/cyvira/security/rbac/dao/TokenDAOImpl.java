/*
 * Reads, stores and deletes access-token records through a shared JPA EntityManager. Single-token
 * reads and expiry counts use the Criteria API on TokenInfo, and bulk removal uses native SQL
 * across the authentication tables, keyed by AuthKey. Every bulk delete clears the detail tables
 * first, then AUTH_Access_Token_Details, then AUTH_Authentication_Details. deleteUserExpiredTokens
 * gets expired user tokens from authenticationDao and deletes them through
 * deleteSomeUsersTokenUsingTokenInfos, deleteSomeUsersToken and deleteQuery. It then sends SSE
 * messages for the affected auth ids to the emitters held by sessionEmitter.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.emitter.SessionEmitter;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.security.rbac.service.SseUtility;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * This implements the getter and setter for token details.
 * This is implemented using JPA and native queries on AUTH_Access_Token_Details
 * and its related authentication tables.
 */
@Repository
public class TokenDAOImpl implements TokenDAO {
	private static final ILogger LOGGER = LoggerFactory.getLogger(
			TokenDAOImpl.class);

	/**
	 * Entity attribute that readAccessToken compares with the session token. If it does not match
	 * a TokenInfo field, the query fails, the failure is caught, and readAccessToken returns null.
	 */
	private static final String TOKEN_ID_ENTITY_ATTRIBUTE = "tokenUuid";

	/**
	 * The container injects this EntityManager, and every method here shares it. Native statements
	 * and pending changes reach the database at executeUpdate, at the explicit flush calls, or at
	 * commit.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	@Autowired
	private AuthenticationDao authenticationDao;

	@Autowired
	private SseUtility sseUtility;

	@Autowired
	private SessionEmitter sessionEmitter;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void storeAccessToken(TokenInfo tokenInfo) {
		// Validate.isTrue throws IllegalArgumentException for a null argument, so nothing is
		// persisted.
		Validate.isTrue(tokenInfo != null, "can not save a null token info", new Object[0]);
		entityManager.persist(tokenInfo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TokenInfo readAccessToken(String sessionToken) {
		// A null or blank token is rejected with IllegalArgumentException instead of returning
		// null.
		Validate.isTrue(StringUtils.isNotBlank(sessionToken), "Token value required to read access token", new Object[0]);
		TokenInfo tokenInfo = null;
		try {
			// get access token based on token value
			CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
			CriteriaQuery<TokenInfo> criteriaQuery = criteriaBuilder.createQuery(TokenInfo.class);
			Root<TokenInfo> from = criteriaQuery.from(TokenInfo.class);
			criteriaQuery.where(criteriaBuilder.equal(from.get(TOKEN_ID_ENTITY_ATTRIBUTE), sessionToken));
			TypedQuery<TokenInfo> query = entityManager.createQuery(criteriaQuery);
			// getSingleResult throws when no row matches and when more than one row matches. Both
			// are caught below, so callers get null in either case.
			tokenInfo = query.getSingleResult();

		} catch (Exception e) {
			// Any failure, including no match, is logged only at debug level, and tokenInfo stays
			// null.
			LOGGER.debug("Error reading jwt access token: ", e);
		}

		return tokenInfo;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateAccessToken(TokenInfo tokenInfo) {
		Validate.isTrue(tokenInfo != null, "can not update null token info", new Object[0]);
		entityManager.persist(tokenInfo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteAccessToken(TokenInfo tokenInfo) {
		Validate.isTrue(tokenInfo != null, "can not delete a null token info", new Object[0]);
		// Removes the entity returned by getAuthDetails, not tokenInfo itself. The flush then runs
		// the delete SQL at once, so a failure surfaces inside this call.
		entityManager.remove(tokenInfo.getAuthDetails());
		entityManager.flush();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getExpiredTokenCount(Timestamp timestamp) throws ServiceException {
		// A null timestamp raises ServiceException before any query is built.
		if (Objects.isNull(timestamp)) {
			LOGGER.error("Can not get expired token count as the timestamp is found null.");
			throw new ServiceException();
		}
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> query = criteriaBuilder.createQuery(Long.class);
		Root<TokenInfo> from = query.from(TokenInfo.class);
		query.select(criteriaBuilder.count(from));
		// The comparison is strict. With timestamp 10:00, a token whose expiresAt is 09:59 is
		// counted and one expiring at exactly 10:00 is not.
		query.where(criteriaBuilder.lessThan(from.<Timestamp>get("expiresAt"), timestamp));
		long expiredTokenCount = entityManager.createQuery(query).getSingleResult();
		return expiredTokenCount;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteCertExpiredTokens(Timestamp timestamp) {
		StringBuilder queryString = new StringBuilder("BEGIN ");
		// SELECT INTO #authkeys fills a SQL Server temporary table with AuthKeys whose token
		// expired before the bound time and that have no row in AUTH_User_Authentication_Details.
		// The three deletes below all reuse this one fixed key list.
		queryString.append("SELECT AuthKey INTO #authkeys FROM AUTH_MAIN.AUTH_Access_Token_Details ");
		queryString.append("WHERE AccessTokenExpiryDateTime < ? AND AuthKey NOT IN (SELECT AuthKey FROM AUTH_MAIN.AUTH_User_Authentication_Details);");
		queryString.append("DELETE FROM AUTH_MAIN.AUTH_Cert_Authentication_Details ");
		queryString.append("WHERE AuthKey IN (SELECT AuthKey FROM #authkeys);");
		queryString.append("DELETE FROM AUTH_MAIN.AUTH_Access_Token_Details WHERE AuthKey IN (SELECT AuthKey FROM #authkeys);");
		queryString.append("DELETE FROM AUTH_MAIN.AUTH_Authentication_Details WHERE AuthKey IN (SELECT AuthKey FROM #authkeys);");
		queryString.append(" END");
		Query nativeQuery = entityManager.createNativeQuery(queryString.toString());
		// Binds the timestamp to the single positional ? in the SELECT.
		nativeQuery.setParameter(1, timestamp);
		// The cert details, access-token and authentication rows are removed in that order for the
		// same keys. executeUpdate needs an active transaction.
		nativeQuery.executeUpdate();
		entityManager.flush();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteUserExpiredTokens(Timestamp time) {
		String who = "deleteUserExpiredTokens: ";
		if (LOGGER.isDebugEnabled()) {
			// This count query is an extra database call made only when debug logging is on.
			Long count = authenticationDao.getExpiredUserTokensCount(time);
			LOGGER.debug(who + "Total User tokens: " + count);
		}
		List<TokenInfo> tokenInfos = authenticationDao.getExpiredUserTokens(time);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "Total Token Info count: " + tokenInfos.size());
		}
		// An empty result skips both the deletes and the SSE notification.
		if (!tokenInfos.isEmpty()) {
			this.deleteSomeUsersTokenUsingTokenInfos(tokenInfos);

			Map<String, SseEmitter> emitters = sessionEmitter.getEmitters();
			// The notification is sent only after the database delete has returned without an
			// exception. It goes to the auth ids taken from the deleted TokenInfo list.
			sseUtility.sendSseResponses(sseUtility.getAllAuthIdsFromTokens(tokenInfos), emitters, false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int deleteAllUsersToken() {
		StringBuilder queryString = new StringBuilder("BEGIN ");
		// Selects every AuthKey that has a user-authentication row. Tokens with only cert
		// authentication keep their rows.
		queryString.append("SELECT AuthKey INTO #authkeys FROM AUTH_MAIN.AUTH_User_Authentication_Details;");
		queryString.append("DELETE FROM AUTH_MAIN.AUTH_Group_Authentication_Details ");
		queryString.append("WHERE AuthKey IN (SELECT AuthKey FROM #authkeys);");
		queryString.append("DELETE FROM AUTH_MAIN.AUTH_User_Authentication_Details ");
		queryString.append("WHERE AuthKey IN (SELECT AuthKey FROM #authkeys);");
		queryString.append("DELETE FROM AUTH_MAIN.AUTH_Access_Token_Details WHERE AuthKey IN (SELECT AuthKey FROM #authkeys);");
		queryString.append("DELETE FROM AUTH_MAIN.AUTH_Authentication_Details WHERE AuthKey IN (SELECT AuthKey FROM #authkeys);");
		queryString.append(" END");

		int deletedEntities = 0;
		Query nativeQuery = entityManager.createNativeQuery(queryString.toString());

		try {
			// execute delete of all user tokens
			deletedEntities = nativeQuery.executeUpdate();
		} catch (Exception e) {
			LOGGER.error("Error in executing delete native SQL query " + e.getMessage());
			// The exception is rethrown after logging, so the flush below is skipped and the
			// caller sees the failure.
			throw e;
		}
		entityManager.flush();
		// Returns whatever executeUpdate reported for the whole BEGIN…END batch.
		return deletedEntities;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteSomeUsersToken(List<Integer> sessionIds) {
		// Four separate native deletes run in sequence with the same id list: group details, user
		// details, access token, then authentication details.
		String sqlQuery = "DELETE FROM AUTH_MAIN.AUTH_Group_Authentication_Details a "
				+ "WHERE a.AuthKey IN (:ids);";
		deleteQuery(sqlQuery, sessionIds);

		sqlQuery = "DELETE FROM AUTH_MAIN.AUTH_User_Authentication_Details a "
				+ "WHERE a.AuthKey IN (:ids);";
		deleteQuery(sqlQuery, sessionIds);

		sqlQuery = "DELETE FROM AUTH_MAIN.AUTH_Access_Token_Details a "
				+ "WHERE a.AuthKey IN (:ids);";
		deleteQuery(sqlQuery, sessionIds);

		sqlQuery = "DELETE FROM AUTH_MAIN.AUTH_Authentication_Details a "
				+ "WHERE a.AuthKey IN (:ids);";
		deleteQuery(sqlQuery, sessionIds);

		entityManager.flush();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteSomeUsersTokenUsingTokenInfos(List<TokenInfo> tokenInfos) {
		// Each TokenInfo's authentication id is used as an AuthKey. A duplicate id only repeats a
		// value inside the IN list.
		List<Integer> authKeys = tokenInfos.stream().map(TokenInfo::getAuthenticationId).collect(Collectors.toList());
		deleteSomeUsersToken(authKeys);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteAllTokens() {
		// TRUNCATE has no WHERE clause. This empties all five tables, including the
		// cert-authentication table that deleteAllUsersToken leaves alone.
		StringBuilder queryString = new StringBuilder("BEGIN ");
		queryString.append("TRUNCATE TABLE AUTH_MAIN.AUTH_Cert_Authentication_Details;");
		queryString.append("TRUNCATE TABLE AUTH_MAIN.AUTH_Group_Authentication_Details;");
		queryString.append("TRUNCATE TABLE AUTH_MAIN.AUTH_User_Authentication_Details;");
		queryString.append("TRUNCATE TABLE AUTH_MAIN.AUTH_Access_Token_Details;");
		queryString.append("TRUNCATE TABLE AUTH_MAIN.AUTH_Authentication_Details;");
		queryString.append(" END");

		Query nativeQuery = entityManager.createNativeQuery(queryString.toString());

		try {
			// truncate all token tables
			nativeQuery.executeUpdate();
		} catch (Exception e) {
			LOGGER.error("Error in executing delete native SQL query " + e.getMessage());
			throw e;
		}
		entityManager.flush();
	}

	private void deleteQuery(String sqlQuery, List<Integer> ids) {
		String who = "deleteQuery: ";
		Query nativeQuery = entityManager.createNativeQuery(sqlQuery);
		// The List is bound as a collection parameter for the IN (:ids) list.
		nativeQuery.setParameter("ids", ids);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "Total number of sessions to be terminated: " + ids.size());
		}
		try {
			// execute bulk delete of tokens with query
			int numDeleted = nativeQuery.executeUpdate();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(who + "Total number of sessions terminated: " + numDeleted);
			}
		} catch (Exception e) {
			LOGGER.error("Error in executing delete native SQL query " + e.getMessage());
			throw e;
		}
	}
}
