/*
 * Fetches a credential's record and its encrypted contents from the credential manager service,
 * through internal API calls built by an IntraApiCallFactory. getCredinfo sends a GET and maps the
 * reply's data.attributes onto CredentialInfo, returning null when the service reports the id as
 * unknown. getCredentials POSTs the hex form of a static RSA public key and receives a transient
 * key encrypted for that key, plus an encrypted content record. It unwraps both with the matching
 * private key and copies the result into a CertInfo. The key pair is shared by every instance, and
 * each call releases its connection in a finally block.
 */
package com.cyvira.security.kms.credmgrclient;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.ssi.SecureString;
import com.cyvira.common.util.FIPSUtils;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.kmip.dto.CertInfo;
import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.passwordcrypt.CipherTextRecord;
import com.cyvira.passwordcrypt.PasswordCrypt;
import com.cyvira.passwordcrypt.exception.CipherTextRecordException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.kms.dto.CertDetails;
import com.cyvira.config.credentials.model.credential.CredentialContentDto;
import com.cyvira.security.kms.dto.CredentialInfo;
import com.cyvira.utilities.EncryptionHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;

import org.apache.commons.beanutils.BeanUtils;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONObject;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

public class CredMgrClient implements CredMgr {

  private static final ILogger LOGGER = LoggerFactory.getLogger(CredMgrClient.class);
  private static final String LOG_PREFIX = CredMgrClient.class.getName() + " ";
  /**
   * Shared by all instances. Its public half goes out in every getCredentials request and its
   * private half unwraps the transient key in the reply, so both halves must come from the same
   * pair. It stays null if the static initializer fails, until initKeyPair succeeds.
   */
  private static KeyPair keyPair = null;

  private static final int KEY_SIZE_2048 = 2048;
  protected static final String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";

  static {

    // Builds the 2048-bit pair once, at class load. A NoSuchAlgorithmException is only logged and
    // leaves keyPair null, so the first getCredentials call retries through initKeyPair and raises
    // the exception there.
    try {
      KeyPairGenerator kpg = FIPSUtils.getKeyPairGenerator();
      SecureRandom random = SecureRandom.getInstance(SECURE_RANDOM_ALGORITHM);
      kpg.initialize(KEY_SIZE_2048, random);
      keyPair = kpg.generateKeyPair();
    } catch (NoSuchAlgorithmException e) {
      LOGGER.error(LOG_PREFIX + "While generating keypair caught exception: " + e.getMessage());
    }
  }

  /**
   * Keeps the default IntraApiCallFactory from the field initializer; CredMgrFactory creates
   * instances this way.
   */
  public CredMgrClient() {
  }

  /**
   * Field initializers run before this body, so the supplied factory replaces the default one
   * created at the field declaration.
   */
  public CredMgrClient(IntraApiCallFactory newIntraApiCallFactory) {
    intraApiCallFactory = newIntraApiCallFactory;
  }

  /**
   * Package-private, so code in this package can swap the factory; each request builds its own
   * IntraApiCall from it.
   */
  IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();

