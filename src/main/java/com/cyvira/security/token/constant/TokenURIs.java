/*
 * Token endpoint paths, resolved under the controller's /security mapping; several share the base
 * path and differ only by HTTP method, while DELETE_TOKEN is a suffix appended after a token name.
 */
package com.cyvira.security.token.constant;

public class TokenURIs {
	public static final String BASE_TOKEN = "/securitytokens";
	public static final String CREATE_TOKEN = BASE_TOKEN;
	public static final String VALID_TOKEN_LIST = BASE_TOKEN + "/state/valid";	
	public static final String ALL_TOKEN_LIST = BASE_TOKEN ;
	public static final String SINGLE_TOKEN_DATA = BASE_TOKEN ;
	public static final String DELETE_TOKEN =  "/delete";
	public static final String DELETE_INVALID_TOKEN = BASE_TOKEN + "/delete/invalid" ;
	public static final String GET_TOKEN_TYPE = BASE_TOKEN + "/tokentype";
}
