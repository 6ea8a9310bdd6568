package com.cyvira.security.rbac.jwt;

/**
 * Interface to be implemented by token service to build token string.
 *
 */
public interface TokenBuilder {
    /**
     * Build token string
     * @param params input parameters to be used for building
     * @return Returns token string
     */
    public String build(JwtParams params);
}
