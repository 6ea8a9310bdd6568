/*
 * Empty subclass of the NBU_9_1_0 PolicyAttributes, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_9_1_0.PolicyAttributes;

public class PolicyTemplateAttributes extends PolicyAttributes {
}
