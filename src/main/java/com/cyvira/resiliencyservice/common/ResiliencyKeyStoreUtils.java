/*
 * Builds the two trust stores the resiliency client can check server certificates against: the
 * Windows root certificate store, and a BCFKS store file found under the directory named by the
 * VAR_GLOBAL system property. Either loader turns any failure into a ResiliencyServerAPIException
 * with code 8606, so callers handle one error type.
 */
package com.cyvira.resiliencyservice.common;

import com.cyvira.common.util.KeyStoreUtils;
import com.cyvira.resiliencyservice.exception.ResiliencyServerAPIException;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class ResiliencyKeyStoreUtils {
   public static KeyStore getWindowsKeyStore() throws ResiliencyServerAPIException {
      try {
         KeyStore keyStore = KeyStore.getInstance("Windows-ROOT");
         // The Windows-ROOT store is backed by the operating system, so it is loaded with no input
         // stream and no password.
         keyStore.load(null, null);
         return keyStore;
      } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
         throw new ResiliencyServerAPIException(8606);
      }
   }

   public static KeyStore getResiliencyPlatformKeyStore() throws ResiliencyServerAPIException {
      try {
         return KeyStoreUtils.loadKeyStore(getKeyStorePath(), getKeyStorePassword(), "bcfks");
      } catch (Exception e) {
         throw new ResiliencyServerAPIException(8606);
      }
   }

   private static String getKeyStorePath() {
      return System.getProperty("VAR_GLOBAL") + File.separator + "wsl" + File.separator + "credentials" + File.separator + "truststoreResiliencyPlatform.bcfks";
   }

   private static String getKeyStorePassword() {
      String keyStorePasswordFile = System.getProperty("VAR_GLOBAL") + File.separator + "jkskey";
      return keyStorePasswordFile;
   }
}
