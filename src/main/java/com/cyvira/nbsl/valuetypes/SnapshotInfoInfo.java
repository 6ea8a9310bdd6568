/*
 * Member-less subclass of the imported SnapshotInfo, giving callers a directly instantiable class
 * with a pinned serialization version.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.SnapshotInfo;

/**
 * 
 * SnapshotInfoInfo
 * 
 *
 */
public class SnapshotInfoInfo extends SnapshotInfo
{
    
    private static final long serialVersionUID = -1386499415292814196L;

}
