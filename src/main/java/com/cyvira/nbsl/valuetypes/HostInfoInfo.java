package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.DeviceMgmt.HostInfo;

/**
 * HostInfoInfo. This class enables to create instance of HostInfo type.
 * 
 * 
 * 
 */
public class HostInfoInfo extends HostInfo
{
	/**
	 * Fixed serial id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;
}
