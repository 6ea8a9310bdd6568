package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.GlobalAtts;

/**
 * GlobalAttsImpl. This class enables to create instance of NBU 7.5.0 version
 * GlobalAtts type.
 * 
 * 
 * 
 */
public class GlobalAttsImpl extends GlobalAtts
{}
