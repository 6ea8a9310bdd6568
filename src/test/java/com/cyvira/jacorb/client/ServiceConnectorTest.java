/*
 * Checks ServiceConnector against a real ORB. With no transport argument, connectToServer returns
 * a live CORBA reference, while an empty server name or a null NBACInfo is refused with a fixed
 * message.
 */
package com.cyvira.jacorb.client;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceConnectorTest {

    @BeforeClass
    public static void installPathInTempFolder() throws IOException {
        // Points VAR_GLOBAL at a fresh temporary folder only when none is set, so a value passed
        // to the JVM is kept.
        if (System.getProperty("VAR_GLOBAL") == null) {
            System.setProperty("VAR_GLOBAL", Files.createTempDirectory("varglobal").toString());
        }
    }

    @Test
    public void withoutTransportTheReferenceIsLocalAndExists() {
        ServiceConnector connector = new ServiceConnector("localhost", "EMM", "EMMServer", null, new NBACInfo(), null);
        try {
            org.omg.CORBA.Object ref = (org.omg.CORBA.Object) connector.connectToServer();
            Assert.assertNotNull(ref);
            // _non_existent() asks the ORB whether the object behind the reference is gone; false
            // means the target was found.
            Assert.assertFalse(ref._non_existent());
        } finally {
            // The ORB is shut down in finally, so a failed assertion does not leave it running for
            // the next test.
            connector.shutdownORBInstance();
        }
    }

    @Test
    public void emptyServerNameOrMissingNbacInfoIsRefused() {
        IllegalArgumentException noServer = Assert.assertThrows(IllegalArgumentException.class,
                () -> new ServiceConnector("", "EMM", "EMMServer", null, new NBACInfo(), null).connectToServer());
        Assert.assertEquals("server name not found", noServer.getMessage());
        IllegalArgumentException noNbac = Assert.assertThrows(IllegalArgumentException.class,
                () -> new ServiceConnector("localhost", "EMM", "EMMServer", null, null, null).connectToServer());
        Assert.assertEquals("nbac info is null", noNbac.getMessage());
    }
}
