/*
 * Builds the ECA SAML keystore and passkey file in the samlecacreds directory in one of two ways:
 * by copying the host's ECA keystore and passkey, or by assembling a BCFKS keystore from a
 * user-supplied PEM certificate chain and private key. After the files are written, it passes an
 * option string to NBSL to finish the certificate setup. Deletion removes the local directory and
 * then sends the delete option through NBSL. Before either generator replaces an existing keystore
 * pair, it copies the pair to backup paths and deletes the originals. If generation fails, it
 * deletes the partial output and copies the backups back. Each create or delete is recorded
 * through the audit service as SUCCESS or FAILED.
 */
package com.cyvira.security.sso.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.auditing.enums.AuditOperationEnum;
import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.bpconfig.service.BpconfigService;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.util.FileUtils;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.exception.SamlCertConfigException;
import com.cyvira.security.exception.SamlCertExistsException;
import com.cyvira.security.sso.audit.ISAMLCertificateAudit;
import com.cyvira.security.sso.audit.enums.AuditOperationStatus;
import com.cyvira.security.sso.audit.enums.AuditSAMLCertType;
import com.cyvira.security.sso.dto.ECAConfigSamlCertRequestDto;
import com.cyvira.security.sso.dto.ExternalSamlCertRequestDto;
import com.cyvira.security.sso.utils.SamlCertConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implentation class to configure ECA SAML key store.
 */
@Service
public class SamlECACertificateServiceImpl implements SamlECAConfigService {
    /**
     * Logger instance.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(SamlECACertificateServiceImpl.class);

    /**
     * Log prefix string.
     */
    private static final String LOG_PREFIX = SamlECACertificateServiceImpl.class.getName() + " ";

    /**
     * BpconfigService instance.
     */
    @Autowired
    private BpconfigService bpconfigService;

    /**
     * NBSLUtil instance.
     */
    @Autowired
    private NBSLUtil nbslUtil;

    /**
     * SamlCertUtils instance.
     */
    @Autowired
    private SamlCertUtils samlCertUtils;

    /**
     * ObjectMapper instance.
     */
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * ISAMLCertificateAudit instance.
     */
    @Autowired
    private ISAMLCertificateAudit samlCertificateAuditService;

