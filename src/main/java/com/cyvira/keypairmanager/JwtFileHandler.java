/*
 * Reads and writes key files in two forms: the raw bytes of a key's encoding, and PEM text in
 * UTF-8. Raw files go through readKeyFile and writeKeyFile, PEM files through readPemKeyFile and
 * writePemKeyFile, and each reader expects the form its matching writer produced. readPemKeyFile
 * returns only the decoded body of the first PEM block, not its header or footer text.
 */
package com.cyvira.keypairmanager;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;

/**
 * Handle JWT KeyPair files. Keys are stored either in binary format or in PEM format.
 *
 */
public class JwtFileHandler implements FileHandler {
	private static final ILogger LOGGER = LoggerFactory.getLogger(JwtFileHandler.class);

	@Override
	public byte[] readKeyFile(File keyFile) throws IOException {
		byte encodedKey[];
		try (FileInputStream keyfis = new FileInputStream(keyFile)) {
			// The buffer is sized from the stream's available() count, and one read call fills it;
			// the number of bytes read is only logged.
			encodedKey = new byte[keyfis.available()];
			int numberOfBytesRead = keyfis.read(encodedKey);
			LOGGER.info("The total number of bytes read into the buffer:" + numberOfBytesRead);
		} catch (Exception ex) {
			throw ex;
		}
		return encodedKey;
	}

	@Override
	public void writeKeyFile(Key key, File keyFile) throws IOException {
		// Opening a FileOutputStream truncates an existing file, so the new encoding fully
		// replaces any old key bytes.
		try (FileOutputStream keyfos = new FileOutputStream(keyFile)) {
			byte[] encodedKey = key.getEncoded();
			keyfos.write(encodedKey);
		} catch (Exception ex) {
			throw ex;
		}
	}

	@Override
	public void writePemKeyFile(String pemKeyString, File keyFile) throws IOException {
		try (BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(keyFile), StandardCharsets.UTF_8));) {
			writer.write(pemKeyString);
		}
	}

	@Override
	public byte[] readPemKeyFile(File keyFile) throws IOException {
		PemObject pem;
		try (PemReader pemReader = new PemReader(
				new InputStreamReader(new FileInputStream(keyFile), StandardCharsets.UTF_8))) {
			pem = pemReader.readPemObject();
		}
		// readPemObject returns null when it finds no PEM block, for example in an empty file, and
		// this is turned into an IOException naming the path.
		if (pem == null) {
			throw new IOException("Can not read from file: " + keyFile.getPath());
		}
		return pem.getContent();
	}

	@Override
	public boolean ifFileExists(File file) {
		return file.exists();
	}
}
