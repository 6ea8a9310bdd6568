/*
 * Contract for registering aliases with credential updaters, reading their credentials by a time
 * value, detaching them, and stopping every updater.
 */
package com.cyvira.cloud.cred.mgmt;

import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.credmgmt.common.CredData;

public interface CredUpdateManager {
	
	void stopCredUpdaters();
	void deleteCreds(String aliaseName, Long time);
	void deleteCreds(String aliaseName);
	void addCreds(Alias cldAlias);
	CredData getCreds(Alias cldAlias, Long time);
}
