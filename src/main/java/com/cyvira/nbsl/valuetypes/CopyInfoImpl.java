package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.CopyInfo;

/**
 * CopyInfoImpl. This class enables to create instance of CopyInfo type.
 * 
 * 
 * 
 */
public class CopyInfoImpl extends CopyInfo
{}
