/*
 * Holds one encrypted value together with what is needed to decrypt it: the algorithm name, key
 * size in bits, mode, IV, cipher text and the tag of the key used. A record is built either by
 * parsing its string form or from its parts. Both paths go through the same package-private
 * setters, which reject null or empty values and key sizes under 128 bits, and which copy byte
 * arrays in. toString writes the layout the parsing constructor reads,
 * NAME-BITS-MODE:IVHEXCIPHERHEX/TAG:tag, so a record can be kept as text and rebuilt. getTransform
 * turns the stored settings into an EncryptionTransform, with the padding looked up per algorithm.
 */
package com.cyvira.passwordcrypt;

import com.cyvira.exception.PasswordCryptException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.passwordcrypt.exception.CipherTextRecordException;
import com.cyvira.passwordcrypt.exception.CipherUtilException;
import com.cyvira.passwordcrypt.util.CipherUtil;
import com.cyvira.passwordcrypt.util.IvUtil;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.util.encoders.Hex;

public class CipherTextRecord {
    private static final String WHO = "CipherTextRecord:";

    private static final ILogger LOGGER = LoggerFactory.getLogger(CipherTextRecord.class);

    /**
     * Smallest key size in bits that setKeySize accepts; both constructors go through that setter.
     */
    private static final int MINKEYSIZEBITS = 128;
    /**
     * Only a rough length floor for the string form; a string at least this long can still fail
     * the pattern match below.
     */
    private static final int MINRECORDSTRING = 16;
    private String algorithmMode;
    private String algorithmName;
    private byte[] cipherTextBytes;
    private byte[] initializationVectorBytes;
    private String keyTag;
    private Integer keySize;

    /**
     * Parses the string in two passes, because the IV and the cipher text are written as one
     * unbroken hex run and the IV length must be known to split them. The first pass takes the
     * leading word characters as the algorithm name; since \w does not match '-',
     * "AES-256-CTR:..." yields "AES".
     */
    public CipherTextRecord(String wholeRecord) throws CipherTextRecordException {
        String who = WHO + "CipherTextRecord() - ";
        int ivSizeInBytes = 0;
        // Check inputs
        if (Objects.isNull(wholeRecord)) {
            throw new CipherTextRecordException("The record string is null.");
        }
        if (wholeRecord.length() < MINRECORDSTRING) {   // super basic sanity check
            throw new CipherTextRecordException("The record string is too short.");
        }

        // Look for the algorithm name at the start of the record
        Pattern cipherTextRecordAlgorithmPattern = Pattern.compile("^(?<algorithm>\\w+)");
        Matcher cipherTextRecordAlgorithmMatcher = cipherTextRecordAlgorithmPattern.matcher(wholeRecord);
        if (cipherTextRecordAlgorithmMatcher.find()) {
            // Get the size of the algorithm IV
            ivSizeInBytes = IvUtil.getIVforAlgorithm(cipherTextRecordAlgorithmMatcher.group("algorithm")).length;
            // Use the IV size to build a string pattern and break up the string.
            Pattern cipherTextRecordPattern =
                    Pattern.compile("^(?<algorithm>\\w+)-(?<keysizebits>\\d+)-(?<mode>\\w+):(?<ivhex>([0-9a-f][0-9a-f]){"+
                            Integer.toString(ivSizeInBytes) + "})(?<ciphertexthex>([0-9a-f][0-9a-f])+)/TAG:(?<tag>\\w+)");
            // Example: if the IV array for the algorithm has 16 bytes, the ivhex group takes
            // exactly 32 hex digits after the colon, and every remaining hex pair up to "/TAG:"
            // becomes cipher text. Only lowercase hex digits match, which is what Hex.toHexString
            // produces in toString.
            Matcher cipherTextRecordParts = cipherTextRecordPattern.matcher(wholeRecord);
            if (cipherTextRecordParts.find()) {
                // Build the structure, decoding the hex parts to bytes
                setAlgorithmName(cipherTextRecordParts.group("algorithm"));
                // Integer.decode turns the digit string into a number; setKeySize then rejects
                // values under 128.
                setKeySize(Integer.decode(cipherTextRecordParts.group("keysizebits")));
                setAlgorithmMode(cipherTextRecordParts.group("mode"));
                setInitializationVector(Hex.decode(cipherTextRecordParts.group("ivhex")));
                setCipherText(Hex.decode(cipherTextRecordParts.group("ciphertexthex")));
                setKeyTag(cipherTextRecordParts.group("tag"));
            } else {
                LOGGER.error(who + "Can't determine CipherTextRecord values given input: " + wholeRecord);
                throw new CipherTextRecordException("Malformed input string, can't match records for given algorithm: " +
                        cipherTextRecordAlgorithmMatcher.group("algorithm") + ".");
            }
        } else {
            // Reached when the string does not begin with a word character, for example a leading
            // '-' or space.
            LOGGER.error(who + "Can't determine algorithm, aborting");
            throw new CipherTextRecordException("Malformed string input for new CipherTextRecord, can't determine algorithm.");

        }
    }

