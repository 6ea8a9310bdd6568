/*
 * Keeps one process-wide JWT key pair stored under a keystore directory: the private key as raw
 * PKCS#8 bytes in a "private" subfolder, and the public key as a PEM file next to that subfolder.
 * getInstance builds the keystore path from the VAR_GLOBAL system property, and the constructor
 * first deletes any .jks key files there. init then loads both files, or, when either file is
 * missing or the saved public key's modulus is not 2048 bits, deletes them, generates a new pair
 * and writes it with narrowed file permissions. fileHandler and both File fields are set only in
 * init, so any method that reads keys requires init to have run first.
 */
package com.cyvira.keypairmanager;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Manage static, persisted JWT KeyPairs. The KeyPairs are saved in files and
 * reused on each run. The private key file is protected with restricted
 * file permissions.
 *
 */
public class SavedJwtKeypairManager extends JwtKeypairManager{
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(SavedJwtKeypairManager.class);
	
	static final String PUBLIC_KEY_FILE_NAME = "jwtPublicKey";
        static final String PRIVATE_KEY_FILE_NAME = "jwtPrivateKey";	
	static final int KEY_SIZE_2048 = 2048;
	/**
	 * Volatile, so a thread that sees a non-null instance in the unlocked first check also sees
	 * the fields that init wrote.
	 */
	private static volatile SavedJwtKeypairManager instance = null;

	private FileHandler fileHandler = null;
	private File privateKeyFile = null;
	private File publicKeyFile = null;
	private String keystorePath;
	
	// Package-private constructor; use getInstance() outside of this package
	SavedJwtKeypairManager(String keystorePath) {
            this.keystorePath = keystorePath;
            // Runs before init, so stale .jks files are gone before the current files are checked;
            // failures are only logged.
            deleteOldJKSJwtKeyFiles(); // Delete older version JWTKeyPair files, if any.
	}

	public static SavedJwtKeypairManager getInstance() throws FileNotFoundException, IOException, GeneralSecurityException {
		// Double-checked locking: the common path after startup takes no lock, and the second
		// check inside the lock stops two threads from both creating an instance.
		if (instance == null) {
			synchronized (SavedJwtKeypairManager.class) {
				if (instance == null) {
					LOGGER.info("Creating new SavedJwtKeypairManager instance.");
					SavedJwtKeypairManager tmp = 
						new SavedJwtKeypairManager(
							System.getProperty("VAR_GLOBAL") + 
							File.separator + "vxss" + 
							File.separator + "jwtkeys");
					// init runs before the object is published. If it throws, instance stays null
					// and the next call retries with a new object.
					tmp.init();
					instance = tmp;
				}
			}
		}
		return instance;
	}

	/**
	 * Deletes the private key at its subfolder path and also at keystorePath/jwtPrivateKey. Those
	 * two deletes share one try, while the public key has its own try, so a failure deleting a
	 * private key file still lets the public file be deleted. Errors are logged, not thrown.
	 */
	private void cleanupJwtKeyFiles(String privateKeyFileStr, String publicKeyFileStr) {
		try {
			Files.deleteIfExists(Paths.get(privateKeyFileStr));
			Files.deleteIfExists(
				Paths.get(keystorePath + File.separator + PRIVATE_KEY_FILE_NAME));
			LOGGER.debug("Successfully deleted JWT PrivateKey File : " + privateKeyFileStr);
		} catch (Exception e) {
			LOGGER.error("Exception occurred while deleting JWT PrivateKey File : "
					+ privateKeyFileStr +" , Exception : ", e);
		}
		try {
			Files.deleteIfExists(Paths.get(publicKeyFileStr));
			LOGGER.debug("Successfully deleted JWT PublicKey File : " + publicKeyFileStr);
		} catch (Exception e) {
			LOGGER.error("Exception occurred while deleting JWT PublicKey File : "
					+ publicKeyFileStr +" , Exception : ", e);
		}
	}

