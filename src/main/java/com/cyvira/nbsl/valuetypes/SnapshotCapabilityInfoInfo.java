/*
 * Member-less subclass of the NBU_8_2_1 SnapshotCapabilityInfo, giving callers a directly
 * instantiable class with a pinned serialization version.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.SnapshotCapabilityInfo;

/**
 * SnapshotCapabilityInfoInfo.
 * 
 * 
 * 
 */
public class SnapshotCapabilityInfoInfo extends SnapshotCapabilityInfo
{
    private static final long serialVersionUID = -6795812959324079437L;
}
