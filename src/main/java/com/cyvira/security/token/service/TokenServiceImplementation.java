/*
 * Manages installation tokens stored through TokenRepository: it creates them with a generated
 * value, lists them, looks them up by name or value, counts their uses, deletes them singly or in
 * bulk, and reports simple statistics. Most repository calls are wrapped so that connectivity,
 * timeout and constraint errors are logged and rethrown with a prefixed message, while any other
 * error becomes a GenericException. Creation, deletion and cleanup hand the affected tokens to
 * TokenMgmtAudit. setAuditUserIdentity fills the AuditUserIdentity that those audit calls receive,
 * caching host details per certificate principal. At startup, if a token file location exists, a
 * type 3 token is created and its value is written into that file.
 */
package com.cyvira.security.token.service;

import com.cyvira.common.security.PrincipalType;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.beans.HostDbInfo;
import com.cyvira.security.certificate.hostdbclient.HostDB;
import com.cyvira.security.certificate.hostdbclient.HostDBFactory;
import com.cyvira.security.certificate.service.CertificateService;
import com.cyvira.security.common.GenericHashMapCache;
import com.cyvira.security.exception.EntityAlreadyExistsException;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.rbac.at.adapter.NBUtil;
import com.cyvira.security.token.audit.TokenMgmtAudit;
import com.cyvira.security.token.beans.TokenDeleteRequestData;
import com.cyvira.security.token.beans.TokenPeerHostData;
import com.cyvira.security.token.beans.TokenRequestData;
import com.cyvira.security.token.constant.TokenState;
import com.cyvira.security.token.dao.repository.TokenRepository;
import com.cyvira.security.token.dao.table.CertificateToken;
import com.cyvira.utilities.EncryptionHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;

/**
 * Registered as a Spring service. useToken synchronizes on this instance and the peer-host cache
 * is static, so both are shared by every caller of the bean.
 */
