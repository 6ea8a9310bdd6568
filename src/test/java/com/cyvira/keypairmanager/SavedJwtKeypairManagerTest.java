/*
 * Tests that SavedJwtKeypairManager saves its JWT key pair in a keystore folder and reloads it. A
 * second manager built on the same folder must report the same keys, deleting the private key file
 * must produce a new pair, and a folder that does not exist must make init fail. Each test creates
 * its own temporary folder, so no files are shared between tests.
 */
package com.cyvira.keypairmanager;

import com.cyvira.common.util.FIPSUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class SavedJwtKeypairManagerTest {

    /** The crypto provider the program registers when it starts. */
    @BeforeClass
    public static void registerProvider() {
        // Runs once per class, before any manager in these tests is initialised.
        FIPSUtils.registerFIPSSecurityProvider();
    }

    /**
     * A keystore folder as the installation lays it out, under a temporary VAR_GLOBAL (the path
     * getInstance() builds; the shared instance itself is left alone, as other tests may hold it).
     */
    private static Path keystore() throws Exception {
        Path varGlobal = Files.createTempDirectory("varglobal");
        Path jwtKeys = varGlobal.resolve("vxss").resolve("jwtkeys");
        // Only jwtkeys/private is created here; the first init writes jwtPrivateKey inside it.
        Files.createDirectories(jwtKeys.resolve("private"));
        return jwtKeys;
    }

    @Test
    public void aSavedKeyPairIsLoadedAgainOnTheNextStart() throws Exception {
        Path jwtKeys = keystore();
        SavedJwtKeypairManager saved = new SavedJwtKeypairManager(jwtKeys.toString());
        saved.init();
        Assert.assertTrue(Files.exists(jwtKeys.resolve("private").resolve("jwtPrivateKey")));

        SavedJwtKeypairManager restarted = new SavedJwtKeypairManager(jwtKeys.toString());
        restarted.init();
        Assert.assertEquals(saved.getPublicKeyString(), restarted.getPublicKeyString());
        Assert.assertArrayEquals(saved.getPrivateKey().getEncoded(), restarted.getPrivateKey().getEncoded());
        // The reloaded pair must report a 2048-bit key size.
        Assert.assertEquals(2048, restarted.getKeySizeOfJWTKeyPair());
    }

    @Test
    public void aMissingPrivateKeyFileMakesANewPair() throws Exception {
        Path jwtKeys = keystore();
        SavedJwtKeypairManager first = new SavedJwtKeypairManager(jwtKeys.toString());
        first.init();
        // Removing only the private key file is enough for the next init to generate a new pair
        // and write that file again.
        Files.delete(jwtKeys.resolve("private").resolve("jwtPrivateKey"));

        SavedJwtKeypairManager second = new SavedJwtKeypairManager(jwtKeys.toString());
        second.init();
        Assert.assertNotEquals(first.getPublicKeyString(), second.getPublicKeyString());
        Assert.assertTrue(Files.exists(jwtKeys.resolve("private").resolve("jwtPrivateKey")));
    }

    @Test
    public void aMissingKeystoreFolderFails() throws Exception {
        // The temporary folder exists, but its vxss/jwtkeys child is never created.
        File absent = new File(Files.createTempDirectory("varglobal").toFile(), "vxss" + File.separator + "jwtkeys");
        Assert.assertThrows(FileNotFoundException.class, () -> new SavedJwtKeypairManager(absent.getPath()).init());
    }
}
