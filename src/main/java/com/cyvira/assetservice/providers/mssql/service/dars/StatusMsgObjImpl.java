/*
 * Status message value type that DarsService builds from parsed result pairs before asking the
 * server to translate it.
 */
package com.cyvira.assetservice.providers.mssql.service.dars;

import Symantec.NetBackup.NBARS.StatusMsgObj;

import java.util.Arrays;

public class StatusMsgObjImpl extends StatusMsgObj {

	private static final long serialVersionUID = 1L;

	public StatusMsgObjImpl(int oid, int msgid, int severity, int nbuServerStatus, String[] param) {
		this.msgid = msgid;
		this.oid = oid;
		this.nbuServerStatus = nbuServerStatus;
		this.severity = severity;
		// Copies param, so later changes to the caller's array do not reach args.
		this.args = Arrays.copyOf(param, param.length);
		this.messageList = new StatusMsgObj[0];
	}

	public StatusMsgObjImpl() {

	}

}
