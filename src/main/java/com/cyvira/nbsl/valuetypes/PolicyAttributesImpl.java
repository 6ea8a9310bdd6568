package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_9_1_0.PolicyAttributes;

/**
 * PolicyAttributesImpl. This class enables to create instance of NBU 9.1.0
 * PolicyAttributes type.
 */
public class PolicyAttributesImpl extends PolicyAttributes {
}
