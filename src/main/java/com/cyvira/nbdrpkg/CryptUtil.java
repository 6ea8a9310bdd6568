/*
 * Derives a key from a text and a salt string with PBKDF2 over HMAC-SHA256 and returns it as
 * upper-case hex. The salt is the UTF-8 bytes of the salt string, the iteration count is fixed at
 * 10000, and the private constructor throws so the class is used only through its static method.
 */
package com.cyvira.nbdrpkg;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.xml.bind.DatatypeConverter;

public class CryptUtil {
    private static final int DERIVED_KEY_ITERATION = 10000;
    private static final String DERIVED_KEY_ALGO_PBKDF2WITHHMACSHA256 = "PBKDF2WithHmacSHA256";
    
    private CryptUtil() {
	  throw new IllegalStateException("Utility class");
    }

    public static String getDerivedKey(String text, String saltStr, int keySize) throws NoSuchAlgorithmException, InvalidKeySpecException {
      char[] chars = text.toCharArray();
      byte[] salt = getSalt(saltStr);
      // keySize is in bytes while the spec takes bits, so keySize 32 asks for a 256-bit key and
      // yields 64 hex characters.
      PBEKeySpec spec = new PBEKeySpec(chars, salt, DERIVED_KEY_ITERATION, keySize * 8);
      SecretKeyFactory skf = SecretKeyFactory.getInstance(DERIVED_KEY_ALGO_PBKDF2WITHHMACSHA256);
      byte[] derivedKeyInBytes = skf.generateSecret(spec).getEncoded();
      return byteArrayToHex(derivedKeyInBytes);
    }

    private static byte[] getSalt(String saltStr) {
      return saltStr.getBytes(StandardCharsets.UTF_8);
    }

    private static String byteArrayToHex(byte[] derivedKeyInBytes) {
      return DatatypeConverter.printHexBinary(derivedKeyInBytes);

    }

}
