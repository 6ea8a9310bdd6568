/*
 * Builds and holds one process-wide cloud store database, merged from an encrypted public cloud
 * XML file and an optional encrypted private one. It also keeps the credential refresh schedulers
 * for aliases, grouped by timeout. Construction runs initialize, which works in this order: a
 * one-time copy of files from an older location, a reload of the startup options, decrypting,
 * parsing and version-checking the public store, merging it with the private store, writing the
 * private store if it is absent, and attaching aliases to updaters. On any failure the state is
 * rolled back and the initialized flag stays false, so the guarded getters throw until
 * reInitialize succeeds.
 */
package com.cyvira.cloud.config;

import com.cyvira.cloud.config.exception.CloudConfigurationException;
import com.cyvira.cloud.cred.CloudCredUpdater;
import com.cyvira.cloud.cred.mgmt.exception.CredManagementException;
import com.cyvira.cloud.mgmt.dto.CloudInstanceAliasNode;
import com.cyvira.cloud.mgmt.dto.CloudInstanceNode;
import com.cyvira.cloud.mgmt.dto.CloudStoreDB;
import com.cyvira.cloud.mgmt.generator.CloudStoreDBGenerator;
import com.cyvira.cloud.mgmt.utils.CloudSupportVersionPredicate;
import com.cyvira.cloud.mgmt.utils.CloudSupportVersionUtils;
import com.cyvira.cloud.utils.ApiType;
import com.cyvira.cloud.utils.CloudConstants;
import com.cyvira.cloud.utils.ProxyUtils;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.Auth;
import com.cyvira.cloudstore.dto.AuthDetail;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudStore;
import com.cyvira.cloudstore.dto.MethodParam;
import com.cyvira.cloudstore.dto.ProxyServer;
import com.cyvira.cloudstore.dto.URLParams;
import com.cyvira.cloudstore.dto.UrlParam;
import com.cyvira.cloudstore.exception.CloudStoreException;
import com.cyvira.cloudstore.util.CloudStoreCryptUtils;
import com.cyvira.cloudstore.util.CloudStoreXmlParser;
import com.cyvira.credmgmt.common.CredCommon;
import com.cyvira.credmgmt.common.CredFactory;
import com.cyvira.credmgmt.util.AuthMethod;
import com.cyvira.credmgmt.util.AuthMethodParam;
import com.cyvira.credmgmt.util.ProxyAuth;
import com.cyvira.credmgmt.util.ProxyDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;

