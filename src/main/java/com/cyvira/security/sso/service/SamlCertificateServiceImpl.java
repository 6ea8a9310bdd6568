/*
 * Sets up and removes the SAML signing certificate by running an external NBSL command with option
 * strings built from a SamlCertConfigOpsType. On configure, the command runs first, then a BCFKS
 * keystore is built from the SAML credential and private key that SamlCertUtils fetches, and the
 * command runs again to copy that keystore. Delete only runs the command. A successful configure
 * or delete, and any NBSL failure, writes an audit record whose operation follows the requested
 * type.
 */
package com.cyvira.security.sso.service;

import com.cyvira.auditing.enums.AuditOperationEnum;
import com.cyvira.common.util.FileUtils;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.exception.SamlCertConfigException;
import com.cyvira.security.exception.SamlCertExistsException;
import com.cyvira.security.sso.audit.ISAMLCertificateAudit;
import com.cyvira.security.sso.audit.enums.AuditOperationStatus;
import com.cyvira.security.sso.audit.enums.AuditSAMLCertType;
import com.cyvira.security.sso.utils.SamlCertConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SamlCertificateServiceImpl implements SamlConfigService {

    private static final ILogger                LOGGER              = LoggerFactory.getLogger(SamlCertificateServiceImpl.class);
    private static final String                 LOG_PREFIX          = SamlCertificateServiceImpl.class.getName() + " ";

    @Autowired
    private NBSLUtil                            nbslUtil;

    /**
     * Supplies the credential, key path, key parsing, chain extraction and passkey generation used
     * by generateSamlKeyStore.
     */
    @Autowired
    private SamlCertUtils                       samlCertUtils;

    @Autowired
    private ISAMLCertificateAudit               samlCertificateAuditService;

    /**
     * @param samlCertConfigOpsType
     * @throws SamlCertConfigException
     * @throws SamlCertExistsException
     */
    @Override
    public void configureSamlCertAndKeyStore(SamlCertConfigOpsType samlCertConfigOpsType)
            throws SamlCertConfigException, SamlCertExistsException {
        LOGGER.debug(LOG_PREFIX + "Inside configureSamlCertAndKeyStore()");
        LOGGER.debug(LOG_PREFIX + "Proceeding with SAML Certificate and KeyStore Creation ");

        try {
            String optionString = getOptionString(samlCertConfigOpsType);

            LOGGER.debug(LOG_PREFIX + "Proceeding with the following options for CLI execution: " + optionString);

            // The NBSL call must succeed before keystore generation starts, so a failing CLI run
            // never leaves a new keystore behind.
            nbslUtil.generateSamlCertificates(optionString);

            LOGGER.debug(LOG_PREFIX + "Proceeding with SAML keystore generation");
            // A SamlCertConfigException from here is not an NBSLException, so it propagates
            // without passing through either audit call below.
            generateSamlKeyStore();
            
            // Only RENEW_CERT_TRUSTSTORE_FORCE is audited as MODIFY; every other type, including
            // the delete and copy types, is recorded as CREATE.
            samlCertificateAuditService.auditSAMLCertificateOperation(AuditSAMLCertType.NBCA, AuditOperationStatus.SUCCESS,
                 samlCertConfigOpsType == SamlCertConfigOpsType.RENEW_CERT_TRUSTSTORE_FORCE ? AuditOperationEnum.MODIFY :AuditOperationEnum.CREATE);
            
        } catch (NBSLException e) {
            // Error code 226 is the one NBSL result mapped to SamlCertExistsException 8656;
            // callers can tell an existing certificate apart from other failures.
            if (e.getErrorCode() == 226) {
                LOGGER.error(LOG_PREFIX + "Exception occured in NBSL method. Skipping SAML certificate generation"
                        + " because it is  already present ", e);
                samlCertificateAuditService.auditSAMLCertificateOperation(AuditSAMLCertType.NBCA, AuditOperationStatus.FAILED,
                        samlCertConfigOpsType == SamlCertConfigOpsType.RENEW_CERT_TRUSTSTORE_FORCE ? AuditOperationEnum.MODIFY: AuditOperationEnum.CREATE);

                throw new SamlCertExistsException(8656,
                        new LocalizableMessage("security.error.samlcertificate.AlreadyExists"));
            } else {
                samlCertificateAuditService.auditSAMLCertificateOperation(AuditSAMLCertType.NBCA, AuditOperationStatus.FAILED,
                        samlCertConfigOpsType == SamlCertConfigOpsType.RENEW_CERT_TRUSTSTORE_FORCE ? AuditOperationEnum.MODIFY: AuditOperationEnum.CREATE);
                LOGGER.error(LOG_PREFIX + "Exception occured in NBSL method call: ", e);
                // The NBSL error code is passed through unchanged, and its message text becomes
                // the key of the localizable message.
                throw new SamlCertConfigException(e.getErrorCode(), new LocalizableMessage(e.getMessage()));
            }
        } 
    }

    /**
     * Method to generate the CLI options as string basing on the operation to be performed
     * 
     * @param samlCertConfigOpsType the type of {@link SamlCertConfigOpsType}
     * @return A {@link String} containing the CLI options to be executed.
     */
    private String getOptionString(SamlCertConfigOpsType samlCertConfigOpsType){
        StringBuilder optionString = new StringBuilder();
        // Each fragment starts with a space so the result can be appended straight after the
        // command. For example, RENEW_CERT_TRUSTSTORE_FORCE yields " -s -renewkeypair
        // -saml_cert_api -f". A null type makes the switch throw NullPointerException.
        switch (samlCertConfigOpsType) {
            case CONFIG_CERT_TRUSTSTORE:
                return optionString.append(" -s").append(" -saml_cert_api").toString();
            case CONFIG_CERT_TRUSTSTORE_FORCE:
                return optionString.append(" -s").append(" -saml_cert_api").append(" -f").toString();
            case RENEW_CERT_TRUSTSTORE_FORCE:
                return optionString.append(" -s").append(" -renewkeypair").append(" -saml_cert_api")
                        .append(" -f").toString();
            case DELETE_CERT_TRUSTSTORE:
                return optionString.append(" -dc").append(" -saml_cert_api").toString();
                
                case COPY_SAML_TRUSTORE:
                    // The keystore path is wrapped in double quotes so a path containing spaces
                    // stays a single CLI argument.
                    return optionString.append(" -s").append(" -saml_cert_api").append(" -keystorePath")
                            .append(" \"").append(SamlCertConstants.NBCA_VXSS_SAML_FILE_PATH).append("\"").toString();

            default:
                LOGGER.debug(LOG_PREFIX + "No operation type passed. Proceeding with CONFIG_CERT_TRUSTSTORE option.");
                // The default branch builds the same string as DELETE_CERT_TRUSTSTORE, although
                // its log message names CONFIG_CERT_TRUSTSTORE.
                return optionString.append(" -dc").append(" -saml_cert_api").toString();
        }
    }


    /**
     * Method to generate SAML key store at the specified path.
     * 
     * @throws SamlCertConfigException
     */
    public void generateSamlKeyStore() throws SamlCertConfigException {
        // Opening the stream creates or truncates the keystore file before any credential work, so
        // a later failure leaves that file empty.
        try (FileOutputStream fout = new FileOutputStream(SamlCertConstants.NBCA_VXSS_SAML_FILE_PATH);) {
            // The order matters: getSamlCredential initialises the shared authenticator handle,
            // and getSamlPrivateKeyPath uses that handle and then terminates it in its finally
            // block.
            String samlCreds = samlCertUtils.getSamlCredential();
            String privateKeyPath = samlCertUtils.getSamlPrivateKeyPath(samlCreds);
            File privateKeyFile = new File(privateKeyPath);
            PrivateKey privateKey = samlCertUtils.parsePrivateKeyFromFile(privateKeyFile);
            // extract the certificate chain
            Certificate[] certChain = samlCertUtils.extractCertificateChain(samlCreds.getBytes());
            KeyStore samlKeystore = KeyStore.getInstance("BCFKS");
            // The same password protects both the keystore file and the private-key entry, so one
            // value from the password file unlocks both.
            char[] trustStorePassword = getKeystorePassword().toCharArray();
            // Loading with a null stream initialises an empty keystore, which is required before
            // setKeyEntry can be called.
            samlKeystore.load(null, trustStorePassword);
            if (privateKey != null && certChain != null) {
                // The alias "nbsaml" is the only entry written. The whole chain is attached so the
                // key is paired with its certificate path.
                samlKeystore.setKeyEntry("nbsaml", privateKey, trustStorePassword, certChain);
                LOGGER.debug(LOG_PREFIX + "Storing entries in KeyStore file");
                samlKeystore.store(fout, trustStorePassword);
            } else {
                LOGGER.error(LOG_PREFIX + "Error occured while adding entries in keystore file. " 
                        + "Either certificate" + " chain or private key extracted is null. ");
                throw new SamlCertConfigException(8657,
                        new LocalizableMessage("security.error.samlcertificate.KeystoreCreateError"));
            }
            
            LOGGER.debug(LOG_PREFIX + "Proceeding to the copy the keystore file " + "from source path: "
                    + SamlCertConstants.NBCA_VXSS_SAML_FILE_PATH + " to destination path: "
                    + SamlCertConstants.NBCA_WSL_TRUST_STORE_FILE_PATH);
            String optionString = getOptionString(SamlCertConfigOpsType.COPY_SAML_TRUSTORE);
            LOGGER.debug(LOG_PREFIX + "Proceeding with the following options for CLI execution: " + optionString);
            // This second CLI run uses the COPY_SAML_TRUSTORE options, which point at the file
            // just written, and the log describes it as a copy to the WSL trust store path.
            nbslUtil.generateSamlCertificates(optionString);
            LOGGER.debug(LOG_PREFIX + "SAML keystore generated successfully.");
        } catch (SamlCertConfigException e) {
            LOGGER.error(LOG_PREFIX + "Exception occured while creating KeyStore ", e);
            throw e;
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Exception occured while creating KeyStore ", e);
            throw new SamlCertConfigException(8657,
                    new LocalizableMessage(e.getMessage()));
        } 
    }

    /**
     * Method to read the keystore password from the password file, generating and
     * storing a new one if the file has no password
     * @return {@link String} Password
     * @throws FileNotFoundException
     * @throws IOException
     */
    private String getKeystorePassword() throws FileNotFoundException, IOException {
        String trustStorePassword = StringUtils.EMPTY;
        // The set may hold several lines; only the first element its iterator returns is used as
        // the password.
        Set<String> content = FileUtils.getContents(SamlCertConstants.NBCA_TRUST_STORE_PWD_FILE_PATH);
        if (!content.isEmpty()) {
            trustStorePassword = (String) content.toArray()[0];
        }
        // A missing or whitespace-only password is replaced with a 16-character value drawn from
        // a-f, 0-9 and A-F, and the file is overwritten so later runs reuse it.
        if (StringUtils.isBlank(trustStorePassword)) {
            try (OutputStreamWriter fileWriter = new OutputStreamWriter(
                    new FileOutputStream(SamlCertConstants.NBCA_TRUST_STORE_PWD_FILE_PATH), StandardCharsets.UTF_8)
            ) {
                trustStorePassword = samlCertUtils.generateRandomPassKey();
                fileWriter.write(trustStorePassword);
                LOGGER.debug(LOG_PREFIX + "SAML Passphrase file exists. But it is empty. New passphrase generated.");
            }
        }
        // The returned password is never blank: it is either the stored value or the newly written
        // one.
        return trustStorePassword;
    }

    /**
     * 
     * @param samlCertConfigOpsType
     * @throws SamlCertConfigException
     */
    @Override
    public void deleteSamlCertAndKeyStore(SamlCertConfigOpsType samlCertConfigOpsType) throws SamlCertConfigException {
        // Unlike configure, every exception here, including runtime ones, is audited as a FAILED
        // delete and rethrown as 8658.
        try {
            // Callers normally pass DELETE_CERT_TRUSTSTORE, but any type is accepted and turned
            // into its own option string, so a configure type would run a configure command here.
            String optionString = getOptionString(samlCertConfigOpsType);
            LOGGER.debug(LOG_PREFIX + "Proceeding with the following options for CLI execution: " + optionString);

            nbslUtil.generateSamlCertificates(optionString);

            samlCertificateAuditService.auditSAMLCertificateOperation(AuditSAMLCertType.NBCA, AuditOperationStatus.SUCCESS,
                    AuditOperationEnum.DELETE);
            
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Exception occured in NBSL method call: ", e);
            samlCertificateAuditService.auditSAMLCertificateOperation(AuditSAMLCertType.NBCA, AuditOperationStatus.FAILED,
                    AuditOperationEnum.DELETE);
            throw new SamlCertConfigException(8658, new LocalizableMessage(e.getMessage()));
        }
    }

}
