package com.cyvira.common.ssi;

import com.cyvira.paths.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Responsible for generating a secret key. Credential processing (store and retrieve) uses
 * this generated secret key to encrypt and decrypt the passwords. The generated key record,
 * together with its key locator, is written to the key file; if the key file already exists,
 * the new record is appended to it.
 * Different secret keys will generate different encrypted strings for the same input password,
 * so hosts sharing stored credentials need the same secret key.
 */
public class SecretKeyGenerator implements SecretKeyConstants {
	private static final String LOG_PREFIX = SecretKeyGenerator.class.getName() + "-> ";
	/**
	 * Static and mutable: once an AIX host switches it to the no-padding variant, every later call
	 * in this JVM keeps that variant.
	 */
	private static KeyEncryptionAlgorithmsEnum encryptionAlgorithm = KeyEncryptionAlgorithmsEnum.AES_CTR_128_PKCS5Padding;

	public static void generateKey() throws NoSuchAlgorithmException, IOException {

		KeyRecord keyRecord = new KeyRecord();
		// check for AIX OS
		if (System.getProperty("os.name").toLowerCase().contains("aix")) {
			encryptionAlgorithm = KeyEncryptionAlgorithmsEnum.AES_CTR_128_NoPadding;
		}
		keyRecord.setAlgoEnum(encryptionAlgorithm);
		// Locator and key lengths are both set to the algorithm key length in bits; the locator
		// bytes are that value divided by 8.
		keyRecord.setKeyLocatorLength(encryptionAlgorithm.getAlgoKeyLength());
		keyRecord.setSecretKeyLength(encryptionAlgorithm.getAlgoKeyLength());
		// generate Secret key
		SecretKey secretKey = generateSecretKey();
		log("Generated secret random key.");
		// The key is stored Base64 encoded, not as a raw SecretKey object.
		keyRecord.setSecretKey(SSIUtil.secretKeyToBase64(secretKey));
		// generate TAG key
		keyRecord.setKeyLocator(getKeyLocator());
		// The record is written only after both the key and the locator are set, so a saved record
		// always carries both.
		saveKeyRecordToFile(keyRecord);
		log("Key generated successfully.");
	}

	/**
	 * Helper method that generates a secret key using the configured encryption algorithm.
	 * 
	 * @return the generated secret key
	 * @throws NoSuchAlgorithmException
	 */
	private static SecretKey generateSecretKey() throws NoSuchAlgorithmException {
		// Generates a secret key for the configured algorithm.
		log("Generating secret key...");
		KeyGenerator keygen = KeyGenerator.getInstance(encryptionAlgorithm.getAlgoName());
		// The key length passed is in bits, as KeyGenerator.init expects.
		keygen.init(encryptionAlgorithm.getAlgoKeyLength());
		return keygen.generateKey();
	}

	/**
	 * Random tag stored with the key record. With a 128-bit algorithm it is 16 random bytes, which
	 * is 24 Base64 characters.
	 */
	private static String getKeyLocator() {
		log("Generating key locator(TAG)...");
		final SecureRandom random = new SecureRandom();
		byte[] rndBytes = new byte[encryptionAlgorithm.getAlgoKeyLength() / 8];
		random.nextBytes(rndBytes);
		return SSIUtil.bytesToBase64(rndBytes);
	}

	private static void saveKeyRecordToFile(KeyRecord key) throws IOException {
		log("Writing key to file...");
		File keyFile = new File(SSIUtil.getKeyFilePath());
		if (keyFile.exists()) {
			log("File already exists, appending key...");
			// Appending needs the header-less stream: a second ObjectOutputStream header in the
			// middle of the file would break reading the records that follow it.
			try (AppendingObjectOutputStream appendOutStream = new AppendingObjectOutputStream(
					new FileOutputStream(keyFile, true))) {
				appendOutStream.writeObject(key);
				// The copy is made while the stream is still open, so it may be taken before
				// buffered bytes are flushed.
				SSIUtil.makeFileCopy(SSIUtil.getKeyFilePath());
			}
		} else {

			// getKeyFilePath() - returns file path along with name
			log("File doesn't exist, file will be created at: " + keyFile.getPath());
			// The result is only logged; the stream below creates or truncates the file either
			// way.
			boolean fileCreate = keyFile.createNewFile();
			if (fileCreate) {
				log("A new blank key file is created");
			}
			try (ObjectOutputStream outStream = new ObjectOutputStream(new FileOutputStream(keyFile))) {
				// Permissions are set before the record is written. On failure the stream is closed
				// first, so the key file can be deleted, and an IOException comes out.
				setKeyFilePermissions(keyFile, outStream);
				outStream.writeObject(key);
				SSIUtil.makeFileCopy(SSIUtil.getKeyFilePath());
			}
		}
		log("Successfully saved key to file.");
	}

