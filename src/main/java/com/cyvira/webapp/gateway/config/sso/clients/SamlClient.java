/*
 * Builds the pac4j SAML2Client used for SAML single sign-on. getClientConfiguration first checks
 * whether the samlecacreds directory exists and stores the answer in isEcaSaml.
 * getSAMLKeyStorePath and getSAMLKeyStorePwd then read that flag to pick one of two keystore and
 * password-file pairs. The keystore, the active identity provider's metadata and the assertion
 * lifetime from the web config file feed one SAML2Configuration, which also gets the service
 * provider entity ID, metadata path and signing rules before it is wrapped in a new client. Called
 * on their own, the two public getters use whatever isEcaSaml was last set to, which is false
 * before the first build.
 */
package com.cyvira.webapp.gateway.config.sso.clients;

import com.cyvira.common.config.ConfigUtility;
import com.cyvira.common.util.FileUtils;
import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.paths.PathConfig;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.sso.dto.IdpConfigRequestDto;
import com.cyvira.security.sso.service.IIdpConfigService;
import com.cyvira.webapp.gateway.config.sso.SingleSignOnConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Properties;
import java.util.Set;

import org.pac4j.core.http.callback.PathParameterCallbackUrlResolver;
import org.pac4j.saml.client.SAML2Client;
import org.pac4j.saml.config.SAML2Configuration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Component;

@Component
public class SamlClient
{
    private static final String LOG_PREFIX = SamlClient.class.getSimpleName() + " ";

    private static final ILogger LOGGER = LoggerFactory.getLogger(SamlClient.class);
    private static final String NB_WEBSAML_KEYSTORE = "nbwebsaml.bcfks";
    private static final String NB_WEBSAML_KEYSTORE_TYPE = "bcfks";
    private static final String NB_WEBSAML_PWD = "samljkskey";

    private static final String VAR_GLOBAL_DIR_PATH = NBSystemProperties.getVarGlobalPath();
    /**
     * Ends with a separator, so the file and directory names below are appended directly.
     */
    private static final String WSL_CRED_DIR_PATH = VAR_GLOBAL_DIR_PATH + File.separator + "wsl" + File.separator + "credentials" + File.separator;
    private static final String NB_SAML_KEYSTORE_PWD_FILE = VAR_GLOBAL_DIR_PATH + File.separator + NB_WEBSAML_PWD;
    private static final String NB_SAML_KEYSTORE_FILE = WSL_CRED_DIR_PATH + NB_WEBSAML_KEYSTORE;

    /**
     * The existence of this directory alone switches the keystore and password lookups to the
     * files inside it.
     */
    private static final String NB_SAML_ECA_DIR_PATH = WSL_CRED_DIR_PATH + "samlecacreds";
    private static final String NB_SAML_ECA_KEYSTORE_FILE = NB_SAML_ECA_DIR_PATH + File.separator + NB_WEBSAML_KEYSTORE;
    private static final String NB_SAML_ECA_KEYSTORE_PWD_FILE = NB_SAML_ECA_DIR_PATH + File.separator + NB_WEBSAML_PWD;

    /**
     * Set on every getClientConfiguration call and read by the two getters; as a field of a
     * singleton bean it keeps the last computed value between calls.
     */
    private boolean isEcaSaml;

    @Autowired
    private NBSLUtil nbslUtil;

    @Autowired
    private IIdpConfigService iIdpConfigService;

    public SAML2Client getClientConfiguration() throws InvalidDataExeception
    {
        // Must run before the two getters below, since both branch on this flag.
        isEcaSaml = FileUtils.directoryPathExistsNoException(NB_SAML_ECA_DIR_PATH);

        String samlKeyStorePath = getSAMLKeyStorePath();
        String samlKeyStorePwd = getSAMLKeyStorePwd();
        String nbuMasterServerName = nbslUtil.getClusterOrClientName();
        LOGGER.debug(LOG_PREFIX + "samlKeyStorePath:" + samlKeyStorePath + ", nbuMasterServerName:" + nbuMasterServerName);

        // Arguments are the keystore file, a null alias, the bcfks type, the same password for the
        // keystore and its private key, and the IdP metadata bytes.
        SAML2Configuration saml2Configuration = new SAML2Configuration(
                new FileSystemResource(samlKeyStorePath),
                null,
                NB_WEBSAML_KEYSTORE_TYPE,
                samlKeyStorePwd,
                samlKeyStorePwd,
                getIdpMetadata());

        Properties prop = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);
        // Defaults to 24 * 60 * 60 = 86400 seconds, one day, when the key is absent.
        int samlAssertionLifetime = ConfigUtility.getInt(prop, "SAML_ASSERTION_LIFETIME_IN_SECS", 24 * 60 * 60);
        saml2Configuration.setMaximumAuthenticationLifetime(samlAssertionLifetime);

