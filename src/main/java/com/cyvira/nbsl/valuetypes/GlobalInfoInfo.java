package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.DeviceMgmt.GlobalInfo;

/**
 * GlobalInfoInfo. This class enables to create instance of
 * GlobalInfo type.
 * 
 * 
 * 
 */
public class GlobalInfoInfo extends GlobalInfo
{
	/**
	 * Fixed serial id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;
}
