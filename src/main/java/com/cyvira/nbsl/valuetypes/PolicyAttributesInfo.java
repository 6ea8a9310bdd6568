/*
 * Member-less subclass of the NBU_9_1_0 PolicyAttributes, giving callers a directly instantiable
 * class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_9_1_0.PolicyAttributes;

public class PolicyAttributesInfo extends PolicyAttributes {

    private static final long serialVersionUID = 4594901192326554565L;

}
