/*
 * Member-less subclass of the imported FimEntity, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.HPMgmt.FimEntity;

public class FimEntityInfo extends FimEntity {

    private static final long serialVersionUID = 8375131853743767154L;
}
