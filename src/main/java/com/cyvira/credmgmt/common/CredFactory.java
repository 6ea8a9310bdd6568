/*
 * Eagerly created singleton that maps an authentication type string to a new CredCommon
 * implementation.
 */
package com.cyvira.credmgmt.common;

import com.cyvira.credmgmt.capservice.CredCAP;
import com.cyvira.credmgmt.swift.CredSwiftAuthV2;
import com.cyvira.credmgmt.swift.CredSwiftAuthV3;
import com.cyvira.credmgmt.util.AuthMethod;
import com.cyvira.credmgmt.util.ProxyDetails;

public class CredFactory {

    private CredFactory() {
    }

    private static CredFactory instance = new CredFactory();

    public static CredFactory getInstance() {
        return instance;
    }

    /**
     * The comparison is exact and case-sensitive against CREDS_CAP, IDENTITY_V2 and IDENTITY_V3.
     * Any other value returns null, and a null authType throws NullPointerException. Each call
     * builds a fresh object, and a new CredCAP also rewrites the AuthMethod's broker URL.
     */
    public CredCommon createAuthMethod(String authType, AuthMethod authMethod, ProxyDetails proxyDetails, String cipherList) {
        CredCommon iCredObj = null;
        if (authType.equals(CredConstant.CREDS_CAP)) {
            iCredObj = CredCAP.getInstance(authMethod, proxyDetails, cipherList);
        } else if (authType.equals(CredConstant.OSAUTH_VERSION_V2)) {
            iCredObj = CredSwiftAuthV2.getInstance(authMethod, proxyDetails, cipherList);
        } else if (authType.equals(CredConstant.OSAUTH_VERSION_V3)) {
            iCredObj = CredSwiftAuthV3.getInstance(authMethod, proxyDetails, cipherList);
        }

        return iCredObj;
    }
}
