package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.PolicyAttribLong;

/**
 * PolicyAttribLongImpl. This class enables to create instance of
 * PolicyAttribLong type.
 * 
 * 
 * 
 */
public class PolicyAttribLongImpl extends PolicyAttribLong
{}
