/*
 * Member-less subclass of the NBU_8_2_1 SnapshotConfigInfo, giving callers a directly instantiable
 * class with a pinned serialization version.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.SnapshotConfigInfo;

/**
 * SnapshotConfigInfoInfo.
 * 
 * 
 * 
 */
public class SnapshotConfigInfoInfo extends SnapshotConfigInfo
{
    private static final long serialVersionUID = -6047395946404681607L;
}
