package com.cyvira.webapp.gateway.proxy.config;

/**
 * Constants used in the proxy module.
 *
 */
public interface ProxyConstants {
    /**
     * Key under which the proxy access setting is looked up; renaming it breaks every reader using
     * this constant.
     */
    String PROXY_ACCESS_INIT_PARAM = "proxyAccessInitParam";
}