    /**
     * Runs the steps in a fixed order: read the type, do type-specific checks, refuse if a
     * keystore exists without force, create the directory, generate the files, call NBSL, then
     * audit success. The type is read before the try block, so an exception raised while reading
     * it leaves this method without being audited or wrapped.
     */
    @Override
    public void configureSAMLKeyStore(final JsonNode samlCertConfigDto)
            throws SamlCertConfigException, SamlCertExistsException, InvalidInputException {

        final String requestType = samlCertConfigDto.get("data").get("type").asText();
        LOGGER.debug(LOG_PREFIX + " Request type: " + requestType);

        try {
            // The match is exact and case-sensitive, so any other spelling falls through to the
            // invalid-type branch.
            if (requestType.equals("ECAConfiguredSamlCertificate")) {
                // Check CyviRa master is ECA configured or not.
                if (!isECAConfigured()) {
                    LOGGER.error(LOG_PREFIX + "The CyviRa host is not ECA-configured."
                            + " Please provide certificate and private key files for SAML configuration.");
                    // This exception is caught by the SamlCertConfigException handler below, which
                    // logs it, records a failed create and rethrows it unchanged.
                    throw new SamlCertConfigException(
                            8657,
                            new LocalizableMessage("security.error.samlECACertificate.ECANotConfigured")
                    );
                }
                // Re-serializes the whole JSON tree and binds it to the DTO. A binding error
                // reaches the generic catch and becomes a SamlCertConfigException with code 8657.
                final ECAConfigSamlCertRequestDto samlECACertConfig = objectMapper.readValue(
                        samlCertConfigDto.toString(), ECAConfigSamlCertRequestDto.class);
                // The existing-keystore check runs before the directory is created and before any
                // file is backed up, so a refused request leaves the disk untouched.
                handleExistingSamlCert(samlECACertConfig.isForce());

                // create samlecacreds directory if not exists.
                if (!samlCertUtils.createWmcSamlECADirectory()) {
                    LOGGER.debug(LOG_PREFIX + "Failed to create wmc samlecacreds dir.");
                    auditECACertCreateFailure();
                    throw new SamlCertConfigException(8657);
                }

                LOGGER.debug(LOG_PREFIX + "Generate ECA SAML keystore using CyviRa ECA keystore file.");
                // This path needs no user input beyond the force flag; the ECA credential files
                // are located through constant paths.
                generateKeystoreFromECACreds();
            } else if (requestType.equals("externalSamlCertificate")) {
                final ExternalSamlCertRequestDto samlCertConfig = objectMapper.readValue(
                        samlCertConfigDto.toString(), ExternalSamlCertRequestDto.class);
                // Validation runs before the force check, so a request with missing paths is
                // rejected as invalid input even when a keystore already exists.
                validateDto(samlCertConfig);
                handleExistingSamlCert(samlCertConfig.isForce());

                // create samlecacreds directory if not exists.
                if (!samlCertUtils.createWmcSamlECADirectory()) {
                    LOGGER.debug(LOG_PREFIX + "Failed to create wmc samlecacreds dir.");
                    auditECACertCreateFailure();
                    throw new SamlCertConfigException(8657);
                }

                LOGGER.debug(LOG_PREFIX + "Generate ECA SAML keystore using keystore and passkey files provided.");
                // The passkey path is not checked by validateDto; it is handed straight to
                // samlCertUtils when the password is read.
                generateSamlECAKeyStoreFromCert(samlCertConfig.getCertChainFilePath(),
                        samlCertConfig.getPrivateKeyFilePath(), samlCertConfig.getKeystorePasskeyPath());
            } else {
                LOGGER.error(LOG_PREFIX + "Invalid type specified");
                auditECACertCreateFailure();
                // The InvalidInputException handler below catches this throw, records a failure
                // and rethrows it.
                throw new InvalidInputException(
                        8657,
                        new LocalizableMessage("security.error.samlcertificate.invalid.type")
                );
            }

            // With false, the string is " -s -saml_eca_cert_api -keystorePath \"<samlecacreds
            // dir>\"". The directory is quoted so that a path containing spaces stays one
            // argument.
            final String optionString = getOptionString(false);
            LOGGER.debug(LOG_PREFIX + "Option sent to NBCERTCONFIG CLI: " + optionString);
            // The keystore files are already on disk when this runs. If the call throws, the catch
            // blocks audit and wrap the error but leave those files in place.
            nbslUtil.generateSamlCertificates(optionString);

            // Success is recorded only after both the file generation and the NBSL call have
            // returned normally.
            samlCertificateAuditService.auditSAMLCertificateOperation(AuditSAMLCertType.ECA,
                    AuditOperationStatus.SUCCESS, AuditOperationEnum.CREATE);
        } catch (InvalidInputException e) {
            LOGGER.error(LOG_PREFIX + "Invalid user input: ", e);
            auditECACertCreateFailure();
            throw e;
        } catch (SamlCertConfigException | SamlCertExistsException e) {
            LOGGER.error(LOG_PREFIX + "Exception occured while generating ECA SAML keystore ", e);
            auditECACertCreateFailure();
            throw e;
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Exception occured while generating ECA SAML keystore ", e);
            auditECACertCreateFailure();
            throw new SamlCertConfigException(8657,
                    new LocalizableMessage(e.getMessage()));
        }
    }

    /**
     * Validate dto.
     *
     * @param  samlCertConfig samlCertConfig
     * @throws InvalidInputException InvalidInputException
     */
    private void validateDto(final ExternalSamlCertRequestDto samlCertConfig)
            throws InvalidInputException {
        // StringUtils.isEmpty rejects null and "", but a whitespace-only path passes. Only the
        // first missing field is reported; the certificate chain is checked before the private
        // key.
        if (StringUtils.isEmpty(samlCertConfig.getCertChainFilePath())) {
            throw new InvalidInputException(8657,
                    new LocalizableMessage("security.error.samlcertificate.invalid.params",
                            new String[]{"certChainFilePath"}));
        } else if (StringUtils.isEmpty(samlCertConfig.getPrivateKeyFilePath())) {
            throw new InvalidInputException(8657,
                    new LocalizableMessage("security.error.samlcertificate.invalid.params",
                            new String[]{"privateKeyFilePath"}));
        }
    }

