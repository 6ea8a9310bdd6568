/*
 * Proxy kinds that HttpProxy and ProxyDetails parse from strings by name.
 */
package com.cyvira.credmgmt.util;

public enum ProxyType {
    NONE,
    HTTP,
    SOCKS,
    SOCKS4,
    SOCKS5,
    SOCKS4A;
}
