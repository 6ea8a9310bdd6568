package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.PolicyAttributeRules;

/**
 * PolicyAttributeRulesImpl. This class enables to create instance of
 * PolicyAttributeRules type.
 * 
 * 
 * 
 */
public class PolicyAttributeRulesImpl extends PolicyAttributeRules
{}