public class CloudStoreContainer {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudStoreContainer.class);

    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed container once
     * the reference is published.
     */
    private static volatile CloudStoreContainer instance;

    /**
     * Null after a rollback; it is only valid while isCloudStoreInitialized is true.
     */
    private CloudStoreDB cloudStoreDB;

    /**
     * A separate lock from the object monitor held by the synchronized methods; it serializes the
     * file decrypts and the dump.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Keyed by the effective timeout, so all aliases with the same timeout share a single
     * CloudCredUpdater.
     */
    private ConcurrentMap<Long, CloudCredUpdater> cloudCredUpdaters = new ConcurrentHashMap<>();

    /**
     * Changed only through setSameLevelClient; rollback clears the list in place.
     */
    private List<String> sameLevelClient = new ArrayList<>();

    /**
     * Not volatile, but every read and write happens inside synchronized methods of this object.
     */
    private boolean isCloudStoreInitialized = false;

    CloudStoreStartupOptions cloudStoreStartupOptions;

    /* 
     * Constructor is made private for implementing Singleton pattern. CloudStoreContainer 
     * exposes only one instance.
     */
    private CloudStoreContainer(CloudStoreStartupOptions cloudStoreStartupOptions) {
        this.cloudStoreStartupOptions = cloudStoreStartupOptions;
        // initialize catches its own exceptions, so a failed start still yields an instance, just
        // an uninitialized one.
        initialize();
    }

    public static CloudStoreContainer getInstance(CloudStoreStartupOptions cloudStoreStartupOptions) {
        // The options argument matters only on the first call; later calls return the existing
        // instance and ignore what they pass.
        if (instance == null) {
            synchronized (CloudStoreContainer.class) {
                if (instance == null) {
                    instance = new CloudStoreContainer(cloudStoreStartupOptions);
                }
            }
        }
        return instance;
    }

    private synchronized void initialize() {
        try {
            // Cleared first so that an exception at any later step leaves the container marked
            // uninitialized.
            isCloudStoreInitialized = false;
            LOGGER.info("Initializing cloudstore.");
            // The success.txt marker is written by copyCloudFiles, so the copy from CLOUD_DB_PATH
            // runs only until one copy has succeeded; CloudProvider.xml and cacert.pem are never
            // copied.
            if (!new File(CloudConstants.CLOUD_GLOBAL_PATH + PathUtil.FS + "success.txt").exists()) {
                copyCloudFiles(CloudConstants.CLOUD_DB_PATH, CloudConstants.CLOUD_GLOBAL_PATH, new String[]{"CloudProvider.xml", "cacert.pem"});
            }

            // Options are reloaded before CIPHER_LIST and CREDS_TIMEOUT are read further down, so
            // edited settings take effect on reinitialization.
            cloudStoreStartupOptions.reInitCloudStoreFromFile();
			
			
			String publicXmlData = decryptFileToUtf8String(CloudConstants.PUBLIC_CLOUD_XML_PATH);
            CloudStore publicCloudStore = CloudStoreXmlParser.unmarshal(publicXmlData, CloudStore.class);
            
            // A version mismatch throws here; the catch below rolls back, and no private store is
            // read or written.
            if (!CloudSupportVersionPredicate.checkCloudStoreVersion().test(publicCloudStore)) {
                // preparing the message that cloudstore version from XML doesn't match with configure cloudstore version
                throw new CloudConfigurationException("Version mismatch: CloudStore version: " + publicCloudStore.getVersion() + " in XML doesn't " + "match with configured CloudStore version: " + CloudSupportVersionUtils.getConfiguredCloudStoreVersion());
            }
			
			Path privateCloudXmlPath = Paths.get(CloudConstants.PRIVATE_CLOUD_XML_PATH);
            CloudStore privateCloudStore = null;
            
			// The private store is optional; when the file is missing, null is passed to the
			// generator.
			if(privateCloudXmlPath.toFile().exists()) {
                String privateXmlData    = decryptFileToUtf8String(CloudConstants.PRIVATE_CLOUD_XML_PATH);
                privateCloudStore        = CloudStoreXmlParser.unmarshal(privateXmlData, CloudStore.class);
            }			

            cloudStoreDB = CloudStoreDBGenerator.generate(privateCloudStore, publicCloudStore);
			
            // When there was no private file, one is generated from the merged database and
            // written, so the next start reads it. A failed write throws and rolls back the whole
            // initialization.
            if(!privateCloudXmlPath.toFile().exists()) {
                generateAndDumpPrivateCloudStore();	
            }
			
			// This must follow the assignment of cloudStoreDB, because startAliasesCredUpdater
			// reads the alias map from it.
			startAliasesCredUpdater();            
            // Set only after every step has succeeded, which is what unlocks the guarded getters.
            isCloudStoreInitialized = true;
            LOGGER.info("Cloudstore initialization completed .");
        } catch (Exception ex) {
            // Rollback stops any schedulers already started before the failure. The exception is
            // logged, not rethrown.
            rollbackInitialization();
            LOGGER.error("Cloud store container failed to initalize due to this cloud storage will not work, run csconfig R[reinitialize] after fixing issue: " + ex.getMessage(), ex);
        }
    }

    /**
     * Returns null when the alias or its proxy server is absent. Port and tunnel are parsed with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException. Each auth detail is
     * registered under its own proxy auth type, and every one gets the same password, from
     * ProxyUtils.getProxyCredentials for the whole alias.
     */
    private ProxyDetails getProxyDetails(Alias alias) {
        ProxyDetails proxydetails = null;
        if (alias != null && alias.getProxyServer() != null) {
            ProxyDetails validproxydetails = new ProxyDetails();
            ProxyServer proxyserver = alias.getProxyServer();
            validproxydetails.setProxyIP(proxyserver.getIp());
            if (proxyserver.getPort() != null) {
                validproxydetails.setProxyPort(Integer.parseInt(proxyserver.getPort()));
            }
            validproxydetails.setProxyType(proxyserver.getType());
            if (proxyserver.getProxyTunnel() != null) {
                validproxydetails.setProxyTunnel(Integer.parseInt(proxyserver.getProxyTunnel()));
            }
			
            List<AuthDetail> authDetails = proxyserver.getProxyAuthDetailList();

            if (!CollectionUtils.isEmpty(authDetails)) {
                authDetails.forEach((authdetail) -> {
                    ProxyAuth proxyAuth = new ProxyAuth();
                    String proxyAuthType = authdetail.getProxyAuthType();
                    proxyAuth.setAuthType(proxyAuthType);
                    proxyAuth.setPassword(ProxyUtils.getProxyCredentials(alias));
                    proxyAuth.setUserName(authdetail.getProxyUsername());
                    proxyAuth.setVersion(authdetail.getProxyVersion());
                    validproxydetails.setproxyAuth(proxyAuthType, proxyAuth);
                });
            }
            return validproxydetails;
        }
        return proxydetails;
    }

    /**
     * Only the first Auth entry of the alias is used; with none, an empty AuthMethod is returned.
     * The broker URL, method and creds expiry time must be present, and the expiry must parse as a
     * long. URL params from every URLParams group are flattened into one set keyed by parameter
     * name, and the method params are keyed by name too.
     */
    private AuthMethod getAuthMethod(Alias alias) {
        AuthMethod authMethod = new AuthMethod();
        if (alias != null && !CollectionUtils.isEmpty(alias.getAuth())) {
            Auth auth = alias.getAuth().get(0);
            authMethod.setBrokerUrl(auth.getBrokerURL().getUrl());
            authMethod.setAuthMethodName(auth.getMethod().getName());
            authMethod.setCredsExpiryTime(Long.parseLong(auth.getBrokerURL().getCredsExpiryTime()));

            List<URLParams> urlParams = auth.getBrokerURL().getURLParams();

            if (!CollectionUtils.isEmpty(urlParams)) {
                urlParams.forEach((iterURLParams) -> {
                    List<UrlParam> urlParam = iterURLParams.getUrlParam();
                    if (!CollectionUtils.isEmpty(urlParam)) {
                        urlParam.forEach((iterUrlParam) -> {
                            com.cyvira.credmgmt.util.UrlParam credMgmtParam = new com.cyvira.credmgmt.util.UrlParam();
                            credMgmtParam.setDataType(iterUrlParam.getDataType());
                            credMgmtParam.setDisplayName(iterUrlParam.getDisplayName());
                            credMgmtParam.setParamName(iterUrlParam.getName());
                            credMgmtParam.setParamValue(iterUrlParam.getValue());
                            credMgmtParam.setMaxParamLen(iterUrlParam.getMaxLength());
                            authMethod.setUrlParams(iterUrlParam.getName(), credMgmtParam);
                        });
                    }
                });
            }

            authMethod.setBrokerEndpoint(auth.getBrokerURL().getServiceEndpoint());

            List<MethodParam> methodParams = auth.getMethod().getMethodParams();

            if (!CollectionUtils.isEmpty(methodParams)) {
                methodParams.forEach((methodParam) -> {
                    AuthMethodParam authMethodParam = new AuthMethodParam();
                    authMethodParam.setAuthMethodname(methodParam.getName());
                    authMethodParam.setAuthMethodValue(methodParam.getValue());
                    authMethodParam.setDataType(methodParam.getDataType());
                    authMethodParam.setDisplayName(methodParam.getDisplayName());
                    authMethodParam.setMandatory(Boolean.parseBoolean(methodParam.getMandatory()));
                    authMethodParam.setMaxLen(methodParam.getMaxLength());
                    authMethod.setAuthParams(methodParam.getName(), authMethodParam);
                });
            }
        }
        return authMethod;
    }

    /**
     * A null commCred attaches nothing. A nonzero CREDS_TIMEOUT option replaces the XML timeout.
     * For example, XML 3600 with configured 900 attaches the alias to the 900 updater, while
     * configured 0 keeps 3600. The option must parse as a long.
     */
    private synchronized void addCredUpdater(String aliasName, Long timeout, CredCommon commCred) {
        if (null != commCred) {
            Long configuredCredTimeout = Long.parseLong(cloudStoreStartupOptions.getStartupOptionByKey(StartupOptions.CREDS_TIMEOUT));
            if (0 != configuredCredTimeout) {
                timeout = configuredCredTimeout; // overriding the timeout attribute value fetched from CloudStore XML
            }
            LOGGER.debug("Alias [" + aliasName + "] is attached to timer thread having timout " + timeout);
            // The get-then-put is not atomic on the map by itself; the method's synchronization
            // keeps two calls from creating duplicate updaters for the same timeout.
            CloudCredUpdater credUpdater = cloudCredUpdaters.get(timeout);
            if (credUpdater == null) {
                credUpdater = new CloudCredUpdater(timeout);
                credUpdater.attach(aliasName, commCred);
                cloudCredUpdaters.put(timeout, credUpdater);
            } else {
                credUpdater.attach(aliasName, commCred);
            }
        }
    }

    public synchronized void addAliasCredUpdater(Alias alias) {
        // Prompt-type auth is skipped with a case-insensitive match, role-type auth with a
        // case-sensitive one; these aliases get no updater.
        if (alias != null && CollectionUtils.isNotEmpty(alias.getAuth()) && !"CREDS_PROMPT".equalsIgnoreCase(alias.getAuth().get(0).getType()) && !"CREDS_ROLE".equals(alias.getAuth().get(0).getType())) {
            Auth auth = alias.getAuth().get(0);           
			String cipherList = cloudStoreStartupOptions.getStartupOptionByKey(StartupOptions.CIPHER_LIST);
            // This parse sits outside the try, so a bad expiry value escapes as
            // NumberFormatException, not CredManagementException.
            Long timeout = Long.parseLong(auth.getBrokerURL().getCredsExpiryTime());
            String authType = auth.getType();
            try {
                CredCommon commCred = CredFactory.getInstance().createAuthMethod(authType, getAuthMethod(alias), getProxyDetails(alias), cipherList);
                addCredUpdater(alias.getName(), timeout, commCred);
            } catch (Exception ex) {
                String eMsg = "Failed to add Credential updater for Alias " + alias.getName();
                LOGGER.error(eMsg, ex);
                // Any failure to build the credential object or attach it is rethrown with the
                // alias name, keeping the original as its cause.
                throw new CredManagementException(eMsg, ex);
            }
        }
    }

    private synchronized void startAliasesCredUpdater() {
        // Only aliases whose instance uses the S3 API and which have no proxy set are scheduled.
        ConcurrentMap<String, CloudInstanceAliasNode> allAliases = cloudStoreDB.getCloudInstanceAliasNodeMap();
        if (allAliases != null) {
            allAliases.forEach((aliasName, aliasNode) -> {
                CloudInstanceNode instanceNode = aliasNode.getParent();
                CloudInstance instanceDetail = instanceNode.getResource();
                Alias alias = aliasNode.getResource();
                if (ApiType.S3.toString().equalsIgnoreCase(instanceDetail.getApiType()) && !ProxyUtils.isAliasProxySet(alias)) {
                    try {
                        addAliasCredUpdater(alias);
                    } catch (CredManagementException exCred) {
                        LOGGER.error("Unable to schedule CredUpdater for alias: " + alias.getName(), exCred);
                    }
                }
            });
        }
    }

    public synchronized void generateAndDumpPrivateCloudStore() {
        try {
            // The private store is derived from the merged in-memory database, so this must run
            // after cloudStoreDB is set. Otherwise the generator receives null.
            CloudStore privateCloudStore = PrivateCloudStoreGenerator.generate(cloudStoreDB);

            String cloudInstanceXmlData = CloudStoreXmlParser.marshal(privateCloudStore);

            // A null marshal result writes nothing and raises no error.
            if(cloudInstanceXmlData != null) {
                byte[] encrptedCloudInstanceXml = CloudStoreCryptUtils.encrypt(cloudInstanceXmlData.getBytes(Charset.forName("UTF-8")));
                dump(encrptedCloudInstanceXml, CloudConstants.PRIVATE_CLOUD_XML_PATH);
            }
        }catch(Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new CloudConfigurationException("Error occurred while generating/dumping private cloudstore", ex);
        }
        
    }

    public synchronized CloudStoreDB getCloudStoreDB() {
        // This check, and the same one in the two getters below, turns a failed or rolled-back
        // initialization into an immediate exception instead of returning null or stale data.
        if (!isCloudStoreInitialized) {
            String errorMsg = "CloudStore DB not initialized properly, run csconfig R[reinitialize] after fixing issue";
            LOGGER.error(errorMsg);
            throw new CloudConfigurationException(errorMsg);
        }
        return cloudStoreDB;
    }

    public synchronized ConcurrentMap<Long, CloudCredUpdater> getCloudCredUpdaters() {
        if (!isCloudStoreInitialized) {
            String errorMsg = "Cloud Cred Updaters not initialized properly, possibly cloudStore initialization failed " + "run csconfig R[reinitialize] after fixing issue";
            LOGGER.error(errorMsg);
            throw new CloudConfigurationException(errorMsg);
        }
        return cloudCredUpdaters;
    }

    public synchronized List<String> getSameLevelClient() {
        if (!isCloudStoreInitialized) {
            String errorMsg = "Same Level Clients not available, possibly cloudStore initialization failed " + "run csconfig R[reinitialize] after fixing issue";
            LOGGER.error(errorMsg);
            throw new CloudConfigurationException(errorMsg);
        }
        return sameLevelClient;
    }

    public synchronized void setSameLevelClient(List<String> sameLevelClient) {
        // Stores the caller's list itself, so a later rollback clears that caller's list.
        this.sameLevelClient = sameLevelClient;
    }

    public synchronized void reInitialize() {
        // Rollback runs first so that the old schedulers are stopped even though initialize resets
        // them again on failure.
        rollbackInitialization();
        // Tries to Re-initialize CloudStore, by default assigns initial values
        initialize();

        // initialize swallows its errors, so the flag is the only signal of failure; this converts
        // it into an exception for the caller.
        if (!isCloudStoreInitialized) {
            String errorMsg = "Cloud store container failed to re-initialize due to this cloud storage will not work, " + "run csconfig R[reinitialize] after fixing issue";
            LOGGER.error(errorMsg);
            throw new CloudConfigurationException(errorMsg);
        }
    }

    /**
     * The in-process lock guards against other threads and the file lock against other processes.
     * If tryLock returns null because another process holds it, nothing is written, the file is
     * left untouched and an error is raised.
     */
    private void dump(byte[] data, String filePath) {
        ByteBuffer buffer = null;
        lock.lock();
        // Opening in append mode does not truncate on open, so the old contents survive until the
        // lock is held. tryLock does not wait: it returns null at once when another process holds
        // the lock, and throws OverlappingFileLockException when this JVM already does.
        try (FileOutputStream file = new FileOutputStream(filePath, true); FileChannel fc = file.getChannel(); FileLock fileLock = fc.tryLock()) {
            if (fileLock != null) {
                // After truncation, the end of file is position zero, so the append-mode write
                // starts at the beginning of the file.
                fc.truncate(0);
                buffer = ByteBuffer.wrap(data);
                fc.write(buffer);
            } else {
                throw new CloudConfigurationException("Error occurred while dumping private cloudstore");
            }
        } catch (OverlappingFileLockException | IOException ex) {
            // The cause and its message are dropped here; only the generic text reaches the
            // caller.
            throw new CloudConfigurationException("Error occurred while dumping private cloudstore");
        } finally {
            lock.unlock();
        }
    }

    /**
     * The file is read and decrypted under the same lock that dump uses, so a read cannot
     * interleave with a write from this container. Any failure, including one from readFile,
     * becomes a CloudConfigurationException without a cause.
     */
    private String decryptFileToUtf8String(String fileToDecryptPath) {
        String decryptedContent = null;
        lock.lock();
        try {
            String encryptedData = readFile(fileToDecryptPath);
            byte[] decryptedData = CloudStoreCryptUtils.decrypt(encryptedData);
            decryptedContent = new String(decryptedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new CloudConfigurationException("Error occurred while decryption");            
        } finally {
            lock.unlock();            
        }
        return decryptedContent;
    }

    /**
     * Files.lines reads UTF-8 and drops line terminators, so the lines are joined with no
     * separator: "ab\ncd" becomes "abcd". An IOException on open becomes CloudStoreException,
     * while a malformed byte met mid-stream surfaces as UncheckedIOException.
     */
    private String readFile(String filePath) {
        StringBuilder data = new StringBuilder();

        try (Stream<String> stream = Files.lines(Paths.get(filePath))) {
            stream.forEach(data::append);
        } catch (IOException e) {
            throw new CloudStoreException("Unable to readfile: " + filePath);
        }
        return data.toString();
    }

    /**
     * API to copy cloud xml files from source to dest directory
     * @param srcPath
     * @param destPath 
     * @param exclude
     */
    private void copyCloudFiles(String srcPath, String destPath, String[] exclude) throws IOException {
        File src = new File(srcPath);
        File dest = new File(destPath);
        LOGGER.debug("Copying cloud files to global directory....SRC =" + srcPath + "Dest=" + destPath);
  
        // When the source is not a directory, no marker is created, so this check runs again on
        // every initialization.
        if (src.isDirectory() && src.exists() && src.listFiles() != null) {
            LOGGER.debug("Copying cloud files to global directory....");
            List<String> excludelist = Arrays.asList(exclude);
            for (File srcFile : src.listFiles()) {
                // Exclusion compares the exact file name; subdirectories are copied whole, and
                // nothing inside them is filtered.
                if (excludelist.contains(srcFile.getName())) {
                    LOGGER.debug("Skipped " + srcFile.getName() + " due to exclude list");
                } else if (srcFile.isDirectory()) {
                    FileUtils.copyDirectoryToDirectory(srcFile, dest);
                } else {
                    FileUtils.copyFileToDirectory(srcFile, dest);
                }
            }
            // creating migration success file
            File successFile = new File((destPath + PathUtil.FS + "success.txt"));
            // createNewFile returns true only when it created the marker, and false when the
            // marker already existed.
            if (successFile.createNewFile()) {
                LOGGER.debug("Success file already created");
            } else {
                LOGGER.error("Either success file already exist or file creation failed");
            }
        } else {
            LOGGER.info("No cloud configuration files present on older location.");
        }
    }

    /**
     * Every scheduler is stopped before the map is cleared, so no timer keeps running after its
     * entry is gone. The state returns to what a fresh instance holds before initialize.
     */
    private synchronized void rollbackInitialization() {
        LOGGER.info("reset cloudstore container ");
        isCloudStoreInitialized = false;
        cloudStoreDB = null;

        if (cloudCredUpdaters != null) {
            for (CloudCredUpdater cloudCredUpdate : cloudCredUpdaters.values()) {
                cloudCredUpdate.stopScheduler();
            }
        }

        if (cloudCredUpdaters != null) {
            cloudCredUpdaters.clear();
        }

        if (sameLevelClient != null) {
            sameLevelClient.clear();
        }
        
    }
}
