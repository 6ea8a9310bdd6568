/*
 * Tests how the client facade reads a client's hardware and OS through a service layer session. It
 * runs once against a real NBSLUtil connection and otherwise against sessions built with
 * java.lang.reflect.Proxy. The shared nbslUtil is created once, after VAR_GLOBAL is set. The
 * reporting helper returns an NBSLUtil subclass whose getHostSession hands back a proxy session,
 * and that session answers every call with a proxy client manager. The tests check the returned
 * ClientHWOSInfo, how Windows values are normalised, and the error codes of failures.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.SL.ClientMgmt.ClientManager;
import Symantec.NetBackup.SL.ClientMgmt.ClientQueryFacet;

import Veritas.NetBackup.HostSession;

import com.cyvira.nbsl.exception.NBSLException;

import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.StringHolder;

public class ClientNBSLFacadeTest {

    private static NBSLUtil nbslUtil;

    @BeforeClass
    public static void connect() throws Exception {
        // VAR_GLOBAL is set to a fresh temporary directory only when the run has not already
        // provided one, so an outer setting wins; it has to be in place before NBSLUtil is
        // constructed.
        if (System.getProperty("VAR_GLOBAL") == null) {
            System.setProperty("VAR_GLOBAL", Files.createTempDirectory("varglobal").toString());
        }
        nbslUtil = new NBSLUtil();
    }

    /**
     * Every facade is built on the given util together with a PolicyNBSLFacade on the same util,
     * so both take their session from one place.
     */
    private static ClientNBSLFacade facade(NBSLUtil util) {
        return new ClientNBSLFacade(util, new PolicyNBSLFacade(util));
    }

    /** A service layer session whose client manager reports the given hardware and OS for every client. */
    private static NBSLUtil reporting(String hardware, String os) {
        // The session's handler reads manager[0] at call time, so every call on the session
        // returns this one manager proxy.
        Object[] manager = new Object[1];
        // The manager proxy implements both the manager and its query facet. getClientHWOS fills
        // its second and third arguments, which are StringHolder out-parameters, with the given
        // hardware and OS. aqueryFacet returns the proxy itself, so the facet cast works, and any
        // other method returns null.
        manager[0] = Proxy.newProxyInstance(ClientManager.class.getClassLoader(),
                new Class<?>[] {ClientManager.class, ClientQueryFacet.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getClientHWOS")) {
                        ((StringHolder) args[1]).value = hardware;
                        ((StringHolder) args[2]).value = os;
                        return null;
                    }
                    return method.getName().equals("aqueryFacet") ? proxy : null;
                });
        // Every method called on the session, whatever its name, returns the manager proxy.
        HostSession session = (HostSession) Proxy.newProxyInstance(HostSession.class.getClassLoader(),
                new Class<?>[] {HostSession.class}, (proxy, method, args) -> manager[0]);
        // Overriding getHostSession routes the facade to the proxy session instead of a live
        // connection.
        return new NBSLUtil() {
            @Override
            public synchronized HostSession getHostSession() {
                return session;
            }
        };
    }

    @Test
    public void hardwareAndOsOfAKnownClientAreReturnedAsReported() {
        // Against the live session, localhost is expected to report the JVM's own os.name and
        // os.arch.
        ClientHWOSInfo info = facade(nbslUtil).getClientHWOS("localhost");
        Assert.assertEquals(System.getProperty("os.name"), info.getOs());
        Assert.assertEquals(System.getProperty("os.arch"), info.getHardware());
    }

    @Test
    public void unknownHardwareIsRejectedAndAnUnknownClientFails() {
        // A reported hardware of "Unknown" makes getClientHWOS throw, with error code 130, even
        // though the OS is a valid value.
        NBSLException unknownHw = Assert.assertThrows(NBSLException.class,
                () -> facade(reporting("Unknown", "Linux")).getClientHWOS("client1"));
        Assert.assertEquals(130, unknownHw.getErrorCode());
        // A host name the live service does not know also throws; no error code is checked for
        // this case.
        Assert.assertThrows(NBSLException.class, () -> facade(nbslUtil).getClientHWOS("no-such-client.example"));
    }

    @Test
    public void windowsHardwareIsNormalisedTo64Or32Bit() {
        // Example: hardware x86_64 with OS "Windows Server 2019" comes back as OS "Windows" and
        // hardware "Windows-x64". Hardware x86 with a lowercase "windows 10" is expected to give
        // "Windows-x86".
        ClientHWOSInfo x64 = facade(reporting("x86_64", "Windows Server 2019")).getClientHWOS("win1");
        Assert.assertEquals("Windows", x64.getOs());
        Assert.assertEquals("Windows-x64", x64.getHardware());
        Assert.assertEquals("Windows-x86", facade(reporting("x86", "windows 10")).getClientHWOS("win2").getHardware());
    }

    /** A client manager that keeps reporting that its object does not exist is retried once, then fails. */
    @Test
    public void aClientObjectThatNeverExistsFailsAfterOneRetry() {
        // Each getClientHWOS call throws the CORBA OBJECT_NOT_EXIST system exception, so the retry
        // meets the same failure as the first attempt.
        Object manager = Proxy.newProxyInstance(ClientManager.class.getClassLoader(),
                new Class<?>[] {ClientManager.class, ClientQueryFacet.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getClientHWOS")) {
                        throw new OBJECT_NOT_EXIST();
                    }
                    return method.getName().equals("aqueryFacet") ? proxy : null;
                });
        HostSession session = (HostSession) Proxy.newProxyInstance(HostSession.class.getClassLoader(),
                new Class<?>[] {HostSession.class}, (proxy, method, args) -> manager);
        NBSLException gone = Assert.assertThrows(NBSLException.class, () -> facade(new NBSLUtil() {
            @Override
            public synchronized HostSession getHostSession() {
                return session;
            }
        }).getClientHWOS("client1"));
        // Once the retry has failed too, the facade reports error code 25.
        Assert.assertEquals(25, gone.getErrorCode());
    }
}