    /**
     * Handle existing samlecacerts keystore file.
     *
     * @param  isForce                 isForce
     * @throws IOException             IOException
     * @throws SamlCertExistsException SamlCertExistsException
     * @throws SamlCertConfigException SamlCertConfigException.
     */
    private void handleExistingSamlCert(final boolean isForce)
            throws IOException, SamlCertExistsException, SamlCertConfigException {
        LOGGER.debug(LOG_PREFIX + "Verify if the ECA SAML Directory is present and contains"
                + " the keystore and passkey files");
        // The short-circuit means the file check runs only when the directory exists. A keystore
        // counts as present only when both calls return true.
        final boolean isSamlECAKeystorePresent = samlCertUtils.isSamlECADirPresent()
                && samlCertUtils.isSamlECAKeystoreFilesPresent();

        LOGGER.debug(LOG_PREFIX + "isForce=" + isForce + "isSamlECAKeystorePresent=" + isSamlECAKeystorePresent);
        // The request is refused with code 8656 only when a keystore is present and force is
        // false. With force set, control returns and the generator later backs up and replaces the
        // existing files.
        if (isSamlECAKeystorePresent && !isForce) {
            LOGGER.error(LOG_PREFIX
                    + "Skipping SAML ECA Kesytore generation as it already exists and force option is false.");
            throw new SamlCertExistsException(8656,
                    new LocalizableMessage("security.error.samlECAcertificate.AlreadyExists"));
        }
    }

    /**
     * Backup existing samlecacertkeystore and delete existing samlecacerts kesytore and passkey file.
     *
     * @throws IOException             IOException.
     * @throws SamlCertConfigException SamlCertConfigException.
     */
    private void backupAndDeleteOldKeystoreFiles() throws IOException, SamlCertConfigException {
        // backup existing samlecacerts keystore.
        LOGGER.debug(LOG_PREFIX + "Backup old key store=[" + SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH
                + "] and passkey=[" + SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH + "]");
        // Both callers reach this only after isSamlECADirPresent and isSamlECAKeystoreFilesPresent
        // return true. copyFiles still throws 8657 if a source is missing. An earlier backup at
        // the destination is overwritten.
        copyFiles(SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH,
                SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH_BKP);
        copyFiles(SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH,
                SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH_BKP);

        // delete old samlecacerts keystore and passkey file.
        LOGGER.debug(LOG_PREFIX + "Delete old key store=[" + SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH
                + "] and passkey=[" + SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH + "]");
        // Deletion comes after both copies, so a copy that throws leaves the original keystore and
        // passkey in place.
        deleteFile(SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH,
                SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH);
    }

    /**
     * Delete keystore and passkey file.
     *
     * @param  keystoreFilePath keystoreFilePath.
     * @param  pwdFilePath      pwdFilePath.
     */
    private void deleteFile(final String keystoreFilePath, final String pwdFilePath) {
        // delete keystore file if exists.
        final File keystoreSrcFile = new File(keystoreFilePath);
        // A missing file is skipped. A failed delete is only logged as false and never raised, so
        // callers cannot tell whether the file is gone.
        if (keystoreSrcFile.exists()) {
            final boolean result = keystoreSrcFile.delete();
            LOGGER.debug(LOG_PREFIX + "deleting old keystoreFile status= " + result);
        }

        // delete passkey file if exists.
        final File passkeySrcFile = new File(pwdFilePath);
        if (passkeySrcFile.exists()) {
            final boolean result = passkeySrcFile.delete();
            LOGGER.debug(LOG_PREFIX + "deleting old passkeyFile status= " + result);
        }
    }