	private void deleteOldJKSJwtKeyFiles(){
		String privateKeyOldFileStr =
			keystorePath + File.separator + "private" + File.separator + PRIVATE_KEY_FILE_NAME + ".jks";
		String privateKeyOldFileStrPreNVE60Fix = 
			keystorePath + File.separator + PRIVATE_KEY_FILE_NAME + ".jks";
		String publicKeyOldFileStr =
			keystorePath + File.separator + PUBLIC_KEY_FILE_NAME + ".jks";
		// All three deletes share one try, so an exception on one skips the deletes after it.
		try {
			Files.deleteIfExists(Paths.get(privateKeyOldFileStr));
			Files.deleteIfExists(Paths.get(publicKeyOldFileStr));
			Files.deleteIfExists(Paths.get(privateKeyOldFileStrPreNVE60Fix));
		} catch (Exception e) {
			LOGGER.error("Ignoring exception occurred while deleting OLD (JKS) JWT PrivateKey and/or PublicKey file(s)", e);
		}
	}

	/* This function find modulus of existing JWT keys in keystore and return keysize*/
	public int getKeySizeOfJWTKeyPair() {
		// 0 is the failure result. init compares it with 2048, so an unreadable public key file,
		// or one that is not an RSA key, leads to regeneration.
		int keySize = 0;
		try {
			KeyFactory keyFactory = makeKeyFactory();
			byte[] encodedPublicKey = fileHandler.readPemKeyFile(publicKeyFile);
			X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encodedPublicKey);
			RSAPublicKey rsaPk = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
			// The modulus bit length is the RSA key size, for example 2048 for a 2048-bit key.
			keySize = rsaPk.getModulus().bitLength();
			LOGGER.debug("Keysize of JWT Keypair is: " + keySize);
		} catch (Exception e){
			LOGGER.error("Could not fetch the keysize of JWT Keys. Keystore exception: ", e);
		}
		return keySize;
	}

	/**
	 * Initialize KeyPairs, from saved files or generated.
	 */
	void init() throws FileNotFoundException, IOException, GeneralSecurityException {
		final String privateKeyFileStr = 
			keystorePath + File.separator + "private" + File.separator + PRIVATE_KEY_FILE_NAME;
		final String publicKeyFileStr = 
			keystorePath + File.separator + PUBLIC_KEY_FILE_NAME;
		privateKeyFile = makeFile(privateKeyFileStr);
		publicKeyFile = makeFile(publicKeyFileStr);
		fileHandler = makeFileHandler();
		boolean generateKeyPair = false;
		final int keySize = KEY_SIZE_2048;
		// Both files must exist to reuse the pair. Permissions are reapplied to the existing
		// private file before its size is checked.
		if (fileHandler.ifFileExists(publicKeyFile) && fileHandler.ifFileExists(privateKeyFile)) {
			// On Unix this can throw IOException, which aborts init.
			changeJwtPrivateKeyFilePermissions(privateKeyFile.toPath());
			int keySizeOfJWTKeyPair = getKeySizeOfJWTKeyPair();
			if(keySizeOfJWTKeyPair != keySize) {
				LOGGER.info("Regenerate the JWT keypair, as the size of existing keypair is=" + 
					keySizeOfJWTKeyPair + ", however the expected keysize is=" + keySize);
				generateKeyPair = true;
			}
		} else {
			LOGGER.info("Either the Public or Private keyfiles of JWT keypair is not found." + 
				"Regenerating the JWT keypair.");
			generateKeyPair = true;
		}
		if(generateKeyPair) {
			LOGGER.info("Generating and saving new KeyPair.");
			// Existing files are removed first, and saveKeyPair then creates them again.
			cleanupJwtKeyFiles(privateKeyFileStr, publicKeyFileStr);
			keyPair = generateKeyPair(keySize);
			// The PEM text is computed once, so the same string is written to disk and kept in
			// publicKeyString.
			publicKeyString = convertKeyToPem(keyPair.getPublic(), PUBLIC_KEY_PEM_DESCRIPTION);
			saveKeyPair(keyPair.getPrivate(), publicKeyString);
		} else {
			LOGGER.info("KeyPair is saved. Loading the saved KeyPair.");
			keyPair = loadKeyPair();
			// Rebuilt from the decoded public key rather than copied from the file text.
			publicKeyString = convertKeyToPem(keyPair.getPublic(), PUBLIC_KEY_PEM_DESCRIPTION);
		}
	}
	
	/**
	 * Load KeyPair from files.
	 */
	private KeyPair loadKeyPair() throws FileNotFoundException, IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		LOGGER.debug("Loading KeyPair.");
		KeyPair retKeyPair = null;
		try {
			KeyFactory keyFactory = makeKeyFactory();
			// Load private key
			byte[] encodedPrivateKey = fileHandler.readKeyFile(privateKeyFile);
			// The private file holds the raw bytes written by writeKeyFile and is parsed as
			// PKCS#8. The public file is PEM, and its decoded body is parsed as X.509.
			PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(encodedPrivateKey);
			PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);

			// Load public key
            byte[] encodedPublicKey = fileHandler.readPemKeyFile(publicKeyFile);
			X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encodedPublicKey);
			PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
			retKeyPair = new KeyPair(publicKey, privateKey);
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getClass().getSimpleName() + " when loading KeyPair", e);
			throw e;
		} catch (IOException e) {
			LOGGER.error(e.getClass().getSimpleName() + " when loading KeyPair", e);
			throw e;
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error(e.getClass().getSimpleName() + " when loading KeyPair", e);
			throw e;
		} catch (InvalidKeySpecException e) {
			LOGGER.error(e.getClass().getSimpleName() + " when loading KeyPair", e);
			throw e;
		}
		
		// Non-null here, because every exception path above rethrows.
		return retKeyPair;
	}
	
	/**
	 * Save the KeyPair. The private key is saved in Pkcs8EncodedKeySpec format
	 * and the public key is saved in X509EncodedKeySpec format.
	 */
	private void saveKeyPair(PrivateKey privateKey, String publicKeyString) throws FileNotFoundException, IOException {
		LOGGER.debug("Saving KeyPair.");
		try {
			// Save private key
        	fileHandler.writeKeyFile(privateKey, privateKeyFile);
			// All permission bits are cleared for everyone before owner-only write and read are
			// granted. Clearing after the grants would undo them.
			clearFilePermissions(privateKeyFile);
			if (!privateKeyFile.setWritable(true, true)) {
				LOGGER.error("Failed to setWritable for key file");
			}
			if (!privateKeyFile.setReadable(true, true)) {
				LOGGER.error("Failed to setReadable for key file");
			}
			// On Unix, POSIX rw-r----- then replaces these bits, which adds read access for the
			// group.
			changeJwtPrivateKeyFilePermissions(privateKeyFile.toPath());
			
			// Save public key
            fileHandler.writePemKeyFile(publicKeyString, publicKeyFile);
			clearFilePermissions(publicKeyFile);
			if (!publicKeyFile.setWritable(true, true)) {
				LOGGER.error("Failed to setWritable for key file");
			}
			// The public key is readable by all users (ownerOnly false) but writable only by the
			// owner.
			if (!publicKeyFile.setReadable(true, false)) {
				LOGGER.error("Failed to setReadable for key file");
			}
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getClass().getSimpleName() + " when saving KeyPair", e);
			throw e;
		} catch (IOException e) {
			LOGGER.error(e.getClass().getSimpleName() + " when saving KeyPair", e);
			throw e;
		}
	}

	/**
	 * @param file
	 */
	private void clearFilePermissions(File file) {
		// With ownerOnly set to false, each call clears the bit for all users, not just the owner.
		// A failure is logged and does not stop the rest.
		if (!file.setExecutable(false, false)) {
			LOGGER.error("Failed to clear executable permissions");
		}
		if (!file.setWritable(false, false)) {
			LOGGER.error("Failed to clear writable permissions");
		}
		if (!file.setReadable(false, false)) {
			LOGGER.error("Failed to clear readable permissions");
		}
	}

    /**
     * Testing: Override this to mock File.
     *
     * @param path
     * @return
     */
	File makeFile(String path) {
		return new File(path);
	}

    /**
     * Testing: Override this to mock FileHandler.
     *
     * @return
     */
	FileHandler makeFileHandler() {
		return new JwtFileHandler();
	}
	
    /**
     * Testing: Override this to mock KeyFactory.
     *
     * @return
     */
	KeyFactory makeKeyFactory() throws NoSuchAlgorithmException {
            // ALGORITHM is "RSA", matching the key bytes that loadKeyPair and
            // getKeySizeOfJWTKeyPair decode.
            return KeyFactory.getInstance(ALGORITHM);
	}

	/* changeJwtPrivateKeyFilePermissions sets POSIX 640(rw-r-----) permissions for the JWT PrivateKey file on Unix */
	void changeJwtPrivateKeyFilePermissions(Path file) throws IOException {	
		// On other systems this does nothing, and only the File permission setters in saveKeyPair
		// apply.
		if (PathUtil.isUnix()) {
			Files.setPosixFilePermissions(
					file, 
					PosixFilePermissions.fromString("rw-r-----"));
		}
	}
}
