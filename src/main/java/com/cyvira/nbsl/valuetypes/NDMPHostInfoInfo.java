package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.DeviceMgmt.NDMPHostInfo;

/**
 * NDMPHostInfoInfo. This class enables to create instance of NDMPHostInfo type.
 * 
 * 
 * 
 */
public class NDMPHostInfoInfo extends NDMPHostInfo
{
	/**
	 * Fixed serial id keeps the serialized form stable for this type.
	 */
	private static final long serialVersionUID = 1L;
}