    /**
     * Generate ECA SAML keystore and passkey from given certDetails file,
     * private key file and keystore passkey file to samlecacreds directory.
     * The given certificate, private key and keystore passkey file should be readable by nbwebservice.
     *
     * @param  certChainFilePath   certChainFilePath
     * @param  privateKeyFilePath  privateKeyFilePath
     * @param  keystorePasskeyPath keystorePasskeyPath.
     * @throws Exception           Exception.
     */
    public void generateSamlECAKeyStoreFromCert(final String certChainFilePath, final String privateKeyFilePath,
            final String keystorePasskeyPath) throws Exception {
        // Both input files are checked before anything is backed up or opened. A missing path or a
        // directory is rejected with code 8657, and the message names the absolute path.
        final File certChainFile = new File(certChainFilePath);
        if (!certChainFile.isFile() || !certChainFile.exists()) {
            LOGGER.debug(LOG_PREFIX + "Specified files does not exists: " + certChainFile.getAbsolutePath());
            throw new SamlCertConfigException(8657,
                    new LocalizableMessage("security.error.samlECACertificate.file.doesnot.exists",
                    new String[] {certChainFile.getAbsolutePath()}));
        }

        final File privateKeyFile = new File(privateKeyFilePath);
        if (!privateKeyFile.isFile() || !privateKeyFile.exists()) {
            LOGGER.debug(LOG_PREFIX + "Specified files does not exists: " + privateKeyFile.getAbsolutePath());
            throw new SamlCertConfigException(8657,
                    new LocalizableMessage("security.error.samlECACertificate.file.doesnot.exists",
                    new String[] {privateKeyFile.getAbsolutePath()}));
        }

        // The existing pair is backed up and removed only after both inputs are confirmed, and
        // before the new keystore file is opened.
        if (samlCertUtils.isSamlECADirPresent() && samlCertUtils.isSamlECAKeystoreFilesPresent()) {
            LOGGER.debug(LOG_PREFIX + "Backup and delete existing ECA SAML keystore file and passkey file.");
            backupAndDeleteOldKeystoreFiles();
        }

        // Opening the stream creates or truncates the keystore file before any parsing happens.
        // The resource is closed before the catch block runs, so the catch can delete the file.
        try (FileOutputStream fout = new FileOutputStream(SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH)) {
            final Certificate[] certChain = samlCertUtils.extractCertificateChain(
                    samlCertUtils.parsePEMFile(certChainFile));
            final PrivateKey privateKey = samlCertUtils.parsePrivateKeyFromFile(privateKeyFile);

            // A null chain or key is turned into an exception inside the try, so the catch still
            // cleans up and restores the backup.
            if (Objects.isNull(certChain) || Objects.isNull(privateKey)) {
                LOGGER.error(LOG_PREFIX + "Error occured while adding entries in keystore file. "
                        + "Either certificate chain or private key extracted is null. ");
                throw new SamlCertConfigException(8657);
            }

            // The single password read here serves three uses: it is written as the passkey file
            // content, it protects the keystore, and it protects the key entry.
            final String trustStorePassword = samlCertUtils.getKeystorePasswordFromFile(keystorePasskeyPath);
            final char[] pwd = trustStorePassword.toCharArray();

            // create passkey file and write content for the same
            generatePasskeyFile(SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH, trustStorePassword);

            // KeyStore.getInstance throws KeyStoreException unless a registered provider supports
            // the BCFKS type. That exception also goes through the cleanup in the catch.
            final KeyStore samlKeystore = KeyStore.getInstance("BCFKS");
            // Loading with a null stream gives an empty keystore to which the entry is then added.
            samlKeystore.load(null, pwd);
            // The keystore holds one private-key entry under the alias "nbsaml", with the whole
            // parsed certificate chain attached to it.
            samlKeystore.setKeyEntry("nbsaml", privateKey, pwd, certChain);

            LOGGER.debug(LOG_PREFIX + "Storing entries in KeyStore file...");
            samlKeystore.store(fout, pwd);

            LOGGER.debug(LOG_PREFIX + "ECA SAML keystore and passkey files generated successfully.");
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Exception occured while generating ECA keystore from cert: ", e);
            // Both new files are removed before the restore. On a first-time setup there is no
            // backup, so the run ends with no keystore at all.
            deleteFile(SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH,
                    SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH);
            LOGGER.error(LOG_PREFIX + "Restoring the bkp keystore and passkey files if exists...");
            if (restoreBkpKeyStoreFiles()) {
                LOGGER.debug(LOG_PREFIX + "Restored back-up files.");
            }
            // The original exception is rethrown. If the restore itself throws, that exception
            // leaves the catch instead.
            throw e;
        }
    }

