/*
 * Names five server deployment kinds as plain constants, with no ids or lookup methods.
 */
package com.cyvira.nbenums.domain.enums;

@SuppressWarnings("java:S115")
public enum ServerDeploymentType {
	BYO,
	NBA,
	FLEX,
	NSO,
	CONTAINER

}
