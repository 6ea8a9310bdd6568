/*
 * Concrete subclass of VolumePoolInfo_in that adds no fields or methods.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.MediaMgmt.VolumePoolInfo_in;

public class VolumePoolInfoInImpl extends VolumePoolInfo_in
{

}