    /**
     * Builds a record from its parts with the same checks as the parser. The IV and cipher text
     * arrays are copied, so later changes to the caller's arrays do not reach the record.
     */
    public CipherTextRecord(String algorithmName, Integer keySizeBits, String algorithmMode,
                            byte[] initializationVector, byte[] cipherText, String keyTag) throws CipherTextRecordException {
        setAlgorithmName(algorithmName);
        setKeySize(keySizeBits);
        setAlgorithmMode(algorithmMode);
        setInitializationVector(initializationVector);
        setCipherText(cipherText);
        setKeyTag(keyTag);
    }

    public String getAlgorithmMode() {
        return algorithmMode;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }

    /**
     * Returns a copy, so callers cannot change the stored bytes; getInitializationVector does the
     * same.
     */
    public byte[] getCipherText() {
        return cipherTextBytes.clone();
    }

    public byte[] getInitializationVector() {
        return initializationVectorBytes.clone();
    }

    public Integer getKeySize() {
        return keySize;
    }

    public String getKeyTag() {
        return keyTag;
    }

    /**
     * Padding is not stored in the record; it is looked up from the algorithm name on each call. A
     * CipherUtilException is logged and rethrown as PasswordCryptException, which needs no throws
     * clause here.
     */
    public EncryptionTransform getTransform() {
        String who = WHO + "getTransform() - ";
        try {
            return new EncryptionTransform(this.getAlgorithmName(),
                    this.getAlgorithmMode(),
                    CipherUtil.getPaddingForAlgorithm(this.getAlgorithmName()),
                    this.getKeySize());
        } catch (CipherUtilException ex) {
            LOGGER.error(who + "CipherUtilException thrown when requesting padding for algorithm: " + this.algorithmName);
            throw new PasswordCryptException(8638);
        }
    }

    /**
     * Each setter throws on bad input before it assigns anything, so a failed call in a
     * constructor aborts the whole construction.
     */
    void setAlgorithmMode(String algorithmMode) throws CipherTextRecordException {
        if (Objects.isNull(algorithmMode)) {
            throw new CipherTextRecordException("Can't set a null algorithm mode, aborting.");
        }
        if (algorithmMode.isEmpty()) {
            throw new CipherTextRecordException("Can't set empty algorithm mode, aborting.");
        }
        this.algorithmMode = algorithmMode;
    }

    void setAlgorithmName(String algorithmName) throws CipherTextRecordException {
        if (Objects.isNull(algorithmName)) {
            throw new CipherTextRecordException("Can't set a null name, aborting.");
        }
        if (algorithmName.isEmpty()) {
            throw new CipherTextRecordException("Can't set empty name, aborting.");
        }
        this.algorithmName = algorithmName;
    }

    void setCipherText(byte[] cipherTextBytes) throws CipherTextRecordException {
        if (Objects.isNull(cipherTextBytes)) {
            throw new CipherTextRecordException("Can't set null cipher text, aborting.");
        }
        if (cipherTextBytes.length < 1) {
            throw new CipherTextRecordException("Can't set empty cipher text, aborting.");
        }
        this.cipherTextBytes = cipherTextBytes.clone();
    }

    void setInitializationVector(byte[] initializationVectorBytes) throws CipherTextRecordException {
        if (Objects.isNull(initializationVectorBytes)) {
            throw new CipherTextRecordException("Can't set a null IV, aborting.");
        }
        if (initializationVectorBytes.length < 1) {
            throw new CipherTextRecordException("Can't set empty IV, aborting.");
        }
        this.initializationVectorBytes = initializationVectorBytes.clone();
    }

    void setKeySize(Integer keySizeBits) throws CipherTextRecordException {
        if (Objects.isNull(keySizeBits)) {
            throw new CipherTextRecordException("Can't set a null key size, aborting.");
        }
        // Example: 256 and 128 pass, while 64 is rejected.
        if (keySizeBits < MINKEYSIZEBITS) {
            throw new CipherTextRecordException("Can't set key size less than " + Integer.toString(MINKEYSIZEBITS) + " bits, aborting.");
        }
        this.keySize = keySizeBits;
    }

    void setKeyTag(String keyTag) throws CipherTextRecordException {
        if (Objects.isNull(keyTag)) {
            throw new CipherTextRecordException("Can't set a null tag, aborting.");
        }
        if (keyTag.isEmpty()) {
            throw new CipherTextRecordException("Can't set empty keyTag, aborting.");
        }
        this.keyTag = keyTag;
    }

    /**
     * Only checks for null, logging and throwing PasswordCryptException; the fields themselves
     * were already checked by the setters.
     */
    public static void verifyCipherTextRecord(CipherTextRecord cipherTextRecord) {
        String who = WHO + "verifyCipherTextRecord() - ";
        if (Objects.isNull(cipherTextRecord)) {
            LOGGER.error(who + "CipherTextRecord not found.");
            throw new PasswordCryptException(8638);
        }
    }

    @Override
    public String toString() {
        return this.getAlgorithmName() + "-" +
                this.getKeySize() + "-" +
                this.getAlgorithmMode() + ":" +
                Hex.toHexString(this.getInitializationVector()) +
                Hex.toHexString(this.getCipherText()) + "/TAG:" + this.getKeyTag();
    }
}