  /**
   * GETs the credential resource and returns its attributes as a CredentialInfo. It returns null
   * when the service answers 404 with error code 227 and throws on any other failure. The finally
   * block cleans up the call on every path, including the null return.
   */
  @Override
  public CredentialInfo getCredinfo(String credid) {

    LOGGER.entering("getCredinfo method.");
    IntraApiCall intraApiCall = null;
    final String getByCredIdURI = "/cyvira/config/credentials/" + credid;
    LOGGER.debug(" URI to get credentials details  is : " + getByCredIdURI
        + " Requesting Cred manager to fetch cred info for : " + credid);

    try {
      intraApiCall = intraApiCallFactory.createIntraApiCall(getByCredIdURI, HttpMethod.GET, null);
      final int credMgrResponseCode = intraApiCall.getResponseCode();

      LOGGER.debug("HTTP Status from Credential manager was : " + credMgrResponseCode);

      // Only a 200 reply is parsed as a record; any other status is handled through the error
      // body.
      if (credMgrResponseCode == HttpStatus.OK.value()) {
        final String credentialResponse = intraApiCall.getResponseBody();

        LOGGER.debug("Response sent by Credential manager:" + credentialResponse);
        final ObjectMapper responseMapper = new ObjectMapper();
        final JsonNode rootResponse = responseMapper.readTree(credentialResponse);

        // A reply without data or attributes makes get return null and this line throw a
        // NullPointerException, which the generic catch below turns into a GenericException with
        // code 5908.
        final String attributeString = rootResponse.get("data").get("attributes").toString();
        final ObjectMapper mapper = new ObjectMapper();
        final CredentialInfo credinfo = mapper.readValue(attributeString, CredentialInfo.class);
        // toString on a JSON text node keeps its quotes, so they are stripped: a node holding
        // "abc" yields the id abc.
        credinfo.setId(rootResponse.get("data").get("id").toString().replace("\"", ""));
        return credinfo;
      } else {
        final String errorResponse = intraApiCall.getErrorResponse();
        LOGGER.error(LOG_PREFIX + "Unexpected error code [" + credMgrResponseCode
            + "] return by Credential manager with response as : " + errorResponse
            + " for credid: " + credid);

        final ObjectMapper mapper = new ObjectMapper();
        final ErrorDetails exp = mapper.readValue(errorResponse, ErrorDetails.class);
        LOGGER.error(LOG_PREFIX + "Request failed with error code:" + exp.getErrorCode());
        // Only this pairing means no such record; a 404 with another error code, or code 227 under
        // another status, still throws.
        if (credMgrResponseCode == HttpStatus.NOT_FOUND.value()
            && exp.getErrorCode() == 227) {
          LOGGER.debug("No record found for given credential Id [" + credid + "].");
          return null;
        }

        // Carries the service's own code and message; the GenericException catch below logs it and
        // rethrows it unchanged.
        throw new GenericException(exp.getErrorCode(), exp.getErrorMessage());
      }

    } catch (MalformedURLException malformedEx) {
      LOGGER.error(
          LOG_PREFIX + " Bad Url request, credId: " + credid + ", Exception: " + malformedEx,
          malformedEx);
      throw new InvalidDataExeception(5904,
          new LocalizableMessage("security.error.certificate.genric.BadURL"));

    } catch (InvalidDataExeception invalidDataEx) {
      // Rethrown as a new exception that carries only the original error code.
      LOGGER.error(LOG_PREFIX + " bad format of location value in Credential manager, host: " + credid
          + ", Exception: " + invalidDataEx, invalidDataEx);
      throw new InvalidDataExeception(invalidDataEx.getErrorCode());

    } catch (GenericException e) {
      LOGGER.error(
          LOG_PREFIX + "Exception occured for credid: [" + credid + "], Exception: [" + e + "].");
      throw e;

    } catch (Exception e) {
      // Any other failure, such as a JSON parse error or a runtime exception, becomes a
      // GenericException with code 5908 and the cause's text.
      LOGGER.error(LOG_PREFIX + "Unknown exception occurred, CredId: " + credid + ", Exception: " + e,
          e);
      throw new GenericException(5908, e.toString());

    } finally {
      if (intraApiCall != null) {
        LOGGER.debug("disconnecting connection for credId, " + credid);
        intraApiCall.cleanup();
      }
    }
  }