@Service
public class TokenServiceImplementation implements TokenService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(TokenServiceImplementation.class);
    /**
     * Prepended to log messages from this class; it holds the fully qualified class name followed
     * by a space.
     */
    private static final String LOG_PREFIX = TokenServiceImplementation.class.getName() + " ";
    /**
     * Length argument passed to EncryptionHelper.generateTokenString for every new token value.
     */
    private static final int TOKEN_SIZE = 16;
    /**
     * Static, so every instance of the service shares one cache of peer host details, keyed by
     * certificate principal name. Entries are added only by setAuditUserIdentity.
     */
    private static GenericHashMapCache<String, TokenPeerHostData> peerHostCache = new GenericHashMapCache<>(3600000L, 3600000L);
    /**
     * Fixed when the instance is constructed. The millisecond suffix gives each construction a new
     * name, which matters because createToken rejects any name that already exists, compared
     * case-insensitively.
     */
    private final String masterServerTokenName = "MasterServerInstallationToken_" + System.currentTimeMillis();
    public static final String MASTER_SERVER_TOKEN_REASON = "Token for Master server to deploy certificate during install.";
    
    @Autowired
    CertificateService certSvc;
    
    @Autowired
    private TokenRepository tokenRepository;

    @Autowired
    private HostDBFactory hostDBFactory;
    
    @Autowired
    private TokenMgmtAudit tokenMgmtAudit;

    public TokenServiceImplementation() {

    }
    
    /**
     * Supplies the four collaborators directly instead of through field injection; none of them is
     * checked for null here.
     */
    public TokenServiceImplementation(TokenRepository tokenRepository, CertificateService pCertSrv, TokenMgmtAudit ptokenMgmtAudit, HostDBFactory hostDBFactory) {
        this.tokenRepository = tokenRepository;
        certSvc = pCertSrv;
        tokenMgmtAudit = ptokenMgmtAudit;
        this.hostDBFactory = hostDBFactory;
    }
    
    /**
     * Runs once after injection completes. Only when the file at
     * NBUtil.getMasterServerTokenLocation() already exists does it create a type 3 token and
     * overwrite the file with the plain token value; otherwise it does nothing. Every exception is
     * logged and swallowed, so despite the throws clause a failure never propagates out of bean
     * startup.
     */
    @PostConstruct
    public void createMasterServerSpecificToken() throws IOException{
        LOGGER.entering("createMasterServerSpecificToken.");
        try {
            File file = new File(NBUtil.getMasterServerTokenLocation());
            if (file.exists()) {
                LOGGER.info(LOG_PREFIX + "creating master server specific token.");
                String tokenName = masterServerTokenName;
                // An empty host ID leaves the token unbound: createToken skips the host existence
                // check for it and useToken skips the host match.
                String hostUUID = "";
                String reason = MASTER_SERVER_TOKEN_REASON;
                // Allows two uses and sets validFor to 14400; both are passed unchanged into
                // TokenRequestData.
                long allowedCount = 2;
                long validFor = 14400L;
                // An empty identity is enough because createToken reads adtUsr only on the audit
                // path, which type 3 tokens skip.
                AuditUserIdentity adtUsr = new AuditUserIdentity("", "", "");
                // type 3 is the master server install token
                char[] token = createToken(new TokenRequestData(tokenName, hostUUID, reason, allowedCount, validFor, 3),
                        adtUsr);   
                // FileOutputStream opened without append truncates the file, so only the new value
                // remains, and try-with-resources closes the writer even if write fails. The token
                // is already saved by this point, so a write failure leaves a stored token whose
                // value never reached the file.
                try (BufferedWriter tokenWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(file.getAbsoluteFile()), StandardCharsets.UTF_8))) {
                    tokenWriter.write(token);
                }
                // Overwrites the returned array once it has been written, so the plain value does
                // not stay in memory through this reference.
                Arrays.fill(token, '*');
                LOGGER.info(LOG_PREFIX + "master server specific token has been created.");
            }
            // Reached only when no exception occurs, on both the file-present and the file-absent
            // paths.
            LOGGER.exiting("createMasterServerSpecificToken.");
        }catch(IOException e) {
            LOGGER.error(LOG_PREFIX + "master server specific token creation operation has been failed, IOException : " + e);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "master server specific token creation operation has been failed, Exception : " + e);
        }
    }

    /**
     * Rejects the request if the name already exists (ignoring case) or if a non-empty host ID is
     * unknown to CertificateService. Otherwise it generates a value, saves a new CertificateToken
     * and audits it unless its type is 3. Lookup failures are rethrown by category, as in save.
     * Returns the value as a new char array, which the caller can overwrite when done.
     */
    @Override
    public char[] createToken(TokenRequestData tokenRequestData, AuditUserIdentity adtUsr) {
        LOGGER.entering("createToken.");
        CertificateToken emmToken;
        String tokenName = tokenRequestData.getTokenName();
        try {
            LOGGER.debug("searching Token : " + tokenName);
            emmToken = tokenRepository.findByTokenNameIgnoreCase(tokenName);
        } catch (DataIntegrityViolationException e) {
            LOGGER.error(LOG_PREFIX + "constraint violation exception occurred in database." + e.toString());
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e.toString());
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e.toString());
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e.toString());
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
        // The host check runs before the duplicate-name check, so a request that fails both gets
        // error 5941, not 5913. Null and empty host IDs both skip the check.
        if (tokenRequestData.getHostId() != null && !tokenRequestData.getHostId().isEmpty()) {
            if (certSvc.doesHostIdExists(tokenRequestData.getHostId()) == false) {
                LOGGER.error(LOG_PREFIX + "Host ID specified does not exists.");
                throw new EntityDoesnotExistException(5941,
                        new LocalizableMessage("security.error.token.host.DoesNotExists"));
            }
        }
        
        if (emmToken != null) {
            LOGGER.debug(LOG_PREFIX + tokenName + " already exists in database.");
            throw new EntityAlreadyExistsException(5913,
                    new LocalizableMessage("security.error.token.AleardyExists"));
        }
        // A value is generated only after both checks pass, so a rejected request never creates or
        // stores one.
        char[] tokenValue = EncryptionHelper.generateTokenString(TOKEN_SIZE);
        emmToken = new CertificateToken(tokenValue, tokenRequestData);
        LOGGER.debug("storing token to database : " + emmToken);
        save(emmToken);
        // Clears the generated array after save. The return value is rebuilt from the entity
        // through getTokenValue, not from this array.
        Arrays.fill(tokenValue, '*');
        if (tokenRequestData.getType() != 3) {
            LOGGER.debug("auditing, token request: " + tokenRequestData + ", Audit user: " + adtUsr);
            // Audit failures are logged and swallowed here, so the saved token stays in place and
            // the caller still receives its value.
            try {
                tokenMgmtAudit.auditCreateToken(emmToken, tokenRequestData, adtUsr);
                LOGGER.info(LOG_PREFIX + "auditing done for create token.");
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "auditing for token creation failed with exception: " + e.toString());
            }
        } else {
            LOGGER.debug(LOG_PREFIX + "Auditing skipped as token of type \"MASTER_INSTALL_TOKEN\" is created ");
        }
        return emmToken.getTokenValue().toCharArray();
    }

    /**
     * Loads every token and refreshes each one's state before filtering. With true it keeps only
     * tokens whose state is VALID; with false it keeps tokens in any state. Type 3 tokens are left
     * out in both cases. A null argument fails on unboxing inside the try and surfaces as a
     * GenericException. Example: one VALID type 1 token, one non-VALID type 1 token and one VALID
     * type 3 token yield one entry for true and two for false.
     */
    @Override
    public List<CertificateToken> getTokenList(Boolean valid) {
        LOGGER.entering("getTokenList." + valid);
        try {
            Iterable<CertificateToken> tokenItr = tokenRepository.findAll();
            List<CertificateToken> tokenList = new ArrayList<>();
            if (tokenItr != null) {
                for (CertificateToken token : tokenItr) {
                    // setTokenState must run before getTokenState is read, because the filter
                    // below compares the refreshed state.
                    token.setTokenState();
                    if (valid) {
                        if (token.getTokenState().getvalue() == TokenState.VALID.getvalue() && token.getTokenType().intValue() != 3) {
                            tokenList.add(token);
                        }
                    } else {
                        if (!valid && token.getTokenType().intValue() != 3) {
                            tokenList.add(token);
                        }
                    }
                }
            }
            LOGGER.debug("No of elements in Token list generated is " + tokenList.size());
            return tokenList;
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e.toString());
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e.toString());
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e.toString());
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
    }

    /**
     * Looks up the token by value, ignoring case, and refreshes its state before returning it. A
     * missing token raises EntityDoesnotExistException 5909, so callers never receive null.
     */
    @Override
    public CertificateToken getTokenByValue(String tokenValue) {
        LOGGER.entering("getTokenByValue.");
        CertificateToken emmToken = null;
        try {
            emmToken = tokenRepository.findByTokenValueIgnoreCase(tokenValue);
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e.toString());
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e.toString());
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e.toString());
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
        if (emmToken == null) {
            LOGGER.error(LOG_PREFIX + "No token exists for specified token Value.");
            throw new EntityDoesnotExistException(5909,
                    new LocalizableMessage("security.error.token.TokenWithValueDoesNotExist"));
        }
        emmToken.setTokenState();
        return emmToken;
    }

    /**
     * Records one use of a token. The token must exist, and isValid must return 0; any other
     * result becomes the InvalidDataExeception code. A token bound to a host must also match
     * hostUUID exactly, case-sensitively. Synchronized so that two concurrent calls on this bean
     * cannot both read the same used count and save the same incremented value.
     */
    @Override
    public synchronized void useToken(String tokenValue, String hostname, String hostUUID) {
        CertificateToken token = getTokenByValue(tokenValue);
        if (token == null) {
            LOGGER.error(LOG_PREFIX + "No token exists for specified token value.");
            throw new EntityDoesnotExistException(5909,
                    new LocalizableMessage("security.error.token.TokenWithValueDoesNotExist"));
        }
        int retval = token.isValid();
        if (retval != 0) {
            LOGGER.error(LOG_PREFIX + "Token specified is not valid");
            throw new InvalidDataExeception(retval, new LocalizableMessage("security.error.token.Invalid"));
        }

        // A token whose host ID is null or empty can be used from any host. A null hostUUID fails
        // against a bound token, because equals returns false for it.
        if (token.getHostId() != null && !token.getHostId().isEmpty()) {
            if (!token.getHostId().equals(hostUUID)) {
                LOGGER.error(LOG_PREFIX + " Token is not valid for specified Host ID. ");
                throw new InvalidDataExeception(5921,
                        new LocalizableMessage("security.error.token.HostMismatch"));
            }
        }
        // The increment happens only after every check has passed, so a rejected use leaves the
        // count unchanged. Example: a token with a used count of 1 is saved with 2.
        token.setUsedCount(token.getUsedCount() + 1);
        LOGGER.info(LOG_PREFIX + "updating used count of token into database.");
        save(token);
    }

    /**
     * Looks up the token by name, ignoring case, and refreshes its state before returning it. A
     * missing token raises EntityDoesnotExistException 5963 rather than returning null.
     */
    @Override
    public CertificateToken getTokenByName(String tokenName) {
        LOGGER.entering("getTokenByName.");
        CertificateToken emmToken;
        try {
            LOGGER.info(LOG_PREFIX + "searching Token: " + tokenName);
            emmToken = tokenRepository.findByTokenNameIgnoreCase(tokenName);
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e.toString());
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e.toString());
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e.toString());
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
        if (emmToken == null) {
            LOGGER.error(LOG_PREFIX + "No token exists for specified token Name: " + tokenName);
            throw new EntityDoesnotExistException(5963,
                    new LocalizableMessage("security.error.token.DoesNotExist"));
        }
        emmToken.setTokenState();
        return emmToken;
    }

    /**
     * Delegates with a freshly constructed TokenDeleteRequestData for callers that have no delete
     * request details.
     */
    @Override
    public void deleteToken(String tokenName, AuditUserIdentity adtUsr) {
        deleteTokenWithDeleteReqData(tokenName,new TokenDeleteRequestData(),adtUsr);
    }

    /**
     * Fetches the token first, so an unknown name fails with 5963 before any delete is attempted.
     * The audit call runs only after a successful delete and is not guarded, so an audit failure
     * reaches the caller even though the row is already gone.
     */
    @Override
    public void deleteTokenWithDeleteReqData(String tokenName, TokenDeleteRequestData tokenDelReq, AuditUserIdentity adtUsr) {
        CertificateToken emmToken = getTokenByName(tokenName);
        try {
            LOGGER.info(LOG_PREFIX + "deleting token from database." + tokenName);
            tokenRepository.delete(emmToken);
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e.toString());
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e.toString());
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e.toString());
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
        LOGGER.debug("auditing, deleting token: " + tokenDelReq + ", Audit user: " + adtUsr);
        tokenMgmtAudit.auditDeleteToken(emmToken, tokenDelReq, adtUsr);
        LOGGER.info(LOG_PREFIX + "auditing done for delete token.");
    }

    /**
     * Delegates with a freshly constructed TokenDeleteRequestData for callers that have no delete
     * request details.
     */
    @Override
    public void cleanupToken(AuditUserIdentity adtUsr) {
        cleanupTokenWithDeleteReqData(new TokenDeleteRequestData(),adtUsr);
    }

    /**
     * Deletes, in one deleteAll call, every token for which isValid returns nonzero, then passes
     * that list to auditCleanupToken. No type filter is applied, so type 3 tokens are included.
     * With no invalid tokens the list is empty and the audit still runs. Audit errors propagate
     * after the delete has already happened.
     */
    @Override
    public void cleanupTokenWithDeleteReqData(TokenDeleteRequestData tokenDelReq, AuditUserIdentity adtUsr) {
        List<CertificateToken> tokenList;
        try {
            Iterable<CertificateToken> tokenItr = tokenRepository.findAll();
            tokenList = new ArrayList<>();
            if (tokenItr != null) {
                for (CertificateToken token : tokenItr) {
                    int retval = token.isValid();
                    if (retval != 0) {
                        tokenList.add(token);
                    }
                }
            }
            LOGGER.debug("deleting tokens and count of tokens is: " + tokenList.size());
            tokenRepository.deleteAll(tokenList);
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e.toString());
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e.toString());
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e.toString());
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
        
        LOGGER.debug("auditing, cleanup token: " + tokenDelReq + ", Audit user: " + adtUsr);
        tokenMgmtAudit.auditCleanupToken(tokenList, tokenDelReq, adtUsr);
        LOGGER.info(LOG_PREFIX + "auditing done for delete token.");
    }

    /**
     * Shared persistence path for createToken and useToken. Each Spring data-access failure is
     * logged and rethrown as a new exception of the same type with a prefixed message; any other
     * exception becomes a GenericException.
     */
    @Override
    public void save(CertificateToken emmToken) {
        LOGGER.entering("save.");
        try {
            tokenRepository.save(emmToken);
        } catch (DataIntegrityViolationException e) {
            LOGGER.error(LOG_PREFIX + "constraint violation exception occurred in database." + e.toString());
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e.toString());
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e.toString());
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e.toString());
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
    }

    /**
     * Returns the repository's total row count, which includes type 3 and invalid tokens, unlike
     * getTokenList.
     */
    @Override
    public Long getTotalTokenCount() {
        try {
            return tokenRepository.count();
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity, " + e.toString());
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity, " + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out, " + e.toString());
            throw new TransactionTimedOutException("Database exception occurred, time out, " + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred, " + e.toString());
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

    }

    /**
     * Reads the allowed count of the token with the highest allowed count. When no token exists,
     * the top-one query returns null, so getAllowedCount fails and the caller sees a
     * GenericException.
     */
    @Override
    public Long findMaxAllowedCountValue() {
        try {
            CertificateToken certToken = tokenRepository.findTopByOrderByAllowedCountDesc();
            return certToken.getAllowedCount();
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity, " + e.toString());
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity, " + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out, " + e.toString());
            throw new TransactionTimedOutException("Database exception occurred, time out, " + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred, " + e.toString());
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
    }

    /**
     * Returns the repository's average as it stands; this method adds only the error handling.
     */
    @Override
    public Long findAverageTokenAllowedCount() {
        try {
            return tokenRepository.findAverageTokenAllowedCount();
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity, " + e.toString());
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity, " + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out, " + e.toString());
            throw new TransactionTimedOutException("Database exception occurred, time out, " + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred, " + e.toString());
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
    }

    /**
     * Returns -1 for a token that exists but fails isValid, and otherwise its stored type. An
     * unknown value still throws 5909 from getTokenByValue. Example: a valid type 3 token returns
     * 3.
     */
    @Override
    public int getTokenType(String tokenValue) {
        CertificateToken token = getTokenByValue(tokenValue);
        if (token == null) {
            LOGGER.error(LOG_PREFIX + "No token exists for specified token value.");
            throw new EntityDoesnotExistException(5909,
                    new LocalizableMessage("security.error.token.TokenWithValueDoesNotExist"));
        }
        int retval = token.isValid();
        if (retval != 0) {
            return -1;
        } else {
            return token.getTokenType();
        }
    }

    /**
     * For a certificate principal, treats principalName as a host ID and fills adtUsr with the
     * host ID, name, IP address and OS type. It uses the shared cache so repeat calls skip the
     * HostDB lookup. Any other principal type is passed unchanged to
     * setAuditUserFromPrincipaleName.
     */
    @Override
    public void setAuditUserIdentity(AuditUserIdentity adtUsr, String principalName, PrincipalType principalType) {
        if (PrincipalType.CERTIFICATE.equals(principalType)) {
            TokenPeerHostData peerHostData = null;
            // A HostDB client is created on every certificate call, even when the cache already
            // holds the entry and the client goes unused.
            HostDB client = hostDBFactory.create();
            peerHostData = peerHostCache.get(principalName);
            // The lookup and the put are separate steps, so two concurrent misses for the same
            // name may both query HostDB; the later put wins.
            if (peerHostData == null) {
                peerHostData = new TokenPeerHostData();
                fillTokenPeerHostData(peerHostData, client, principalName);
                // The entry is cached even when filling fell back to defaults, so the Unknown host
                // name is served for as long as the cache keeps that entry.
                peerHostCache.put(principalName, peerHostData);
            }
            LOGGER.info(LOG_PREFIX + "Setting user information to audit token operation." + principalName);
            adtUsr.setAuditUserIdentity(peerHostData.getPeerHostID(), peerHostData.getPeerHostName(),
                    peerHostData.getPeerIPAddress(), peerHostData.getPeerOSType());
        } else {
            LOGGER.info(LOG_PREFIX + "Setting user information to audit token operation." + principalName);
            adtUsr.setAuditUserFromPrincipaleName(principalName);
        }
    }

    /**
     * Sets the host ID first, then asks HostDB for the host name and OS type and resolves that
     * name to an IP address. Any failure, including a null host record or an unresolvable name, is
     * logged and replaces the name with Unknown and the IP with an empty string. The host ID and
     * any OS type already set are kept. Example: if HostDB returns a name and an OS type but
     * resolution fails, the OS type stays but the name becomes Unknown.
     */
    private void fillTokenPeerHostData(TokenPeerHostData peerHostData, HostDB client, String hostID) {
        peerHostData.setPeerHostID(hostID);
        InetAddress inetAddress = null;
        try {
            HostDbInfo hostInfo = client.getHostByHostId(peerHostData.getPeerHostID());
            peerHostData.setPeerHostName(hostInfo.getHostName());
            peerHostData.setPeerOSType(hostInfo.getOsType());
            // Resolution uses the name just returned by HostDB, so it must run after
            // setPeerHostName.
            inetAddress = InetAddress.getByName(peerHostData.getPeerHostName());
            peerHostData.setPeerIPAddress(inetAddress.getHostAddress());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "failed to set values in TokenPeerHostData.", e);
            peerHostData.setPeerHostName("Unknown");
            peerHostData.setPeerIPAddress("");
        }
    }
}
