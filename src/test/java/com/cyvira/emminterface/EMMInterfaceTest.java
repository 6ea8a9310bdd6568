/*
 * Starts a Spring context holding only EMMUtil and EMMInterface, with VAR_GLOBAL pointing to a
 * temp folder if it is unset, and makes a fresh 2048-bit RSA key pair for the caller. Passphrases
 * are saved by name, read back decrypted using the caller's Base64 public key and private key,
 * checked with isPassphraseSet, and deleted. A return of 0 marks success for save and delete. Each
 * test gets its own Server from connectToEMM.
 */
package com.cyvira.emminterface;

import Veritas.EMM.Server;

import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class EMMInterfaceTest {

    private static AnnotationConfigApplicationContext context;
    private static EMMInterface emm;
    private static KeyPair caller;
    private static String callerPublicKey;

    @BeforeClass
    public static void startContext() throws Exception {
        // The property is set only when absent, so a value given from outside is kept.
        if (System.getProperty("VAR_GLOBAL") == null) {
            System.setProperty("VAR_GLOBAL", Files.createTempDirectory("varglobal").toString());
        }
        context = new AnnotationConfigApplicationContext(EMMUtil.class, EMMInterface.class);
        emm = context.getBean(EMMInterface.class);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        caller = generator.generateKeyPair();
        // The public key goes in as Base64 of its encoded form, while the private key is handed to
        // each read as an object.
        callerPublicKey = Base64.getEncoder().encodeToString(caller.getPublic().getEncoded());
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Test
    public void savedPassphrasesAreReadBackByNameAndAnUnknownNameGivesNull() throws Exception {
        Server server = emm.connectToEMM();
        Assert.assertEquals(0, emm.savePassphraseToDB(server, "drPassphrase", "first secret", false));
        // The accented character checks that non-ASCII text survives the save and the decrypting
        // read.
        Assert.assertEquals(0, emm.savePassphraseToDB(server, "kmsPassphrase", "s\u00e9cond secret", true));

        Assert.assertEquals("first secret",
                emm.getDecryptedPassPhraseFromDB(server, "drPassphrase", callerPublicKey, caller.getPrivate()));
        Assert.assertEquals("s\u00e9cond secret",
                emm.getDecryptedPassPhraseFromDB(server, "kmsPassphrase", callerPublicKey, caller.getPrivate()));
        Assert.assertTrue(emm.isPassphraseSet(server, "kmsPassphrase"));
        // An unknown name reads back as null instead of throwing.
        Assert.assertNull(emm.getDecryptedPassPhraseFromDB(server, "noSuchCredential", callerPublicKey, caller.getPrivate()));
    }

    @Test
    public void aDeletedCredentialIsGoneAndDeletingItAgainReturnsTheCode() throws Exception {
        Server server = emm.connectToEMM();
        Assert.assertEquals(0, emm.savePassphraseToDB(server, "oneShot", "secret", false));

        Assert.assertEquals(0, emm.deleteSecurityCredentialsFromDB(server, "oneShot"));
        Assert.assertFalse(emm.isPassphraseSet(server, "oneShot"));
        // A second delete of the same name returns a non-zero code instead of throwing.
        Assert.assertNotEquals(0, emm.deleteSecurityCredentialsFromDB(server, "oneShot"));
    }
}
