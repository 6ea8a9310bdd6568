package com.cyvira.nbsl.valuetypes;

import Veritas.NetBackup.NBU_7_1.HostSessionInfo;

/**
 * HostSessionInfoImpl. This class enables to create an instance of
 * HostSessionInfo type.
 * 
 */
public class HostSessionInfoImpl extends HostSessionInfo {
	
	
	/**
	 * Fixed serial id keeps the serialized form stable for HostSessionInfo.
	 */
	private static final long serialVersionUID = -1L;
}
