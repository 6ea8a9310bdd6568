/*
 * Base for Spring components that talk to the NBARS service over CORBA. getNbarsServer wraps the
 * injected NBARSInterface, getApplicationMetaData uses it to start a metadata query, and
 * sendCorbaRequest runs a command on a DARSMgmt reference the caller passes in. encryptPassword
 * encrypts a password through the injected NbarsSecureString and returns it Base64 encoded.
 * sendCorbaRequest and getApplicationMetaData log an ActionFailedException and rethrow it
 * unchanged, and they wrap any other exception in an NBException that carries the cause's
 * localized message.
 */
package com.cyvira.nbars;

import Symantec.NetBackup.NBARS.AbstractBaseCommand;
import Symantec.NetBackup.NBARS.AbstractCommandResult;
import Symantec.NetBackup.NBARS.AbstractCommandResultHolder;
import Symantec.NetBackup.NBARS.ApplicationMetadataIterator;
import Symantec.NetBackup.NBARS.DARSMgmt;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.common.ssi.SecureString;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.valuetypes.AbstractCommandResultImpl;
import com.cyvira.nbars.valuetypes.SelectionCriteriaExImpl;
import com.cyvira.nbars.valuetypes.SortOrderImpl;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Base64Utils;

@Component
@SuppressWarnings({"PMD.GuardLogStatementJavaUtil",
    "PMD.AvoidPrintStackTrace",
    "PMD.AvoidDuplicateLiterals",
    "PMD.AvoidThrowingRawExceptionTypes",
    "PMD.SystemPrintln"})
public abstract class CommonUtil {
    // Supplies the DARSMgmt reference for getNbarsServer; because it is required, the bean cannot
    // be created if Spring has nothing to inject.
    @Autowired(required = true)
    public NBARSInterface nbars;

    @Autowired(required = true)
    private NbarsSecureString secureString;

    public static final ILogger LOGGER = LoggerFactory.getLogger(CommonUtil.class);
    public static final String NBARS_STATUS_CODE_KEY = "statusCode";
    public static final String VXUL_MSG_PARAM_JOINER = "<ParamSeparator>";
    // Holds the same text as the joiner with its '<' escaped for a regular expression, so
    // String.split on it matches the literal joiner.
    public static final String VXUL_MSG_PARAM_SEPARATOR = "\\<ParamSeparator>";

    protected final String encryptPassword(DARSMgmt nbarsInst, SecureString pwd) throws NBException {
        final String who = "encryptPassword() : ";
        try {
            // The SecureString is turned into a String here; an ActionFailedException from the
            // encryption becomes an NBException that carries only its localized message.
            secureString.encryptStringForNBARS(nbarsInst, new StringBuilder(pwd).toString());
        } catch (ActionFailedException ex) {
            LOGGER.error(who + "encryptStringForNBARS failed with exception: " + ex);
            throw new NBException(ex.getLocalizedMessage());
        }

        // The encrypted bytes are read in a second call, after encryptStringForNBARS, so this
        // relies on the state secureString keeps for this thread.
        byte[] encryptedPassword = secureString.getEncryptedString();
        // A null result fails with NBException instead of reaching the encoder.
        if (null == encryptedPassword) {
            throw new NBException("config.error.trusted-master.FailedEncryption");
        }

        String encodedPassword = Base64Utils.encodeToString(encryptedPassword);
        // The bytes are zeroed once they are encoded; they are the copy returned by
        // getEncryptedString, so the stored per-thread value is untouched.
        Arrays.fill(encryptedPassword, (byte) 0);
        return encodedPassword;
    }

    protected final AbstractCommandResult sendCorbaRequest(DARSMgmt nbarsInst, AbstractBaseCommand cmd)
            throws ActionFailedException, NBException {
        final String who = "sendCorbaRequest() : ";
        AbstractCommandResultImpl acr = new AbstractCommandResultImpl();

        // The holder starts with an empty result object, and the reply from executeCommand
        // replaces it; every failure throws, so the empty object is never returned.
        AbstractCommandResultHolder result = new AbstractCommandResultHolder();
        result.value = acr;
        try {
            result.value = nbarsInst.executeCommand(cmd);
        } catch (ActionFailedException ex) {
            LOGGER.error(who + "NBARS::executeCommand method failed with exception: ");
            LOGGER.error(ex,ex);
            throw ex;
        } catch (Exception e) {
            LOGGER.error(e,e);
            throw new NBException(e.getLocalizedMessage());
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "result status : " + result.value.resultStatus);
        }
        return result.value;
    }

    protected DARSMgmt getNbarsServer() throws NBException {
        try {
            return nbars.getNbarsServer();
        } catch (Exception e) {
            LOGGER.error("getNbarsServer method failed with error:", e);
            throw new NBException(e.getLocalizedMessage());
        }
    }

    public ApplicationMetadataIterator getApplicationMetaData(SelectionCriteriaExImpl criteria, SortOrderImpl sortOrder)
            throws NBException, ActionFailedException {
        ApplicationMetadataIterator appIt;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(" Call queryApplicationMetadata with criteria: " + criteria.criteria);
            }
            // getNbarsServer is called on every query; an NBException from it reaches the generic
            // catch below and is wrapped once more.
            appIt = getNbarsServer().queryApplicationMetadata(criteria, sortOrder);
        } catch (ActionFailedException ex) {
            LOGGER.error("NBARS::getApplicationMetaData method failed with exception: " + ex, ex);
            throw ex;
        } catch (Exception e) {
            LOGGER.error("getApplicationMetaData() : " + e, e);
            throw new NBException(e.getLocalizedMessage());
        }
        return appIt;
    }
}