    /**
     * Restore backup KeyStore and passkey files.
     *
     * @return restored true if restored other false.
     * @throws IOException             IOException.
     * @throws SamlCertConfigException SamlCertConfigException.
     */
    private boolean restoreBkpKeyStoreFiles() throws SamlCertConfigException, IOException {
        // The restore happens only when both backups exist. With only one of them present, nothing
        // is restored and false is returned.
        if (Files.exists(Paths.get(SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH_BKP))
                && Files.exists(Paths.get(SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH_BKP))) {
            LOGGER.debug(LOG_PREFIX + "Restoring the bkp keystore=[" + SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH
                    + "] and passkey=[" + SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH + "]");

            // The backups are copied over the live paths, which the caller has just emptied.
            copyFiles(SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH_BKP,
                    SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH);
            copyFiles(SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH_BKP,
                    SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH);

            // Backups are deleted only here. After a successful generation they stay on disk until
            // the next backup overwrites them.
            deleteFile(SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH_BKP,
                    SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH_BKP);
            return true;
        }
        LOGGER.debug(LOG_PREFIX + "bkp file does not exists, not posible to restore.");
        return false;
    }

    /**
     * Generate SAML keystore from the CyviRa ECA credentials files.
     *
     * @throws IOException             IOException.
     * @throws SamlCertConfigException SamlCertConfigException.
     */
    private void generateKeystoreFromECACreds() throws SamlCertConfigException, IOException {
        // The ECA credentials directory must exist. This check runs before any backup, so a
        // failure here changes nothing.
        if (!FileUtils.directoryPathExistsNoException(SamlCertConstants.EXTERNAL_CONFIG_CERT_DIR_PATH)) {
            LOGGER.error(LOG_PREFIX + "The CyviRa ECA Credentials directory is not present. "
                    + "Please provide keystore and passkey files for ECA SAML configuration.");
            throw new SamlCertConfigException(8657,
                    new LocalizableMessage("security.error.samlECACertificate.ECANotConfigured"));
        }

        // The current SAML keystore pair is backed up and deleted before the ECA files are checked
        // and copied.
        if (samlCertUtils.isSamlECADirPresent() && samlCertUtils.isSamlECAKeystoreFilesPresent()) {
            LOGGER.debug(LOG_PREFIX + "Backup and delete existing ECA SAML keystore file and passkey file.");
            backupAndDeleteOldKeystoreFiles();
        }

        try {
            final File nbECADir = new File(SamlCertConstants.EXTERNAL_CONFIG_CERT_DIR_PATH);

            // The filter keeps only entries named exactly nbwebservice.bcfks or jkskey. listFiles
            // returns null when the path is not a readable directory.
            final File[] fileList = nbECADir.listFiles((dir, name) -> name.contentEquals("nbwebservice.bcfks")
                    || name.contentEquals("jkskey"));
            // Fewer than two matches means at least one of the two named files is absent. Because
            // this throw is inside the try, the catch puts back the pair that was backed up above.
            if (Objects.isNull(fileList) || fileList.length < 2) {
                LOGGER.error(LOG_PREFIX + "Throwing exception. The CyviRa ECA Credentials directory does not have "
                        + "the required credential files. Please provide keystore and passkey files for "
                        + "ECA SAML configuration.");
                throw new SamlCertConfigException(8657,
                        new LocalizableMessage("security.error.samlECACertificate.ECANotConfigured"));
            }

            // copy ECA keystore and passkey file to samlecacreds directory.
            copyFiles(SamlCertConstants.EXTERNAL_CONFIG_CERT_FILE_PATH, SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH);
            // The copies read from the constant ECA file paths, and copyFiles checks that each one
            // exists before copying.
            copyFiles(SamlCertConstants.EXTERNAL_CONFIG_CERT_PWD_FILE_PATH,
                    SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH);

            LOGGER.debug(LOG_PREFIX + "SAML keystore generated successfully using configured ECA");
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Exception occured while generating ECA keystore from cert: ", e);
            deleteFile(SamlCertConstants.ECA_WMC_SAML_CREDS_FILE_PATH,
                    SamlCertConstants.ECA_WMC_SAML_CREDS_PWD_FILE_PATH);
            LOGGER.error(LOG_PREFIX + "Restoring the bkp keystore and passkey files if exists...");
            if (restoreBkpKeyStoreFiles()) {
                LOGGER.error(LOG_PREFIX + "Restored back-up files.");
            }
            // The rethrown exception reaches configureSAMLKeyStore. A SamlCertConfigException
            // passes through unchanged there; other types are wrapped.
            throw e;
        }
    }

