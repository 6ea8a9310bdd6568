/*
 * Member-less subclass of the imported SRKeyValuePair, giving callers a directly instantiable
 * class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.CloudMgmt.SRKeyValuePair;

/**
 * SRKeyValuePairImpl
 * 
 *
 */
public class SRKeyValuePairImpl extends SRKeyValuePair {
	
	private static final long serialVersionUID = -1L;
}
