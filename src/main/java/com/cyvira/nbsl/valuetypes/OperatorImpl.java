/*
 * Empty subclass of the imported Operator, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.NCFMgmt.Operator;

public class OperatorImpl extends Operator {
}
