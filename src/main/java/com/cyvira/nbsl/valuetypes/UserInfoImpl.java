/*
 * Concrete subclass of UserInfo; it adds only a fixed serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.UserMgmt.UserInfo;

public class UserInfoImpl extends UserInfo
{
	private static final long	serialVersionUID	= -1L;
}