    /**
     * Copy file content.
     *
     * @param  srcFilePath             srcFilePath
     * @param  destFilePath            destPath
     * @throws IOException             IOException.
     * @throws SamlCertConfigException SamlCertConfigException.
     */
    private void copyFiles(final String srcFilePath, final String destFilePath)
            throws IOException, SamlCertConfigException {
        LOGGER.debug(LOG_PREFIX + "srcFilePath=[" + srcFilePath + "] destFilePath=[" + destFilePath + "]");
        final File srcFile = new File(srcFilePath);

        // A missing source is reported as SamlCertConfigException 8657 naming the path, not as an
        // I/O error.
        if (!srcFile.exists()) {
            LOGGER.debug(LOG_PREFIX + "Specified files does not exists: " + srcFilePath);
            throw new SamlCertConfigException(8657,
                    new LocalizableMessage("security.error.samlECACertificate.file.doesnot.exists",
                            new String[] {srcFilePath}));
        }

        final File destFile = new File(destFilePath);
        // The commons-io FileUtils is written out in full because the imported FileUtils is the
        // com.cyvira class. copyFile creates or overwrites the destination.
        org.apache.commons.io.FileUtils.copyFile(srcFile, destFile);
    }

    /**
     * Check if the bp.conf key is present and its value is not empty.
     *
     * @param  name         name
     * @return              true if data present else false
     * @throws NBDaoException NBDaoException
     * @throws NBException    NBException
     */
    private boolean bpConfKeyPresent(final String name) throws NBException, NBDaoException  {
        // An empty list means the key is not set, and false is returned without reading any value.
        final List<BpconfigDto> bpconfigDtoList = bpconfigService.getLocalConfiguration(name);
        if (bpconfigDtoList.isEmpty()) {
            LOGGER.debug(LOG_PREFIX + "Empty result set for name:" + name);
            return false; // false, empty
        }
        // Only the first value of the first returned entry is checked; any other entries or values
        // are ignored.
        final String value = bpconfigDtoList.get(0).getValue().get(0);
        LOGGER.debug(LOG_PREFIX + "Fetch value for: " + name + " " + value);
        // A value made only of whitespace counts as absent. For example, " " trims to "" and gives
        // false.
        return !(value.trim().isEmpty());
    }

    /**
     * Check if the CyviRa Master Server is already ECA
     * configured or not
     * By checking the following keys in the bp.conf:
     * 1. ECA_TRUST_STORE_PATH
     * 2. ECA_CERT_PATH
     * 3. ECA_PRIVATE_KEY_PATH.
     *
     * @return true if keys are present, false otherwise
     * @throws NBException NBException
     * @throws NBDaoException NBDaoException
     */
    private boolean isECAConfigured() throws NBDaoException, NBException {

        // All three keys must hold non-blank values. The check stops at the first missing key, so
        // later keys are not queried.
        return bpConfKeyPresent("ECA_TRUST_STORE_PATH")
                && bpConfKeyPresent("ECA_CERT_PATH")
                && bpConfKeyPresent("ECA_PRIVATE_KEY_PATH");

    }

