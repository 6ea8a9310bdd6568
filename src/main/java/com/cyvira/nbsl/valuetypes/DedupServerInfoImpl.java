/*
 * Member-less subclass of the imported DedupServerInfo, giving callers a directly instantiable
 * class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.InterDomainMgmt.DedupServerInfo;

/**
 * DedupServerInfoImpl
 * 
 *
 */
public class DedupServerInfoImpl extends DedupServerInfo {
	
	private static final long serialVersionUID = -1L;
}
