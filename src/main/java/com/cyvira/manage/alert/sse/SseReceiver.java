/*
 * Holds the per-connection state for one server-sent event stream: the id that keys it in the
 * receiver map, the user who opened it, the emitter that alerts are written to, and the locale
 * used to localize those alerts.
 */
package com.cyvira.manage.alert.sse;

import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.util.Locale;
import java.util.Map;

import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Model for receiver definition of a Server Sent Event
 *
 */
public class SseReceiver {
    /**
     * Must match the key under which the receiver is stored, because removal on completion looks
     * it up by this id.
     */
    private String receiverId;
    private String userId;
    private Map<ObjectType, String> rbacObjectCriteria;
    private SseEmitter sseEmitter;
    /**
     * Captured when the stream opens and used for every alert lookup for this receiver.
     */
    private Locale locale;

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Map<ObjectType, String> getRbacObjectCriteria() {
        return rbacObjectCriteria;
    }

    public void setRbacObjectCriteria(Map<ObjectType, String> rbacObjectCriteria) {
        this.rbacObjectCriteria = rbacObjectCriteria;
    }

    public SseEmitter getSseEmitter() {
        return sseEmitter;
    }

    public void setSseEmitter(SseEmitter sseEmitter) {
        this.sseEmitter = sseEmitter;
    }
	public Locale getLocale() {
		return locale;
	}
	
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
