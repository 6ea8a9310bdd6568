package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.PolicyTypeAttribute;

/**
 * PolicyTypeAttributeImpl. This class enables to create instance of
 * PolicyTypeAttribute type.
 * 
 * 
 * 
 */
public class PolicyTypeAttributeImpl extends PolicyTypeAttribute
{}
