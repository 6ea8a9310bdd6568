/*
 * String constants, implicitly public static final, that can be used as the errorCode argument of
 * the exception constructors in this package.
 */
package com.cyvira.assetservice.providers.mssql.exception;

public interface ErrorCode {
	
	String DUPLICATE_ENTITY_ERROR = "DuplicateEntity";
	String INVALID_ARG_ERROR = "InvalidArgument";
	String ENTITY_NOT_FOUND_ERROR = "EntityNotFound";
	String INTERNAL_SYSTEM_ERROR = "SystemError";

}
