package com.cyvira.common.exception;

/**
 * Exception severity enum, we will use this severity for exception catch/throw display and for future monitoring improvement
 */
public enum OpscenterExceptionSeverityEnum {

    SEVERE, //severe error like Exception, client error etc...
    WARNING, //user exposed exception like invalid policy name, invalid storage name etc...
    INFO; //just for info
}
