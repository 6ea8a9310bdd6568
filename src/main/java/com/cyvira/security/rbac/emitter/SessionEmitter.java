/*
 * Keeps one server-sent-event emitter per auth id in a concurrent map. Entries are created on the
 * first request for an id and dropped when that emitter completes or times out. getEmitter is the
 * only method here that adds entries, and getEmitters returns the live map, so callers see the
 * callbacks' removals.
 */
package com.cyvira.security.rbac.emitter;

import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.shiro.util.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@Component
public class SessionEmitter {
	
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	
	@Autowired
	private org.apache.shiro.mgt.SecurityManager securityManager;
	
	/**
	 * Written by request threads through getEmitter and by the emitter callbacks, so it has to be
	 * a concurrent map.
	 */
	private Map<String, SseEmitter> emitters = new ConcurrentHashMap<>();
	
	public Map<String, SseEmitter> getEmitters() {
		return emitters;
	}
	
	
	public synchronized SseEmitter getEmitter(String authId) {
		SseEmitter newEmitter = new SseEmitter();
		// putIfAbsent keeps an existing emitter: a second call for the same id gets the first
		// emitter back, and the new one is discarded with no callbacks.
		SseEmitter prevEmitter = emitters.putIfAbsent(authId, newEmitter);
		final SseEmitter emitter;
		if(Objects.isNull(prevEmitter)) {
			emitter = newEmitter;
			// Callbacks are registered only on the emitter that was actually stored.
			emitter.onCompletion(() -> {
				SseEmitter e= emitters.remove(authId);
			});
			emitter.onTimeout(() -> {
				// When no security manager is bound to this thread, bind one and
				// set up an anonymous subject before removing the emitter.
				if (ThreadContext.getSecurityManager() == null) {
				    ThreadContext.bind(securityManager);
				    authorizationSubjectManager.setApiPermission("ANONYMOUS");
					NBUAuthorizationContext authContext = NBUAuthorizationContext.buildAnonymousAuthContext();
					authorizationSubjectManager.initializeSubject(authContext);
                }
				emitters.remove(authId);
			});
		} else {emitter=prevEmitter;}
		
		return emitter;
	}
	
}