	/**
	 * Helper method, this method will set needed permissions to key file. On windows systems, key file will be hidden,
	 * inheritance removed and full control granted to a service account, NT AUTHORITY\SYSTEM, BUILTIN\Administrators
	 * and CREATOR OWNER. If the permissions cannot be set, the key file is deleted.
	 * 
	 * On unix, key file will be created with 700 permissions.
	 *
	 * @param keyStream the open stream of the key file, closed before the key file is deleted
	 */
	private static void setKeyFilePermissions(File keyFile, OutputStream keyStream) throws IOException {

		if (PathUtil.isWindows()) {

			log("Windows machine detected, hiding key file and setting key file permissions.");
			// The command string is split on whitespace, so a key path containing spaces is passed
			// to attrib as several arguments.
			Process p1 = Runtime.getRuntime().exec("attrib +H " + keyFile);
			try {
				// A failure to hide the file is only logged and does not stop the key write.
				if (p1.waitFor() == 0) {
					log("Successfully hidden key file.");
				} else {
					log("Failed to hide key file.");
				}
			} catch (InterruptedException e) {
				log("Failed to hide key file: " + e);
				Thread.currentThread().interrupt();
			}
			StringBuilder permissionCmd = new StringBuilder();

			permissionCmd.append("ICACLS \"" + keyFile.toPath() + "\"" + " /inheritance:r")
					.append(" /grant \"*S-1-5-80-956008885-3418522649-1831038044-1853292631-2271478464\":F")
					// hardcoded service SID
					.append(" /grant \"*S-1-5-80-956008885-3418522649-1831038044-1853292631-2271478464\":(CI)(IO)F")
					// same service SID, inherited by newly created subfolders and files
					.append(" /grant \"*S-1-5-18\":F") // this is hardcoded NT AUTHORITY\SYSTEM SID
					.append(" /grant \"*S-1-5-18\":(OI)(CI)(IO)F").append(" /grant \"*S-1-5-32-544\":F") // this is hardcoded BUILTIN\Administrators SID
					.append(" /grant \"*S-1-5-32-544\":(OI)(CI)(IO)F").append(" /grant \"*S-1-3-0\":(OI)(CI)(IO)F"); // this is hardcoded CREATOR OWNER SID

			Process p = Runtime.getRuntime().exec(permissionCmd.toString());
			try {
				if (p.waitFor() == 0) {
					log("Key file permissions set successfully.");
				} else {
					log("Failed to set key file permissions.");
					keyStream.close();
					boolean fileDelete = keyFile.delete();
					if (fileDelete) {
						throw new IOException("Failed to set key file permissions, deleting key file.");
					}
				}
			} catch (InterruptedException e) {
				log("Failed to set key file permissions." + e);
				keyStream.close();
				boolean fileDelete = keyFile.delete();
				if (fileDelete) {
					throw new IOException("Failed to set key file permissions, deleting key file.");
				}
				// When the file is deleted, the throw above returns first, so the interrupt flag
				// is restored only when deletion fails.
				Thread.currentThread().interrupt();
			}
		} else {
			log("Unix machine detected, setting key file permissions.");
			// Owner-only read, write and execute, the same as 700; this throws on file systems
			// without POSIX attributes.
			Files.setPosixFilePermissions(keyFile.toPath(), PosixFilePermissions.fromString("rwx------"));
		}
	}

	/**
	 * Object stream that writes no stream header, so records can be appended to an existing stream file.
	 */
	private static class AppendingObjectOutputStream extends ObjectOutputStream {

		public AppendingObjectOutputStream(OutputStream out) throws IOException {
			super(out);
		}

		@Override
		protected void writeStreamHeader() throws IOException {
			// Writes a reset marker instead of the header, so the reader's handle table does not
			// refer back to objects written earlier.
			reset();
		}

	}

	private static void log(String msg) {
		System.err.println(LOG_PREFIX + msg);
	}
}
