package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.PolicyInfo;

/**
 * This class enables to create instance of PolicyInfo type from NBSL.
 * 
 * 
 * 
 */
public class PolicyInfoImpl extends PolicyInfo
{}