  /**
   * POSTs this class's public key and returns the decrypted credential contents as a CertInfo. The
   * key pair check runs before the try, so a failing initKeyPair passes NoSuchAlgorithmException
   * to the caller before any request is made.
   */
  @Override
  public CertInfo getCredentials(String credId) throws NoSuchAlgorithmException, ReflectiveOperationException, NBKMIPException {
    LOGGER.entering("getCredentials method.");
    IntraApiCall intraApiCall = null;
    String getByCredIdURI = "/cyvira/config/credential-contents/" + credId;

    // generate keypair if null
    if (null == keyPair) {
      LOGGER.info(
          "keyPair found null, may be some issue occured while running static block. Calling initKeyPair()");
      initKeyPair();
    }
    // The service uses this hex public key to encrypt the transient key it returns.
    String rsaPublicKey = EncryptionHelper.convertPublicKeyToHex(keyPair.getPublic());
    String credPayLoad = getCredPayload(credId, rsaPublicKey);
    CertInfo certInfo = null;
    LOGGER.debug(" URI to get credentials details  is : " + getByCredIdURI
        + " Requesting Cred manager to fetch cred info for : " + credId);

    try {
      intraApiCall =
          intraApiCallFactory.createIntraApiCall(getByCredIdURI, HttpMethod.POST, credPayLoad);
      final int credMgrResponseCode = intraApiCall.getResponseCode();

      LOGGER.debug("HTTP Status from Credential manager was : " + credMgrResponseCode);

      if (credMgrResponseCode != HttpStatus.OK.value()) {
        final String errorResponse = intraApiCall.getErrorResponse();
        LOGGER.error(LOG_PREFIX + "Unexpected error code [" + credMgrResponseCode
            + "] return by Credential manager with response as : " + errorResponse
            + " for credid: " + credId);

        final ObjectMapper mapper = new ObjectMapper();
        final ErrorDetails exp = mapper.readValue(errorResponse, ErrorDetails.class);
        LOGGER.error(LOG_PREFIX + "Request failed with error code:" + exp.getErrorCode());
        // Unlike in getCredinfo, an unknown id is an error here. It becomes InvalidDataExeception
        // 1288, which the matching catch below rethrows as is.
        if (credMgrResponseCode == HttpStatus.NOT_FOUND.value()
            && exp.getErrorCode() == 227) {
          LOGGER.error(LOG_PREFIX + "No credential found for cred Id:" + credId);
          throw new InvalidDataExeception(1288,
              new LocalizableMessage("security.error.kms.kmipCredIdNotFound"));
        }

        throw new GenericException(exp.getErrorCode(), exp.getErrorMessage());
      }

      // The reply's data.attributes is read as a CredentialContentDto holding the encrypted
      // transient key and contents. getDecryptedCredentials unwraps them, and the plaintext is
      // itself JSON, parsed as CertDetails.
      final String credentialResponse = intraApiCall.getResponseBody();
      final ObjectMapper responseMapper = new ObjectMapper();
      final JsonNode rootResponse = responseMapper.readTree(credentialResponse);

      final String attributeString = rootResponse.get("data").get("attributes").toString();
      final ObjectMapper mapper = new ObjectMapper();
      final CredentialContentDto credentialContent =
          mapper.readValue(attributeString, CredentialContentDto.class);
      String decryptedCreds = getDecryptedCredentials(credentialContent.getTransientKey(),
          credentialContent.getContents(), keyPair);
      CertDetails certDetails = mapper.readValue(decryptedCreds, CertDetails.class);
      LOGGER.debug("Fetched cert information for credId: " + credId);

      certInfo = new CertInfo();
      // Copies the same-named properties of certDetails into certInfo; reflection failures are
      // reported as NBKMIPException 7610.
      BeanUtils.copyProperties(certInfo, certDetails);

    } catch (MalformedURLException malformedEx) {
      LOGGER.error(
          LOG_PREFIX + " Bad Url request, credId: " + credId + ", Exception: " + malformedEx,
          malformedEx);
      throw new InvalidDataExeception(5904,
          new LocalizableMessage("security.error.certificate.genric.BadURL"));

    } catch (InvalidDataExeception invalidDataEx) {
      LOGGER.error(LOG_PREFIX + " bad format of location value in Credential manager, host: " + credId
          + ", Exception: " + invalidDataEx, invalidDataEx);
      throw invalidDataEx;

    } catch (IOException e) {

      // Reached for unreadable JSON, because Jackson's parse exceptions extend IOException;
      // MalformedURLException, also an IOException, is caught earlier. A failed parse of either
      // the error body or the success body ends here as InvalidDataExeception 1288.
      LOGGER.error(new StringBuilder().append(LOG_PREFIX)
          .append(" Exception occured due to bad response, credId: ").append(credId).append(",")
          .append("Exception: ").append(e).toString(), e);
      throw new InvalidDataExeception(1288,
          new LocalizableMessage("security.error.kms.kmipCredIdUnsupported"));

    } catch (IllegalAccessException | IllegalArgumentException
        | InvocationTargetException e) {
      LOGGER.error(LOG_PREFIX + "Failed to map properties. Exception : " + e);
      throw new NBKMIPException(7610, e.getLocalizedMessage());

    } finally {
      if (intraApiCall != null) {
        LOGGER.debug("disconnecting connection for credId, " + credId);
        intraApiCall.cleanup();
      }
    }
    // Every catch throws, so this is reached only after a successful copy, and certInfo is not
    // null.
    return certInfo;
  }

  /**
   * Builds the request body: data.id holds the credential id, data.type holds
   * accessCredentialRequest, and data.attributes.rSAPublicKey holds the hex key.
   */
  private String getCredPayload(String credentialId, String rsaPublicKey) {
    return new JSONObject()
        .put("data",
            new JSONObject().put("id", credentialId).put("type", "accessCredentialRequest")
                .put("attributes", new JSONObject().put("rSAPublicKey", rsaPublicKey)))
        .toString();
  }

  /**
   * Synchronized, with the null check repeated inside, so callers that all find keyPair null
   * create only one pair. That keeps the public key sent and the private key used in step. Throws
   * if the random or key generator algorithm is unavailable.
   */
  private static synchronized void initKeyPair() throws NoSuchAlgorithmException {
    if (null == keyPair) {
      KeyPairGenerator kpg = FIPSUtils.getKeyPairGenerator();
      SecureRandom random = SecureRandom.getInstance(SECURE_RANDOM_ALGORITHM);
      kpg.initialize(KEY_SIZE_2048, random);
      keyPair = kpg.generateKeyPair();
    }
  }

  /**
   * A two-stage unwrap. The hex transientKey is decoded and decrypted with the RSA private key
   * into a SecretKey, and that key then decrypts the CipherTextRecord parsed from contents.
   */
  private static String getDecryptedCredentials(String transientKey, String contents,
      KeyPair keyPair) {
    CipherTextRecord cph = null;
    try {
      cph = new CipherTextRecord(contents);
    } catch (CipherTextRecordException e) {
      LOGGER.debug("Exception occured " + e.getLocalizedMessage());
    }
    PasswordCrypt pwc = new PasswordCrypt();
    byte[] data = Hex.decode(transientKey);
    SecretKey originalKey = EncryptionHelper.decryptUsingPrivateKey(data, keyPair.getPrivate());
    SecureString deciphered = pwc.decryptRecord(cph, originalKey);
    // Copies the deciphered characters into an ordinary String for the JSON mapper.
    return new StringBuilder(deciphered).toString();
  }

}
