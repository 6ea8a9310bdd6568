/*
 * Wraps remote NBSL CORBA calls for the VMware scheme: field metadata and possible values through
 * the URI facet, and starting, polling and cancelling a discovery test query through the discovery
 * facet. Each public method calls a private overload with retry set to true. On OBJECT_NOT_EXIST
 * that overload resets the cached manager and calls itself once with retry false. Any other CORBA
 * SystemException resets and throws NBSLException, and NBSLOpException is translated. Both facets
 * come from one lazily cached NCFManager taken from the NBSLUtil host session, and resetAll clears
 * it so the next lookup fetches it again.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.SL.ErrorRecord;
import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.NCFMgmt.DiscoveredDataSeqHolder;
import Symantec.NetBackup.SL.NCFMgmt.DiscoveryFacet;
import Symantec.NetBackup.SL.NCFMgmt.DiscoveryFacetHelper;
import Symantec.NetBackup.SL.NCFMgmt.DiscoveryInput;
import Symantec.NetBackup.SL.NCFMgmt.Field;
import Symantec.NetBackup.SL.NCFMgmt.NCFManager;
import Symantec.NetBackup.SL.NCFMgmt.URIFacet;
import Symantec.NetBackup.SL.NCFMgmt.URIFacetHelper;
import Symantec.NetBackup.SL.NCFMgmt.ValueSeqHolder;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is Responsible for performing VMWARE test query.
 *
 */
@Component
public class VmwareNBSLFacade {

