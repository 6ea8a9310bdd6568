package com.cyvira.tomcat.connector.nio;

import java.security.Principal;
import java.security.cert.X509Certificate;

import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.NullRealm;

/**
 * This class is extending {@code org.apache.catalina.realm.NullRealm}
 */
public class NBRealm extends NullRealm {

    /**
     * This overridden method returns a new {@link Principal} having Subject Distinguished Name as Principal Name value.
     *
     * @param certificate certificate for which {@link Principal} object need to be created
     * @return instance of {@link Principal}
     */
    @Override
    protected Principal getPrincipal(X509Certificate certificate) {

        // The principal carries only the certificate subject DN as its name, with no roles
        // attached.
        return new GenericPrincipal(certificate.getSubjectDN().getName(), null, null,
                certificate.getSubjectDN(),
                null);
    }
}
