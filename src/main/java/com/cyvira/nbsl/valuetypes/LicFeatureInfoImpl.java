/*
 * Member-less subclass of the imported LicFeatureInfo, giving callers a directly instantiable
 * class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.LicMgmt.LicFeatureInfo;

/**
 * LicFeatureInfoImpl
 * 
 *
 */
public class LicFeatureInfoImpl extends LicFeatureInfo {

	private static final long serialVersionUID = -1L;
}
