/*
 * Reports an invalid request parameter whose error code depends on which parameter failed. The
 * Parameter enum maps each kind to a code. The constructor that takes a Parameter passes that code
 * to NBDeploymentException and records the kind for getParameter. The other two constructors use
 * DEFAULT's code 8961.
 */
package com.cyvira.deployment.exception;

import com.cyvira.deployment.packages.constants.DplmtErrorConstants;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * Indicates that an invalid or unsupported parameter has been supplied to the API.
 */
public class InvalidParameterException extends NBDeploymentException {
	private static final long serialVersionUID = 864028651076585397L;
    
    /**
     * Remains DEFAULT unless the Parameter constructor sets it. A null Parameter throws
     * NullPointerException at parameter.errorCode, before this field is assigned.
     */
    private Parameter parameter = Parameter.DEFAULT;
    
    /**
     * Enum for specific parameters.
     * Defaults to 'default'.
     */
    public enum Parameter {
    	DEFAULT(8961),
    	/**
    	 * These three kinds reuse the unsupported version, OS and type codes 7264, 7266 and 7265.
    	 */
    	RELEASE_VERSION(DplmtErrorConstants.EC_DEPLOYMENT_PACKAGE_VERSION_UNSUPPORTED),
    	OS(DplmtErrorConstants.EC_DEPLOYMENT_PACKAGE_OS_UNSUPPORTED),
    	PACKAGE_TYPE(DplmtErrorConstants.EC_DEPLOYMENT_PACKAGE_TYPE_UNSUPPORTED);
    	
    	private int errorCode;
    	
    	private Parameter (int errorCode) {
    		this.errorCode = errorCode;
    	}
    	
    	public int errorCode() {
    		return this.errorCode;
    	}
    }

    /**
     * @return the parameter
     */
    public Parameter getParameter() {
        return parameter;
    }

	public InvalidParameterException(CyviRaMessage msg) {
		super(Parameter.DEFAULT.errorCode, msg);
	}

	/**
	 * No constructor takes both a cause and a Parameter, so an exception with a cause always
	 * reports DEFAULT and 8961.
	 */
	public InvalidParameterException(CyviRaMessage msg, Throwable cause) {
		super(Parameter.DEFAULT.errorCode, msg, cause);
	}

	public InvalidParameterException(CyviRaMessage msg, Parameter parameter) {
		super(parameter.errorCode, msg);
		this.parameter = parameter;
	}

}
