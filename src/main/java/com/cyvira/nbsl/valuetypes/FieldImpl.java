/*
 * Empty subclass of the imported Field, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.NCFMgmt.Field;

public class FieldImpl extends Field {}
