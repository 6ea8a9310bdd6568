package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.HWOSInfo;

/**
 * HWOSInfoInfo. This class gets instance of HWOSInfo structure and exposes its
 * content through get methods
 * 
 * 
 * 
 */
public final class HWOSInfoInfo extends HWOSInfo
{
	/**
	 * Final class that only adds read access; it sets no fields itself.
	 */
	private static final long serialVersionUID = -3024361181376143782L;

	/**
	 * Get hardware value from HWOSInfo structure
	 * 
	 * @return value of hardware field from HWOSInfo structure
	 */
	public String getHardware()
	{
		// Returns the inherited field as is, possibly null.
		return hardware;
	}

	/**
	 * Get Operating System value from HWOSInfo structure
	 * 
	 * @return value of Operating System field from HWOSInfo structure
	 */
	public String getOperatingSystem()
	{
		// Returns the inherited field as is, possibly null.
		return operatingSystem;
	}
}
