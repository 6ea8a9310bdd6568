package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.SchedWindowInfo;

/**
 * SchedWindowInfoImpl. This class enables to create instance of SchedWindowInfo
 * type.
 * 
 * 
 * 
 */
public class SchedWindowInfoImpl extends SchedWindowInfo
{}
