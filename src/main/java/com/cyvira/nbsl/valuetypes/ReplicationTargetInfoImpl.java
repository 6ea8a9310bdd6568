/*
 * Member-less subclass of the imported ReplicationTargetInfo, giving callers a directly
 * instantiable class with pinned serialization.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.InterDomainMgmt.ReplicationTargetInfo;

/**
 * ReplicationTargetInfoImpl
 * 
 *
 */
public class ReplicationTargetInfoImpl extends ReplicationTargetInfo {
	
	private static final long serialVersionUID = -1L;
}
