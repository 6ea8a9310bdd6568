/*
 * Contract for credential sources that produce a CredData, with a shared helper that turns
 * ProxyDetails into the HttpProxy a request uses.
 */
package com.cyvira.credmgmt.common;

import com.cyvira.credmgmt.exception.CredException;
import com.cyvira.credmgmt.util.HttpProxy;
import com.cyvira.credmgmt.util.ProxyDetails;
import com.cyvira.credmgmt.util.ProxyType;

import org.apache.commons.lang.StringUtils;

public interface CredCommon {

    /**
     * get the data after authentication
     *
     * @return CredData
     */
    CredData getData();

    /**
     * Returns an empty HttpProxy for null details, a blank type or the NONE type. Any other type
     * must pass isValidProxyServer, or a CredException is thrown.
     */
    default HttpProxy populateHttpProxy(ProxyDetails proxyDetails) {
        HttpProxy httpProxyInfo = new HttpProxy();
        if (proxyDetails != null
                && StringUtils.isNotBlank(proxyDetails.getProxyType())
                && !StringUtils.equals(ProxyType.NONE.name(), proxyDetails.getProxyType())) {
            if (proxyDetails.isValidProxyServer()) {
                httpProxyInfo.convertFromProxy(proxyDetails);
            } else {
                throw new CredException("Invalid Proxy Details");
            }

        }
        return httpProxyInfo;

    }


}
