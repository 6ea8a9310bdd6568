/*
 * Subclasses the imported DataClassificationInfo without adding behavior, giving a class callers
 * can instantiate with a pinned serialization version.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.StorageServiceMgmt.DataClassificationInfo;

/**
 * DataClassificationInfoImpl
 * 
 *
 */
public class DataClassificationInfoImpl extends DataClassificationInfo {
	
	private static final long serialVersionUID = -1L;
}
