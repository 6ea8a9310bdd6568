package com.cyvira.webapp.gateway.bean;

/**
 * An "Authentication data" is used to represent the data used to authenticate the client in CyviRa
 * Authentication methods take this data as input and perform the authentication to detect if the client is valid or not.
 */
public interface AuthenticationData {

}
