package com.cyvira.security.rbac.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.dto.UserSessionStatusDto;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.jwt.parse.TokenParser;
import com.cyvira.security.rbac.model.TokenInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.concurrent.SubjectAwareExecutorService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Sends user session status events to clients over server-sent events emitters keyed by auth ID.
 */
@Component
public class SseUtility {
	private static final ILogger LOGGER = LoggerFactory.getLogger(SseUtility.class);
	private TokenParser tokenParser;
	private org.apache.shiro.mgt.SecurityManager securityManager;

	/**
	 * No-arg constructor leaves tokenParser and securityManager null, so sends made through such
	 * an instance set a null security manager.
	 */
	public SseUtility() {

	}

	@Autowired
	public SseUtility(TokenParser tokenParser, org.apache.shiro.mgt.SecurityManager securityManager) {
		this.tokenParser = tokenParser;
		this.securityManager = securityManager;
	}

    /**
     * Iterates through all the authIds passed in as a param and send the responses
     * associated with each to the client if the emitters has the associated authIds to send SSE
     * to. Note: Once a response is sent to a client, the connection is severed afterwards.
     */
	public void sendSseResponses(List<String> authIds, Map<String, SseEmitter> emitters, boolean isActive) {
		// Auth IDs without an emitter are skipped; each emitter that is sent to is completed
		// afterwards.
		if (!emitters.isEmpty()) {
			for (String currId : authIds) {
				if (emitters.containsKey(currId)) {
					sendSseResponse(currId, emitters, isActive, true);
				}
			}
		}
	}

	/**
	 * Sends the response through the correct emitter that is stored in the hashmap.
	 * Can either complete the connection or leave the connection open for sending
     * other SSE responses.
	 * @param currId : id to send the response to
	 * @param emitters : map of all the emitters available
	 * @param isActive : check if the logged in user is active. True means user
	 *                 is active whereas false means user's account has been deleted
     *                 or deactivated
	 * @param isComplete : flag whether the connection should be severed after the sse send
	 */
	public void sendSseResponse(String currId, Map<String, SseEmitter> emitters, boolean isActive, boolean isComplete) {
		// construct and generate the object of the response to send through the
		// SSEEmitter
		UserSessionStatusDto expId = new UserSessionStatusDto(currId, isActive);

		// set the security manager to the current thread so there is a security manager
		// in place of a new separate thread
		SubjectAwareExecutorService subjectAwareExecutorService = getExecutorService();
		// get the correct emitter for sending the response.
		SseEmitter emitter = emitters.get(currId);
		// A new single-thread executor is made per send and shut down in finally; shutdown still
		// lets the queued task run.
		try {
			Runnable runnableTask = () -> {
                try {
                    // The worker thread needs the security manager set itself, because it is not
                    // inherited from the calling thread.
                    SecurityUtils.setSecurityManager(securityManager);
                    emitter.send(expId);
                    if (isComplete) {
                    	emitter.complete();
                    }
                } catch (IOException e) {
                    // failed to send the response so remove the emitter
                	// and alert the UI that the response wasn't sent through
                    LOGGER.debug("Unable to send the response back using the SSEEmitter", e);
                    emitters.remove(currId);
                    // Thrown on the executor thread, so it never reaches the caller of
                    // sendSseResponse.
                    throw new BadRequestException("rbac.error.sseSendFailed");
                }
            };
			subjectAwareExecutorService.execute(runnableTask);
		} finally {
			subjectAwareExecutorService.shutdown();
		}
	}

    /**
     * Returns the {@code SubjectAwareExecutorService} to be able to propagate
     * thread local data.
     */
	protected SubjectAwareExecutorService getExecutorService() {
        // Threads are named nb-sse-event-1, nb-sse-event-2 and so on.
        ThreadFactory namedThreadFactory = new BasicThreadFactory.Builder().namingPattern("nb-sse-event-%d")
                .build();
        return new SubjectAwareExecutorService(Executors.newSingleThreadExecutor(namedThreadFactory));
	}

	public List<String> getAllAuthIdsFromTokens(List<TokenInfo> tokenInfos) {
		List<String> authIds = new ArrayList<>();
		for (TokenInfo info : tokenInfos) {
			authIds.add(getAuthIdFromToken(info));
		}
		return authIds;
	}

	/**
	 * Returns the authId for the tokenInfo that is passed in.
	 * @param tokenInfo : Tokeninfo that the auth id needs to be retrieved from
	 * @return : Authorization id for the token that is passed in
	 */
	public String getAuthIdFromToken(TokenInfo tokenInfo) {
		// The auth ID is the token UUID, which is the key expected in the emitters map.
		return tokenInfo.getTokenUuid();
	}
}