    /**
     * Create passkey file and write password in it.
     *
     * @param  passkeyFilePath passkeyFilePath
     * @param  content         content
     * @throws IOException     IOException
     */
    private void generatePasskeyFile(final String passkeyFilePath, final String content)
            throws IOException {

        // The passkey file is created or truncated and holds only the password bytes in UTF-8,
        // with no trailing newline.
        try (FileOutputStream fout = new FileOutputStream(passkeyFilePath)) {
            fout.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Get option string.
     *
     * @param  isDelete isDelete
     * @return option string
     */
    private String getOptionString(final boolean isDelete) {
        // With true, the result is " -dc -saml_eca_cert_api". Every piece begins with a space, so
        // both forms start with a space.
        if (isDelete) {
            return new StringBuilder().append(" -dc").append(" -saml_eca_cert_api").toString();
        } else {
            return new StringBuilder().append(" -s").append(" -saml_eca_cert_api")
                    .append(" -keystorePath").append(" \"")
                    .append(SamlCertConstants.ECA_WMC_SAML_CREDS_DIR_PATH).append("\"")
                    .toString();
        }
    }

    /**
     * The local directory is removed first, then NBSL is called, then success is audited. Any
     * failure in these steps is audited as a failed delete and wrapped with code 8658.
     */
    @Override
    public void deleteSAMLKeyStore() throws SamlCertConfigException {
        try {
            // delete file first
            LOGGER.debug(LOG_PREFIX + "Deleting /usr/openv/var/global/wmc/samlecacreds key store.");
            // Deletes the whole samlecacreds directory, including any backup files kept there. A
            // directory that does not exist is skipped without error.
            recursiveDelete(new File(SamlCertConstants.ECA_WMC_SAML_CREDS_DIR_PATH));
            final String optionString = getOptionString(true);
            LOGGER.debug(LOG_PREFIX + "Option sent to NBCERTCONFIG CLI: " + optionString);

            LOGGER.debug(LOG_PREFIX + "Deleting /usr/openv/var/global/wsl/credentials/samlecacreds key store "
                    + "via NBSL as nbwebservice don't have permission.");
            // The same NBSL entry point used for creation receives the delete option. Its failure
            // is reported even though the local directory is already gone.
            nbslUtil.generateSamlCertificates(optionString);

            samlCertificateAuditService.auditSAMLCertificateOperation(AuditSAMLCertType.ECA,
                    AuditOperationStatus.SUCCESS, AuditOperationEnum.DELETE);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Exception occured in NBSL method call: ", e);
            samlCertificateAuditService.auditSAMLCertificateOperation(AuditSAMLCertType.ECA,
                    AuditOperationStatus.FAILED, AuditOperationEnum.DELETE);
            throw new SamlCertConfigException(8658,
                    new LocalizableMessage(e.getMessage()));
        }
    }

    /**
     * Recursive method to delete file or folder.
     *
     * @param file file
     */
    private void recursiveDelete(final File file) {
        // A path that does not exist ends the recursion immediately, which makes repeated deletes
        // harmless.
        if (!file.exists()) {
            return;
        }

        // Children are deleted before their parent because File.delete fails on a directory that
        // is not empty.
        if (file.isDirectory()) {
            for (final File f : file.listFiles()) {
                recursiveDelete(f);
            }
        }
        // The result of delete is only logged. A file that cannot be deleted does not stop the
        // other deletions or raise an error.
        final boolean result = file.delete();
        LOGGER.debug(LOG_PREFIX + "Deleted file/folder: " + file.getAbsolutePath() + " [" + result + "]");
    }

    /**
     * Audit a failed ECA certificate create operation.
     */
    private void auditECACertCreateFailure() {
        // Shared by every failure path of configureSAMLKeyStore so that each one records the same
        // ECA, FAILED and CREATE triple.
        samlCertificateAuditService.auditSAMLCertificateOperation(AuditSAMLCertType.ECA,
                AuditOperationStatus.FAILED, AuditOperationEnum.CREATE);
    }
}
