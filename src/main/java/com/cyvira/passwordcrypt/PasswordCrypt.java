package com.cyvira.passwordcrypt;

import com.cyvira.common.ssi.SecureString;
import com.cyvira.common.util.Pair;
import com.cyvira.exception.NBKeyManagementException;
import com.cyvira.exception.PasswordCryptException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.passwordcrypt.exception.CipherTextRecordException;
import com.cyvira.passwordcrypt.util.CipherUtil;
import com.cyvira.passwordcrypt.util.IvUtil;
import com.cyvira.passwordcrypt.util.KeyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * The <code>PasswordCrypt</code> class provides encrypt and decrypt functions
 * for clear text and cipher text.
 * 
 * The class uses (by default) the <code>ManageKeys</code> keystore interface to
 * persist an encryption key, which can later be used to decrypt a
 * <code>CipherTextRecord</code>.
 * 
 * All keys require a key tag, or an alias, to refer to the key by name.  Key tags
 * that must be provided to the functions must match the tag names recorded in the
 * keystore.
 */

public class PasswordCrypt {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PasswordCrypt.class);
    /**
     * Prefix identifying this class in log messages.
     */
    private static final String WHO = "PasswordCrypt:";  

    /**
     * Keystore for persistent keys.
     */
    private ManageKeys keyManager;

    /**
     * Constructor accepting a keystore object.
     * @param newKeyManager a keystore for persistent keys
     */
    public PasswordCrypt(final ManageKeys newKeyManager) {
        // Assume that the new key manager is ready to go
        keyManager = newKeyManager;
    }
    
    /**
     * Constructor accepting zero arguments, results in initialization with the local application keystore.
     */
    public PasswordCrypt() {
        // Set up the default key manager right away and verify its current key
        checkKeyManager();
    }
    
    /**
     * Protects attempts to use the keyManager component of the PasswordCrypt instance by throwing an exception if
     * it is null.
     * @return the keyManager component of the PasswordCrypt instance
     * @throws PasswordCryptException
     */
    private ManageKeys getKeyManager() {
        // Every key-related failure below is reported with the same code 8642, so callers cannot
        // tell a missing manager from a bad key by the code alone.
        if (Objects.isNull(keyManager)) {
            throw new PasswordCryptException(8642);
        } else {
            return keyManager;
        }
    }

    /**
     * If a key manager is not available, use the default keystore.
     */
    private void checkKeyManager() {
        final String who = WHO + "checkKeyManager() - ";

        // Do we have a key manager?
        if (Objects.isNull(keyManager)) {
            // If no key manager yet, use the default keystore file
            keyManager = new ManageKeys(".credential_keystore.bcfks");
        }
        // Our keystore/keymanager is ready, verify that its current key is OK for encrypting
        verifyKeyManagerCurrentKey();
    }

    /**
     * Pair.getName() holds the SecretKey and getValue() holds the tag; a null record, null key,
     * null tag or empty tag all throw 8642.
     */
    private void verifyKeyManagerKey(Pair<SecretKey, String> keyRecord) {
        final String who = WHO + "verifyKeyMangerKey() - ";

        // Verify non-null record
        if (Objects.isNull(keyRecord)) {
            LOGGER.error(who + "The key manager returned a null pair, expecting encryption key and key tag, aborting.");
            throw new PasswordCryptException(8642);
        }
        // Verify key
        if (Objects.isNull(keyRecord.getName())) {
            LOGGER.error(who + "The key manager's current key is a null, aborting.");
            throw new PasswordCryptException(8642);
        }
        // Verify tag
        if (Objects.isNull(keyRecord.getValue())) {
            LOGGER.error(who + "The key manager's current key tag is a null, aborting.");
            throw new PasswordCryptException(8642);
        }
        // Verify tag not empty
        if (keyRecord.getValue().length() < 1) {
            LOGGER.error(who + "The key manager's current key tag is empty, aborting.");
            throw new PasswordCryptException(8642);
        }

        // The key manager's key seems to be OK
    }

    /**
     * Use the current key in the keystore to support encryption and decryption
     * @return a record of the key and tag
     */
    private Pair<SecretKey, String> retrieveKeyManagerCurrentKey() {
        final String who = WHO + "retrieveKeyManagerCurrentKey() - ";
        Pair<SecretKey, String> keyRecord = null;

        // Fetch current key from keystore
        try {
            // The manager's own NBKeyManagementException is logged and replaced by
            // PasswordCryptException, so callers see one exception type.
            keyRecord = getKeyManager().getCurrentKey();

        } catch (NBKeyManagementException ex) {

            LOGGER.error(who + "KeyManagementException thrown when trying to verify key.  " + ex.getMessage());
            LOGGER.error(who + "Failed to find current key.");
            throw new PasswordCryptException(8642);
        }
        // The keyManager has responded and returned a key component, verify it
        verifyKeyManagerKey(keyRecord);

        // Our key from the keystore seems to be OK
        return keyRecord;
    }

    /**
     * The tag is validated before the keystore lookup, so a null or empty tag fails with 8640
     * rather than reaching the manager.
     */
    private SecretKey retrieveKeyManagerTaggedKey(final String keyTag) {
        final String who = WHO + "retrieveKeyManagerTaggedKey() - ";
        Pair<SecretKey, String> keyRecord = null;
        SecretKey retrievedKey = null;
        
        // Verify the tag
        verifyEncryptionKeyTag(keyTag);

        // Fetch indicated tag from keystore
        try {
            retrievedKey = getKeyManager().getKey(keyTag);

        } catch (NBKeyManagementException ex) {
            LOGGER.error(who + "KeyManagementException thrown when trying to verify key.  " + ex.getMessage());
            LOGGER.error(who + "Failed to find key with tag: " + keyTag + ", aborting.");
            throw new PasswordCryptException(8642);
        }
        
        // Create a keyRecord to remain consistent with the keyManager.getCurrentKey design
        // The match between the key and tag cannot be verified, but the tag has been used
        // for a fetch so we can assume the tag is at least in the keystore.
        keyRecord = new Pair<>(retrievedKey, keyTag);
        
        // The key manager's key seems to be OK
        verifyKeyManagerKey(keyRecord);    
        
        // Our key from the keystore seems to be OK
        return retrievedKey;
    }

    /**
     * Verifies that the keyManager provides a reasonable encryption key
     */
    private void verifyKeyManagerCurrentKey() {
        // Protect access to the keyManager
        getKeyManager();

        // Use the key manager's current key for our crypt operations
        // The sub-function will verify the key conditions and avoid untracked throws
        retrieveKeyManagerCurrentKey();
    }

    /**
     * Verify the clear text provided for encryption.
     * @param clearText
     * @throws PasswordCryptException to reject a null or empty clear text input
     */
    private void verifyEncryptionClearText(final SecureString clearText) {
        final String who = WHO + "verifyEncryptionClearText() - ";

        // Verify some clear text has been provided
        if (Objects.isNull(clearText)) {
            LOGGER.error(who + "Found null clear text.");
            throw new PasswordCryptException(8638);
        }
        // The clear text exists, verify it is not empty
        if (clearText.length() < 1) {
            LOGGER.error(who + "Found empty clear text.");
            throw new PasswordCryptException(8638);
        }
    }

    /**
     * Verify a key tag provided by the caller for encryption.
     * @param keyTag
     * @throws PasswordCryptException to reject a null or empty key tag
     */
    private void verifyEncryptionKeyTag(final String keyTag) {
        final String who = WHO + "verifyEncryptionKeyTag() - ";

        // Verify tag
        if (Objects.isNull(keyTag)) {
            LOGGER.error(who + "Found a null key tag..");
            throw new PasswordCryptException(8640);
        }
        // The tag exists, verify it is not empty
        if (keyTag.length() < 1) {
            LOGGER.error(who + "Found empty clear text.");
            throw new PasswordCryptException(8640);
        }
    }

    /**
     * Wipes byte arrays used as temporary containers for sensitive information.
     * @param bytes
     */
    private void wipeSensitiveBytes( final byte[] bytes) {
        // Null input is ignored so error paths can call this on arrays that may not have been
        // produced yet.
        if(Objects.equals(Objects.isNull(bytes), false)) {
            Arrays.fill( bytes, Byte.decode("0").byteValue());
        }
    }
    
    /**
     * Wipe a clear text value
     * @param clearText the SecureString clear text
     */
    private void wipeClearText(final SecureString clearText) {
        if(Objects.equals(Objects.isNull(clearText), false)) {
            clearText.clear();
        }
    }
    

    /**
     * Stage one method for encrypting plain text with a current encryption key
     * and key tag from the key manager.
     * 
     * @param clearText the clear text to be encrypted
     * @param transform the algorithm choice
     * @return a cipher-text record
     * @throws PasswordCryptException on errors
     */
    public CipherTextRecord encryptString(
            final SecureString clearText, 
            final EncryptionTransform transform
    ) {
        // Preconditions verified handled by subfunctions called

        verifyEncryptionClearText(clearText);
        // Wipe the clear text if the transform is rejected
        try {
            // A rejected transform wipes the clear text before rethrowing, so the caller's secret
            // does not outlive a failed call.
            EncryptionTransform.verifyEncryptionTransform(transform);
        } catch (PasswordCryptException ex) {
            wipeClearText(clearText);
            throw ex;
        }
        
        // Make sure we have a key manager, or help set one up
        checkKeyManager();

        // The key validation is assumed
        final String keyTag = retrieveKeyManagerCurrentKey().getValue();

        // Stage two of the process
        return encryptString(clearText, transform, keyTag);
    }

    /**
     * Stage two method for encrypting plain text with an encryption key obtained
     * from the key manager, using the indicated key tag and a new random IV.
     * 
     * @param clearText the clear text to be encrypted
     * @param transform the algorithm choice
     * @param keyTag the tag or name of the key to retrieve from the key store
     * @return a cipher-text record
     * @throws PasswordCryptException  on errors
     */
    public CipherTextRecord encryptString(
            final SecureString clearText, 
            final EncryptionTransform transform, 
            final String keyTag
    ) {
        // Preconditions
        byte[] iv = null;
        // The clear text is wiped on each rejection below, but not when the clear text check
        // itself fails, since there is nothing usable to wipe.
        SecretKey key = null;
        
        verifyEncryptionClearText(clearText);
        
        // Wipe the clear text if the transform is rejected
        try {
            EncryptionTransform.verifyEncryptionTransform(transform);
        } catch (PasswordCryptException exVerifyEncryptionTransform) {
            wipeClearText(clearText);
            throw exVerifyEncryptionTransform;
        }
        
        // Wipe the clear text if the key tag is rejected
        try {
            verifyEncryptionKeyTag(keyTag);
        } catch (PasswordCryptException exVerifyEncryptionKeyTag) {
            wipeClearText(clearText);
            throw exVerifyEncryptionKeyTag;
        }
        
        // Make sure we have a key manager, or help set one up
        checkKeyManager();

        // If the caller provides a key tag, the key it represents must come from the
        // keystore, re-validate the tag and access the requested key
        key = retrieveKeyManagerTaggedKey(keyTag);
        
        // Generate a new IV 
        iv = IvUtil.getIVforAlgorithm(transform.getAlgorithm());

        // Preconditions guarantee that subfunction guards against conditions that would bypass
        // sensitive byte wipes
        return encryptString(clearText, transform, keyTag, key, iv);
    }
    
    /**
     * Fetch the current key tag from the key manager.
     * @return  the current key tag
     */
    public String getKeyTag() {
        // No checkKeyManager() call here, so on an instance built with a null manager this throws
        // 8642 instead of falling back to the default keystore.
        final String keyTag;

        // The key validation is assumed
        keyTag = retrieveKeyManagerCurrentKey().getValue();
        return keyTag;
    }
    
    /**
     * Fetch a secret key from the keystore
     * @param keyTag the name of an available key
     * @return  the indicated secret key
     */
    public SecretKey getKey(final String keyTag) {
        // Make sure we have a key manager, or help set one up
        checkKeyManager();

        final SecretKey key;
        
        // Protect access to the key
        key = retrieveKeyManagerTaggedKey(keyTag);
        return key;
    }
    
    /**
     * Generate a random initialization vector for the transform provided.
     * @param transform the encryption algorithm
     * @return a random IV for the encryption algorithm in the transform provided
     */
    public byte[] generateIV(final EncryptionTransform transform) {
        // Find an iv
        return IvUtil.getIVforAlgorithm(transform.getAlgorithm());
    }

    /**
     * Stage three method for encrypting plain text with an encryption key obtained
     * from the key manager, using the indicated key tag and the IV provided.  The
     * IV is a parameter to allow re-use of an IV by a calling application.
     * 
     * @param clearText the input string
     * @param transform algorithm details
     * @param keyTag tag for an encryption key from the keystore
     * @param key a secret key, possibly from the keystore
     * @param iv an initialization vector
     * @return the encrypted word and crypto details to support subsequent decryption
     * @throws PasswordCryptException  on various errors
     */
    public CipherTextRecord encryptString(
            final SecureString clearText,
            final EncryptionTransform transform,
            final String keyTag,
            final SecretKey key, 
            final byte[] iv) {
        // Prepare a logging subphrase for this function
        final String who = WHO + "encryptString() - ";
        
        // Preconditions 
        verifyEncryptionClearText(clearText);
        // Checks are repeated because this overload is public and can be called directly with a
        // caller-supplied key and IV.
        KeyUtil.verifyEncryptionSecretKey(key);
        EncryptionTransform.verifyEncryptionTransform(transform);
        verifyEncryptionKeyTag(keyTag);
        IvUtil.verifyEncryptionIV(iv);
        
        // The passed-in IV goes into an IvParameterSpec for the encryption cipher,
        // make a copy for the spec object
        ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream();
        // The spec gets its own copy because the caller's IV array is zeroed on the next line.
        final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.clone());
        
        // Wipe the passed-in iv, preconditions have been checked
        wipeSensitiveBytes(iv);

        // Establish the cipher with the encryption key and IV parameter
        final Cipher encryptionCipher;
        // The cipher is built before any write; from here on, failures must still wipe the clear
        // text.
        encryptionCipher = CipherUtil.retrieveEncryptionCipher(transform, key, ivParameterSpec);

        // With the cipher ready, create the cipher output stream
        final CipherOutputStream encryptionCipherStream = new CipherOutputStream(outputByteStream, encryptionCipher);

        // Send clear text to the encryption cipher stream
        // On IO errors wipe the clear text and discard the partial output
        try {
            // Encoding through CharBuffer avoids creating an immutable String copy of the
            // password.
            final CharBuffer clearTextCharBuffer = CharBuffer.wrap(clearText);
            final ByteBuffer clearTextByteBuffer = StandardCharsets.UTF_8.encode(clearTextCharBuffer);
            // The array() of clearTextByteBuffer is the byte array underlying the
            // encode, no need to make a copy
            encryptionCipherStream.write(clearTextByteBuffer.array(), 0, clearTextByteBuffer.limit());
            // clear() on these buffers only resets position and limit; it does not zero their
            // contents.
            clearTextCharBuffer.clear();
            clearTextByteBuffer.clear();
            // close() flushes the final block and padding into outputByteStream; the output is
            // incomplete until this runs.
            encryptionCipherStream.close();
        } catch (IOException ex) {
            wipeClearText(clearText);
            outputByteStream.reset();
            LOGGER.error(who + "IOException thrown when writing encrypted contents, aborting.  " + ex.getMessage());
            throw new PasswordCryptException(8641);
        }
        
        // Create an array to serve as container for the encrypted bytes
        final byte[] outputBytes = outputByteStream.toByteArray();
        
        // Use the encryption cipher's method to return the initialization vector so that
        // it can go into the CipherTextRecord for later use during subsequent decryption
        final byte[] cipherIv = encryptionCipher.getIV();
        // A null IV would make the record undecryptable, so the output is discarded instead of
        // returned.
        if(Objects.isNull(cipherIv)) {
            LOGGER.error(who + "getIV() returned null");
            wipeSensitiveBytes(outputBytes);
            wipeClearText(clearText);
            throw new PasswordCryptException(8641);
        }
        
        final CipherTextRecord record;
        
        // The record receives copies of the iv and the encrypted bytes, so the local
        // arrays can be wiped as soon as the record exists
        try {
            // Copies are passed so the local arrays can be zeroed below whatever the record keeps.
            record = new CipherTextRecord(transform.getAlgorithm(), 
                        transform.getKeySize(), transform.getMode(),
                        cipherIv.clone(), outputBytes.clone(),
                        keyTag);
        } catch (CipherTextRecordException ex) {
            LOGGER.error(who + "CipherTextRecordException thrown when trying to create CipherTextRecord.  " + ex.getMessage());
            wipeSensitiveBytes(outputBytes);
            wipeSensitiveBytes(cipherIv);
            wipeClearText(clearText);
            throw new PasswordCryptException(8641);
        }
        
        // The clear text is wiped on success too: callers must not reuse the SecureString after
        // encrypting.
        wipeSensitiveBytes(outputBytes);
        wipeSensitiveBytes(cipherIv);
        wipeClearText(clearText);
        return record;
    }

    /**
     * Stage one method for decrypting from a CipherTextRecord using an available key.
     * 
     * This method uses a key tag, or alias name for a particular key, stored in 
     * the <code>CipherTextRecord</code>, to fetch an indicated key from the keystore,
     * before calling upon <code>decryptRecord(CipherTextRecord, SecretKey)</code>
     * to do the actual work.
     * 
     * @param record the cipher text and details, including a key tag
     * @return clear text from the cipher text
     */
    public SecureString decryptRecord(CipherTextRecord record) {
        // Preconditions verify record
        CipherTextRecord.verifyCipherTextRecord(record);
        // Make sure we have a key manager, or help set one up
        checkKeyManager();

        // The key comes from the tag stored in the record, so decryption needs that tag to still
        // exist in the keystore.
        final SecretKey decryptionKey;

        // Protect access to the key
        decryptionKey = retrieveKeyManagerTaggedKey(record.getKeyTag());

        // The two-argument overload re-validates the record and key.
        return decryptRecord(record, decryptionKey);
    }

    /**
     * Stage two method for decrypting from a CipherTextRecord using an available key.
     * 
     * The returned clear text has been trimmed for leading and trailing whitespace.
     * 
     * @param record the cipher text and details
     * @param key a validated key
     * @return clear text from the cipher text
     */
    public SecureString decryptRecord(
            final CipherTextRecord record,
            final SecretKey key 
            ) {
        // Prepare a logging subphrase for this function
        final String who = WHO + "decryptRecord() - ";
        
        // Preconditions 
        KeyUtil.verifyEncryptionSecretKey(key);
        CipherTextRecord.verifyCipherTextRecord(record);
        
        // Allocate pointers for a byte stream and a decryption cipher
        ByteArrayInputStream decryptionByteArrayStream = null;
        Cipher decryptionCipher = null;
        CipherInputStream decryptionCipherStream = null;
        DataInputStream dataInputStream = null;
        // The buffer is sized to the cipher text, which is at least as long as the padded-away
        // clear text.
        final byte[] decryptedBytes = new byte[record.getCipherText().length];

        decryptionCipher = CipherUtil.retrieveDecryptionCipher(record, key);
        decryptionByteArrayStream = new ByteArrayInputStream(record.getCipherText());
        // Tie the stream and the cipher together and then read clear text through them
        decryptionCipherStream = new CipherInputStream(decryptionByteArrayStream, decryptionCipher);
        dataInputStream = new DataInputStream(decryptionCipherStream);
        // Read into a buffer sized to the cipher text until the stream ends, counting
        // the clear text bytes actually produced
        int decryptedLength = 0;
        try {
            // The clear text may be shorter than the cipher text, so the read stops at end of
            // stream and only the bytes read are decoded below.
            int bytesRead;
            while (decryptedLength < decryptedBytes.length
                    && (bytesRead = dataInputStream.read(decryptedBytes, decryptedLength,
                            decryptedBytes.length - decryptedLength)) != -1) {
                decryptedLength += bytesRead;
            }
        } catch (IOException ex) {
            wipeSensitiveBytes(decryptedBytes);
            LOGGER.error(who + "IOException thrown when reading from decryption stream.");
            LOGGER.error(who + ex.getMessage());
            throw new PasswordCryptException(8641);
        }
        
        // Make a byte buffer that wraps the deciphered byte array and decode it into
        // a char buffer rather than converting the bytes into a String
        final ByteBuffer clearTextByteBuffer = ByteBuffer.wrap(decryptedBytes, 0, decryptedLength);
        // decode() may allocate a char array larger than the decoded content, and array() exposes
        // all of it.
        final CharBuffer clearTextCharBuffer = StandardCharsets.UTF_8.decode(clearTextByteBuffer);

        // Return the SecureString trimmed
        final SecureString returnSecureString = new SecureString(clearTextCharBuffer.array()).trim();

        clearTextByteBuffer.clear();
        clearTextCharBuffer.clear();
        wipeSensitiveBytes(decryptedBytes);
        
        // return the clear text secure string
        return returnSecureString;
    }
    
}
