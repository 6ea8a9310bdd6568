/*
 * Tests the licence query of NBSLUtil in two ways. Against a live connection it returns an empty
 * array. Against a proxy session whose licence manager throws OBJECT_NOT_EXIST on every licence
 * call, it gives up after one retry with error code 25.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.SL.LicMgmt.LicQueryFacet;
import Symantec.NetBackup.SL.LicMgmt.LicenseManager;

import Veritas.NetBackup.HostSession;

import com.cyvira.nbsl.exception.NBSLException;

import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Test;
import org.omg.CORBA.OBJECT_NOT_EXIST;

public class NBSLUtilTest {

    @Test
    public void theLicenceQueryFindsNoLicence() throws Exception {
        // VAR_GLOBAL must be set before NBSLUtil is built; an existing value is kept.
        if (System.getProperty("VAR_GLOBAL") == null) {
            System.setProperty("VAR_GLOBAL", Files.createTempDirectory("varglobal").toString());
        }
        // The live query is expected to return an array of length zero, not null and not an
        // exception.
        Assert.assertEquals(0, new NBSLUtil().getAllLicenseWithTypeInfo().length);
    }

    /** A licence query whose object never exists, while the session stays alive, is retried once and then fails. */
    @Test
    public void aLicenceQueryWhoseObjectNeverExistsFailsAfterOneRetry() {
        // aqueryFacet returns the proxy itself, so the facet view is the same object;
        // getAllLicWithTypeInfo always throws, and every other method returns null.
        Object manager = Proxy.newProxyInstance(LicenseManager.class.getClassLoader(),
                new Class<?>[] {LicenseManager.class, LicQueryFacet.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getAllLicWithTypeInfo")) {
                        throw new OBJECT_NOT_EXIST();
                    }
                    return method.getName().equals("aqueryFacet") ? proxy : null;
                });
        // The session returns the manager for every method, so the util always reaches the failing
        // manager.
        HostSession session = (HostSession) Proxy.newProxyInstance(HostSession.class.getClassLoader(),
                new Class<?>[] {HostSession.class}, (proxy, method, args) -> manager);
        // Only getHostSession is overridden, so the retry logic that runs is the util's own.
        NBSLException gone = Assert.assertThrows(NBSLException.class, () -> new NBSLUtil() {
            @Override
            public synchronized HostSession getHostSession() {
                return session;
            }
        }.getAllLicenseWithTypeInfo());
        Assert.assertEquals(25, gone.getErrorCode());
    }
}
