package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.PolicyAttribString;

/**
 * PolicyAttribStringImpl. This class enables to create instance of
 * PolicyAttribString type.
 * 
 * 
 * 
 */
public class PolicyAttribStringImpl extends PolicyAttribString
{}
