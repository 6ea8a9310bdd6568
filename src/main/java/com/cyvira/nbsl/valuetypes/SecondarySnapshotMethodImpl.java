package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.SecondarySnapshotMethod;

/**
 * This class enables to create instance of SecondarySnapshotMethod
 * type from NBSL.
 * 
 * 
 * 
 */
public class SecondarySnapshotMethodImpl extends SecondarySnapshotMethod
{}
