/*
 * Contract for looking up a credential by id: getCredinfo returns its descriptive record, and
 * getCredentials returns its decrypted contents as a CertInfo.
 */
package com.cyvira.security.kms.credmgrclient;

import com.cyvira.kmip.dto.CertInfo;
import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.security.kms.dto.CredentialInfo;

import java.security.NoSuchAlgorithmException;

public interface CredMgr {

	public CredentialInfo getCredinfo(String credentialId );
	
	public CertInfo getCredentials(String credentialId ) throws NoSuchAlgorithmException, ReflectiveOperationException, NBKMIPException;
}
