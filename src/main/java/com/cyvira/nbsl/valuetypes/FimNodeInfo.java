/*
 * Member-less subclass of the imported FimNode, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.HPMgmt.FimNode;

public class FimNodeInfo extends FimNode {

    private static final long serialVersionUID = -6550319198834824048L;
}