        String spEntityId = new StringBuilder()
                .append("https://")
                .append(nbuMasterServerName)
                .append("/cyvira/sso/callback")
                .append("/")
                .append("SAML2Client")
                .toString();
        saml2Configuration.setServiceProviderEntityId(spEntityId);
        saml2Configuration.setServiceProviderMetadataResource(new FileSystemResource(Paths.get(SingleSignOnConstants.SP_METADATA)));
        // The service provider metadata file at SP_METADATA is regenerated on each build rather
        // than reused.
        saml2Configuration.setForceServiceProviderMetadataGeneration(true);
        saml2Configuration.setResponseBindingType("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST");
        saml2Configuration.setWantsAssertionsSigned(true);
        saml2Configuration.setAuthnRequestSigned(true);

        SAML2Client saml2Client = new SAML2Client();
        saml2Client.setConfiguration(saml2Configuration);
        // PathParameterCallbackUrlResolver puts the client name in the callback path, which lines
        // up with the SAML2Client segment that ends the entity ID.
        saml2Client.setCallbackUrlResolver(new PathParameterCallbackUrlResolver());

        LOGGER.debug(LOG_PREFIX + "Returning SamlClient object.");

        return saml2Client;
    }

    private ByteArrayResource getIdpMetadata() throws InvalidDataExeception
    {
        IdpConfigRequestDto idpConfigRequestDto = iIdpConfigService.getIdpConfiguredAndActive();
        LOGGER.debug(LOG_PREFIX + "Fetching metadata for IDP: " + idpConfigRequestDto.getName());
        // The stored metadata must be URL-safe Base64, because Base64.getUrlDecoder throws
        // IllegalArgumentException on the standard '+' and '/' characters.
        byte[] idpMetadata = Base64.getUrlDecoder().decode(idpConfigRequestDto.getIdpMetaData().getBytes(StandardCharsets.UTF_8));
        return new ByteArrayResource(idpMetadata);
    }

    /**
     * Returns the keystore under samlecacreds when isEcaSaml is true and the default credentials
     * keystore otherwise; no file check is made here.
     */
    public String getSAMLKeyStorePath()
    {
        if (isEcaSaml) {
            LOGGER.debug(LOG_PREFIX + "Using ECA SAML Java KeyStore.");

            return NB_SAML_ECA_KEYSTORE_FILE;
        } else {
            LOGGER.debug(LOG_PREFIX + "Using NB SAML Java KeyStore.");

            return NB_SAML_KEYSTORE_FILE;
        }
    }

    public String getSAMLKeyStorePwd()
    {
        // Stays empty when the file yields nothing or reading fails, and that empty string is then
        // used as the keystore password.
        String keyStorePwd = "";
        String pwdFile;
        String pwdMsg;
        String dbgMsg;

        if (isEcaSaml) {
            pwdFile = NB_SAML_ECA_KEYSTORE_PWD_FILE;
            pwdMsg = "Got the ECA SAML Java KeyStore password from file: " + NB_SAML_ECA_KEYSTORE_PWD_FILE;
            dbgMsg = "Did not get the NB SAML Java KeyStore password from file: "
                    + NB_SAML_ECA_KEYSTORE_PWD_FILE
                    + ". Please execute configureSAMLECACert -addExternalCert -keystorefile <KeyStore_File_path> -keystorepassfile <KeyStore_Password_File_Path> to generate ECA SAML Java KeyStore and its password file.";
        } else {
            pwdFile = NB_SAML_KEYSTORE_PWD_FILE;
            pwdMsg = "Got the NB SAML Java KeyStore password from file: " + NB_SAML_KEYSTORE_PWD_FILE;
            dbgMsg = "Did not get the NB SAML Java KeyStore password from file: "
                    + NB_SAML_KEYSTORE_PWD_FILE
                    + ". Please execute configureCerts -configure_saml_cert_ks to generate NB SAML Java KeyStore and its password file.";
        }
        try {
            Set<String> fileContents = FileUtils.getContents(pwdFile);
            if (!fileContents.isEmpty()) {
                // Takes the first element of the returned set as the password.
                keyStorePwd = (String)fileContents.toArray()[0];
                LOGGER.debug(LOG_PREFIX + pwdMsg);
            }
        } catch (Exception e) {
            LOGGER.debug(LOG_PREFIX + dbgMsg);
            LOGGER.debug(LOG_PREFIX + "Exception: ", e);
        }

        return keyStorePwd;
    }

}
