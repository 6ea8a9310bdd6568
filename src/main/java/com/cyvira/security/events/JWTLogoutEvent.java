/*
 * Spring application event that carries a JWT string from the code publishing a logout to any
 * listener, which reads it through getJwt.
 */
package com.cyvira.security.events;

import org.springframework.context.ApplicationEvent;

public class JWTLogoutEvent extends ApplicationEvent{

	private static final long serialVersionUID = 1L;
	private String jwt;

	public JWTLogoutEvent(Object source, String jwt) {
        super(source);
        this.jwt = jwt;
	}

    public String getJwt() {
        return jwt;
    }
}