  /**
   * Source of the host session, used to build the manager and to ping or reset the session in
   * resetAll.
   */
  private NBSLUtil nbslUtil;
  /**
   * Cached manager, null until the first facet lookup and again after each resetAll; it is read
   * and written only in synchronized methods of this instance.
   */
  private NCFManager ncfManager;
  private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareNBSLFacade.class);
  /**
   * Policy type value sent with every discovery request built by this class.
   */
  private static final int POLICY_TYPE_VMWARE = 40;

  @Autowired
  public VmwareNBSLFacade(NBSLUtil nbslUtil) {
    this.nbslUtil = nbslUtil;
  }

  /**
   * Returns the field details of the vmware scheme.
   *
   * @throws NBSLException
   *             on any error
   */
  public Field[] getFieldDetails() {
    // NBSLException is thrown without being declared, so it is unchecked and reaches callers of
    // this method directly.
    return getFieldDetails(true);
  }

  private Field[] getFieldDetails(boolean retry) {
    String who = "getFieldDetails";
    String schemeName = "vmware";
    Field[] fields = null;
    try {
      URIFacet uriFacet = getUriFacet();
      fields = uriFacet.getFieldDetails(schemeName);
      return fields;
    } catch (NBSLOpException e) {
      LOGGER.error("Exception occurred in getFieldDetails", e);
      throw new NBSLException(e);
    } catch (OBJECT_NOT_EXIST e) {
      // OBJECT_NOT_EXIST is a subclass of SystemException, so its catch must come before the
      // general one or the compiler rejects the later catch as unreachable.
      LOGGER.error("Object does not exist. Retrying once more.", e);
      resetAll();
      // There are at most two attempts. The first failure resets and recurses with retry false. A
      // second failure resets again and then throws, so resetAll runs even on the final failure.
      if (!retry) {
        throw new NBSLException(25, "getFieldDetails failed", e);
      }
      return getFieldDetails(false);
    } catch (SystemException e) {
      LOGGER.error(
          "Unable to connect to NBSL, therefore resetting: " + e.getClass().getName() + ": ", e);
      resetAll();
      LOGGER.error("throwing NBSLException");
      throw new NBSLException(25, "getHostSession failed", e);
    }
  }

  /**
   * Fills valueSeq and isRestricted, which are CORBA out-parameter holders, and returns the remote
   * call's boolean result.
   */
  public boolean populateFieldPossibleValues(String schemeName, String fieldName,
      ValueSeqHolder valueSeq, BooleanHolder isRestricted) throws InvalidInputException {
    return populateFieldPossibleValues(schemeName, fieldName, valueSeq, isRestricted, true);
  }

  private boolean populateFieldPossibleValues(String schemeName, String fieldName,
      ValueSeqHolder valueSeq, BooleanHolder isRestricted, boolean retry)
          throws InvalidInputException {
    String who = "populateFieldPossibleValues";
    boolean result = false;
    try {
      URIFacet uriFacet = getUriFacet();
      result = uriFacet.populateFieldPossibleValues(schemeName, fieldName, valueSeq, isRestricted);
      return result;
    } catch (NBSLOpException e) {
      LOGGER.error("Exception occurred in populateFieldPossibleValues", e);
      // If an error record carries code 20, handleException throws InvalidInputException here and
      // the NBSLException below is not reached.
      handleException(e);
      throw new NBSLException(e);
    } catch (OBJECT_NOT_EXIST e) {
      LOGGER.error("Object does not exist. Retrying once more.", e);
      resetAll();
      if (!retry) {
        throw new NBSLException(25, "populateFieldPossibleValues failed", e);
      }
      return populateFieldPossibleValues(schemeName, fieldName, valueSeq, isRestricted, false);
    } catch (SystemException e) {
      LOGGER.error(
          "Unable to connect to NBSL, therefore resetting: " + e.getClass().getName() + ": ", e);
      resetAll();
      LOGGER.error("throwing NBSLException");
      throw new NBSLException(25, "getHostSession failed", e);
    }
  }

  /**
   * Same as populateFieldPossibleValues, but the remote side also receives uriSeq to narrow the
   * possible values.
   */
  public boolean populateFieldPossibleValuesUsingUri(String schemeName, String fieldName,
      String[] uriSeq, ValueSeqHolder valueSeq, BooleanHolder isRestricted)
          throws InvalidInputException {
    return populateFieldPossibleValuesUsingUri(schemeName, fieldName, uriSeq, valueSeq,
        isRestricted, true);
  }

  private boolean populateFieldPossibleValuesUsingUri(String schemeName, String fieldName,
      String[] uriSeq, ValueSeqHolder valueSeq, BooleanHolder isRestricted, boolean retry)
          throws InvalidInputException {
    String who = "populateFieldPossibleValuesUsingUri";
    boolean result = false;
    try {
      URIFacet uriFacet = getUriFacet();
      result = uriFacet.populateFieldPossibleValuesUsingUri(schemeName, fieldName, uriSeq, valueSeq,
          isRestricted);
      return result;
    } catch (NBSLOpException e) {
      LOGGER.error("Exception occurred in populateFieldPossibleValuesUsingUri", e);
      handleException(e);
      throw new NBSLException(e);
    } catch (OBJECT_NOT_EXIST e) {
      LOGGER.error("Object does not exist. Retrying once more.", e);
      resetAll();
      if (!retry) {
        throw new NBSLException(25, "populateFieldPossibleValuesUsingUri failed", e);
      }
      return populateFieldPossibleValuesUsingUri(schemeName, fieldName, uriSeq, valueSeq,
          isRestricted, false);
    } catch (SystemException e) {
      LOGGER.error(
          "Unable to connect to NBSL, therefore resetting: " + e.getClass().getName() + ": ", e);
      resetAll();
      LOGGER.error("throwing NBSLException");
      throw new NBSLException(25, "getHostSession failed", e);
    }
  }

  /**
   * Performs vmware test Query using NBSL service call
   *
   * @return discovery request id.
   * @throws InvalidInputException
   */
  public long performVmwareTestQuery(String testQueryURI, String discoveryHost,
      String alternateClientName, String snapshotMethod, String snapshotArgs,
      boolean streamingAttribute) throws InvalidInputException {
    return performVmwareTestQuery(testQueryURI, discoveryHost, alternateClientName,
        snapshotMethod, snapshotArgs, streamingAttribute, true);
  }

  private long performVmwareTestQuery(String testQueryURI, String discoveryHost,
      String alternateClientName, String snapshotMethod, String snapshotArgs,
      boolean streamingAttribute, boolean retry) throws InvalidInputException {
    try {
      DiscoveryFacet discoveryFacet = getDiscoveryFacet();
      DiscoveryInput input = new DiscoveryInput() {
      };
      input.uri = testQueryURI;
      input.discoveryHost = discoveryHost;
      // A Java CORBA string field cannot be marshalled as null, so a null name is sent as this
      // marker string; the other fields are passed as given.
      input.alternateClientName = alternateClientName == null ? "*NULL*" : alternateClientName;
      input.snapshotMethod = snapshotMethod;
      input.snapshotArgs = snapshotArgs;
      // The IDL field is numeric, so true is sent as 1 and false as 0.
      input.streamingAttribute = streamingAttribute ? 1 : 0;
      input.policyType = POLICY_TYPE_VMWARE;
      // Returns the id of the discovery request. Callers later pass an id to isDiscoveryDone or
      // cancelDiscovery, which take an int.
      long discoveryRequestId = discoveryFacet.performDiscovery(input);
      return discoveryRequestId;
    } catch (NBSLOpException e) {
      LOGGER.error("Exception occurred in : " + e.getClass().getName() + ": ", e);
      handleException(e);
      throw new NBSLException(e);
    } catch (OBJECT_NOT_EXIST e) {
      LOGGER.error("Object does not exist. Retrying once more.", e);
      resetAll();
      if (!retry) {
        throw new NBSLException(25, "performVmwareTestQuery failed", e);
      }
      return performVmwareTestQuery(testQueryURI, discoveryHost, alternateClientName,
          snapshotMethod, snapshotArgs, streamingAttribute, false);
    } catch (SystemException e) {
      LOGGER.error(
          "Unable to connect to NBSL, therefore resetting: " + e.getClass().getName() + ": ", e);
      resetAll();
      LOGGER.error("throwing NBSLException");
      throw new NBSLException(25, "getHostSession failed", e);
    }
  }

  /**
   * Scans every error record in order and throws on the first one with code 20. If there is no
   * match, or the sequence is empty, it returns normally and the caller wraps the original
   * exception.
   */
  private void handleException(NBSLOpException e) throws InvalidInputException {
    for (ErrorRecord ec : e.errRecSeq) {
      if (ec.errorCode == 20) {
        throw new InvalidInputException(20, e );
      }
    }

  }

  /**
   * Checks progress of the Test Query.
   *
   * @param testQueryId
   * @param discDataHolder
   *             receives the discovered data.
   *
   * @return true when the discovery is done.
   * 
   * @throws NBSLException
   *             on any error
   */
  public boolean isDiscoveryDone(int testQueryId, DiscoveredDataSeqHolder discDataHolder) {
    return isDiscoveryDone(testQueryId, discDataHolder, true);
  }

  private boolean isDiscoveryDone(int testQueryId, DiscoveredDataSeqHolder discDataHolder,
      boolean retry) {
    String who = "isDiscoveryDone";
    try {
      DiscoveryFacet discoveryFacet = getDiscoveryFacet();
      return discoveryFacet.isDiscoveryDone(testQueryId, discDataHolder);
    } catch (NBSLOpException e) {
      LOGGER.error("Exception occurred in isDiscoveryDone", e);
      // Both spellings are checked because the status may be formatted with a grouping separator.
      // For example, "...nbu status=4,238..." matches, and the record's code is set to 4238 before
      // wrapping, so the NBSLException is built from the rewritten code.
      if (e.errRecSeq[0].localizedMsg.contains("nbu status=4238")
          || e.errRecSeq[0].localizedMsg.contains("nbu status=4,238")) {
        e.errRecSeq[0].errorCode = 4238;
        NBSLException exception = new NBSLException(e);
        // Adds a detail message key instead of the split server text that the other branches use.
        exception.addErrorDetail(new LocalizableMessage("nbsl.error.vsphereCredentialsNotConfigured"));
        throw exception;
      } else if (e.errRecSeq[0].localizedMsg.contains("nbu status = 69")) {
        e.errRecSeq[0].errorCode = 69;
        NBSLException exception = new NBSLException(e);
        exception.addErrorDetails(this.convertLocalizedMsgToErrorDetails(e));
        throw exception;
      } else if (e.errRecSeq[0].localizedMsg.contains("nbu status = 9617")) {
        // Unlike the 69 branch, this builds the exception from the code alone, not from the
        // original NBSLOpException.
        NBSLException exception = new NBSLException(9617);
        exception.addErrorDetails(this.convertLocalizedMsgToErrorDetails(e));
        throw exception;
      }
      // Used for any message that matches none of the branches above, with the server text kept as
      // details.
      NBSLException exception = new NBSLException(130);
      exception.addErrorDetails(this.convertLocalizedMsgToErrorDetails(e));
      throw exception;
    } catch (OBJECT_NOT_EXIST e) {
      LOGGER.error("Object does not exist. Retrying once more.", e);
      resetAll();
      if (!retry) {
        throw new NBSLException(25, "isDiscoveryDone failed", e);
      }
      return isDiscoveryDone(testQueryId, discDataHolder, false);
    } catch (SystemException e) {
      LOGGER.error(
          "Unable to connect to NBSL, therefore resetting: " + e.getClass().getName() + ": ", e);
      resetAll();
      LOGGER.error("throwing NBSLException");
      throw new NBSLException(25, "getHostSession failed", e);
    }
  }

  /**
   * Turns the first error record into detail messages: each tab-separated piece of its localized
   * text, then its additional message. For example, "a\t\tb" splits into "a", "" and "b", which
   * gives two messages, and a non-empty additionalMsg makes a third.
   */
  private List<CyviRaMessage> convertLocalizedMsgToErrorDetails(NBSLOpException e) {
    List<CyviRaMessage> errorDetails = new ArrayList<>();
    String[] lines = e.errRecSeq[0].localizedMsg.split("\\t");
    for (String line: lines) {
      if(!line.isEmpty())
        errorDetails.add(new LocalizedMessage(line));
    }
    if (!e.errRecSeq[0].additionalMsg.isEmpty())
      errorDetails.add(new LocalizedMessage(e.errRecSeq[0].additionalMsg));
    return errorDetails;
  }

  /**
   * Cancels the running Test Query.
   *
   * @param testQueryId
   * @throws NBSLException
   *             on any error
   */
  public void cancelDiscovery(int testQueryId) {
    // The remote call has no result, so after a successful retry control simply leaves the catch
    // block.
    cancelDiscovery(testQueryId, true);
  }

  private void cancelDiscovery(int testQueryId, boolean retry) {
    String who = "cancelDiscovery";
    try {
      getDiscoveryFacet().cancelDiscovery(testQueryId);
    } catch (NBSLOpException e) {
      LOGGER.error("Exception occurred in cancelDiscovery", e);
      throw new NBSLException(e);
    } catch (OBJECT_NOT_EXIST e) {
      LOGGER.error("Object does not exist. Retrying once more.", e);
      resetAll();
      if (!retry) {
        throw new NBSLException(25, "cancelDiscovery failed", e);
      }
     // The result of the retry is the recursive call itself, and any exception from it propagates.
     cancelDiscovery(testQueryId, false);
    } catch (SystemException e) {
      LOGGER.error(
          "Unable to connect to NBSL, therefore resetting: " + e.getClass().getName() + ": ", e);
      resetAll();
      LOGGER.error("throwing NBSLException");
      throw new NBSLException(25, "getHostSession failed", e);
    }
  }

  /**
   * Returns instance of discovery facet.
   *
   * @return discovery facet.
   * @throws NBSLException
   *             on any error
   */
  synchronized DiscoveryFacet getDiscoveryFacet() {
    return getDiscoveryFacet(true);
  }

  private synchronized DiscoveryFacet getDiscoveryFacet(boolean retry) {
    DiscoveryFacet discoveryFacet = null;
    try {
      // Makes sure ncfManager is set before it is dereferenced on the next line.
      getNcfManager();
      // Narrowing casts the generic CORBA reference to the typed facet. An IDL helper's narrow
      // returns null for a null reference, which the check below turns into an exception.
      discoveryFacet = DiscoveryFacetHelper.narrow(ncfManager.getDiscoveryFacet());
    } catch (NBSLOpException e) {
      // SystemException subclasses other than OBJECT_NOT_EXIST are not caught here. They propagate
      // to the public method's SystemException handler, which resets and throws.
      LOGGER.error(e, e);
      throw new NBSLException(25, "getDiscoveryFacet failed", e);
    } catch (OBJECT_NOT_EXIST e) {
      LOGGER.error("Connection to NBSL failed. Retrying once more.", e);
      resetAll();
      if (!retry) {
        throw new NBSLException(25, "getDiscoveryFacet failed", e);
      }
      // Retries once, in the same way as the public methods.
      return getDiscoveryFacet(false);
    }
    if (discoveryFacet == null) {
      throw new NBSLException(25, "getDiscoveryFacet failed");
    }
    return discoveryFacet;
  }

  /**
   * Returns instance of Uri facet.
   *
   * @return Uri facet.
   * @throws NBSLException
   *             on any error
   */
  synchronized URIFacet getUriFacet() {
    return getUriFacet(true);
  }

  /**
   * Mirrors getDiscoveryFacet, with the URI facet taken from the same cached manager.
   */
  private synchronized URIFacet getUriFacet(boolean retry) {
    URIFacet uriFacet = null;
    try {
      getNcfManager();
      uriFacet = URIFacetHelper.narrow(ncfManager.getURIFacet());
    } catch (NBSLOpException e) {
      LOGGER.error(e, e);
      throw new NBSLException(25, "getDiscoveryFacet failed", e);
    } catch (OBJECT_NOT_EXIST e) {
      LOGGER.error("Connection to NBSL failed. Retrying once more.", e);
      resetAll();
      if (!retry) {
        throw new NBSLException(25, "getUriFacet failed", e);
      }
      return getUriFacet(false);
    }
    if (Objects.isNull(uriFacet)) {
      throw new NBSLException(25, "getDiscoveryFacet failed");
    }
    return uriFacet;
  }

  /**
   * Initializes the ncf manager if it is not set yet.
   *
   * @throws NBSLException
   *             on any error
   */
  private synchronized void getNcfManager() {
    try {
      if (ncfManager == null) {
        ncfManager = nbslUtil.getHostSession().getNCFManager();
      }
    } catch (NBSLOpException e) {
      LOGGER.error(e, e);
      throw new NBSLException(25, "getHostSession failed", e);
    }
  }

  /**
   * Lets NBSLUtil check the host session and replace it if needed. It then drops the cached
   * manager so the next getNcfManager call takes it from the current session rather than the stale
   * one.
   */
  private synchronized void resetAll() {
    nbslUtil.pingHostSessionResetIfRequired();
    ncfManager = null;
  }
}
