/*
 * Member-less subclass of the imported FimParam, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.HPMgmt.FimParam;

public class FimParamInfo extends FimParam {

    private static final long serialVersionUID = 3332976740083949941L;
}
