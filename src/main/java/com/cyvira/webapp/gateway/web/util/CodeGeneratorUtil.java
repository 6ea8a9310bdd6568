/*
 * Hashes a string with the digest algorithm named by the enum and returns the hash as lowercase
 * hexadecimal built from a positive BigInteger.
 */
package com.cyvira.webapp.gateway.web.util;

import com.cyvira.webapp.gateway.rest.common.HashingAlgoSupportedEnum;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodeGeneratorUtil {
  public static String generateCodeChallenge(
          String randomString, HashingAlgoSupportedEnum transformationMethod) throws NoSuchAlgorithmException {
    // Create MessageDigest instance for HashingAlgo
    MessageDigest digest;
    // NoSuchAlgorithmException reaches the caller if the platform has no such algorithm.
    digest = MessageDigest.getInstance(transformationMethod.getName());

    // Generate the hashed code
    byte[] generatedHash = digest.digest(
    randomString.getBytes(StandardCharsets.UTF_8));
    
    // Convert bytes to hexadecimal representation
    BigInteger number = new BigInteger(1, generatedHash);
    // Leading zero bytes vanish, so a digest starting 0x0A gives "a…", shorter than twice the
    // digest length.
    return new StringBuilder(number.toString(16)).toString();
  }

}
