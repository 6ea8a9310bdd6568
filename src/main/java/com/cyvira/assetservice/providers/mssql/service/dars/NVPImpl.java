/*
 * Name-value pair value type; DarsService sends each command parameter as one.
 */
package com.cyvira.assetservice.providers.mssql.service.dars;

import Symantec.NetBackup.DL.Common.Utilities.NVP;

public class NVPImpl extends NVP {

}
