/*
 * Numeric error codes for deployment package failures; InvalidParameterException.Parameter uses
 * the three unsupported-value codes.
 */
package com.cyvira.deployment.packages.constants;

public interface DplmtErrorConstants {
	int EC_DEPLOYMENT_PACKAGE_ALREADY_EXISTS = 7218;
	int EC_DEPLOYMENT_PACKAGE_VERSION_UNSUPPORTED = 7264;
	int EC_DEPLOYMENT_PACKAGE_TYPE_UNSUPPORTED = 7265;
	int EC_DEPLOYMENT_PACKAGE_OS_UNSUPPORTED = 7266;
}
