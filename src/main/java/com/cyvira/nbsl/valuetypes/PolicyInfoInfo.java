package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.PolicyInfo;

/**
 * PolicyInfoInfo enables to create instance of PolicyInfo type.
 * 
 * 
 * 
 */
public class PolicyInfoInfo extends PolicyInfo
{

	/**
	 * Fixed serial id keeps the serialized form stable for this type.
	 */
	private static final long serialVersionUID = -1906947778248580295L;

}
