/*
 * Concrete subclass of WizardAtts that adds no fields or methods.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.WizardAtts;

public class WizardAttsImpl extends WizardAtts
{

}
