/*
 * Sends MSSQL asset commands to the remote DARSManagement service over CORBA and turns a non-zero
 * result status into a DataException. Each public operation first reconnects when the cached
 * serverRef is missing or reported non-existent. It then packs its named string parameters through
 * setupCommand and runs them with executeCommand. On failure it asks the server to translate the
 * status into a localized message. The serverRef field is the state shared by all calls;
 * connection and transport errors surface as CorbaException, command failures as DataException.
 */
package com.cyvira.assetservice.providers.mssql.service.dars;

import Symantec.NetBackup.DL.Common.Utilities.NVPHelper;
import Symantec.NetBackup.NBARS.AbstractCommandResult;
import Symantec.NetBackup.NBARS.AbstractCommandResultHelper;
import Symantec.NetBackup.NBARS.ApplicationMetadataHelper;
import Symantec.NetBackup.NBARS.DARSMgmt;
import Symantec.NetBackup.NBARS.DARSMgmtHelper;
import Symantec.NetBackup.NBARS.MSSQL.MssqlCommandHelper;
import Symantec.NetBackup.NBARS.StatusMsgObj;
import Symantec.NetBackup.NBARS.StatusMsgObjHelper;
import Symantec.NetBackup.NBARS.StatusMsgResultHelper;
import Symantec.NetBackup.NBARS.StringSeqCommandResultHelper;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import com.cyvira.assetservice.providers.mssql.exception.CorbaException;
import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.jacorb.client.NBACInfo;
import com.cyvira.jacorb.client.ServiceConnector;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

/***
 * Interface for communication between NetBackup Assetservice for Microsoft SQL
 * and NetBackup Application Recovery Server (NBARS) using CORBA.
 * Application Developers should send commands to NBARS utilizing this
 * communication channel.
 *
 */
@Service
public class DarsService {

	@Autowired
	MessageSource messageSource;

	/**
	 * Connection target is the DARSManagement service in the nbars container on the local host;
	 * only connectNBARS uses these.
	 */
	private static final String LOCAL_HOST = "localhost";
	private static final String NBARS_SERVICE = "DARSManagement";
	private static final String NBARS_CONTAINER = "nbars";
	/**
	 * Cached remote reference shared by every command; null until connectNBARS succeeds and
	 * replaced on each reconnect.
	 */
	private DARSMgmt serverRef = null;
	private static final ILogger LOGGER = LoggerFactory.getLogger(DarsService.class);

	/**
	 * Runs the validate command with ValidateAndDiscover set to true; a zero status or a null
	 * result returns normally, and any other status throws. Example: key 42 is sent as the decimal
	 * string "42" under SCInstanceKey.
	 */
	public void validateCredential(String instanceName, String clientName, BigInteger key, String credentialName,
			String locale) throws CorbaException, DataException {

		// Reconnects only when no usable reference is held; a connect failure throws
		// CorbaException before any command is built.
		if (!isNBARSConnectionValid()) {
			connectNBARS();
		}

		final Map<String, String> params = new HashMap<>();

		params.put("ClientName", clientName);
		params.put("InstanceName", instanceName);
		params.put("SCInstanceKey", key.toString());
		params.put("CredentialName", credentialName);
		params.put("ValidateAndDiscover", "true");

		MssqlCommandImpl comm = setupCommand(params, "/Symantec/NetBackup/Mssql/VALIDATE_INSTANCE_COMMAND");

		AbstractCommandResult res = executeCommand(comm);
		// A null result counts as success; only a non-zero resultStatus enters failure handling.
		if (!Objects.isNull(res) && res.resultStatus != 0) {
			final Map<String, String> resultMap = parseResults(res);
			// May be null when the server sent no such name or the result was not a
			// string-sequence result, since parseResults then returns an empty map.
			final String statusString = resultMap.get("VxulErrMsgString");
			LOGGER.error("Validation failed for instance credentials:" + res.resultStatus + ":" + statusString);
			// Throws its own DataException with the translated text when the server supplies one;
			// the generic message below applies only if this returns normally.
			getErrorDetailsStringSeq(resultMap, res.resultStatus, locale);
			throw new DataException(new LocalizableMessage("assetprovidermssql.error.ValidateInstanceFailed"),
					String.valueOf(res.resultStatus));
		}
	}

	/**
	 * Sends the verifier as a decimal string under UpdateVerifier together with the instance key;
	 * failures are handled as in validateCredential.
	 */
	public void deleteInstance(String instanceName, String clientName, BigInteger key, long verifier, String locale)
			throws CorbaException, DataException {

		if (!isNBARSConnectionValid()) {
			connectNBARS();
		}

		final Map<String, String> params = new HashMap<>();

		params.put("ClientName", clientName);
		params.put("InstanceName", instanceName);
		params.put("UpdateVerifier", Long.toString(verifier));
		params.put("SCInstanceKey", key.toString());

		MssqlCommandImpl comm = setupCommand(params, "/Symantec/NetBackup/Mssql/DELETE_INSTANCE_COMMAND");

		AbstractCommandResult res = executeCommand(comm);
		if (!Objects.isNull(res) && res.resultStatus != 0) {
			final Map<String, String> resultMap = parseResults(res);
			final String statusString = resultMap.get("VxulErrMsgString");
			LOGGER.error("Instance deletion failed:" + res.resultStatus + ":" + statusString);
			getErrorDetailsStringSeq(resultMap, res.resultStatus, locale);
			throw new DataException(new LocalizableMessage("assetprovidermssql.error.DeleteInstanceFailed"),
					String.valueOf(res.resultStatus));
		}
	}

	public void deleteAvailabilityGroup(String agName, String clusterName, UUID agId, BigInteger key, long verifier,
			String locale) throws CorbaException, DataException {

		if (!isNBARSConnectionValid()) {
			connectNBARS();
		}

		final Map<String, String> params = new HashMap<>();
		params.put("AvailabilityGroupName", agName);
		// ClusterName takes precedence; GroupId is sent only when there is no cluster name, and
		// with both null neither identifier is sent.
		if (!Objects.isNull(clusterName)) {
			params.put("ClusterName", clusterName);
		} else if (!Objects.isNull(agId)) {
			params.put("GroupId", agId.toString());
		}
		params.put("SCAvailabilityGroupKey_", key.toString());
		params.put("UpdateVerifier", Long.toString(verifier));

		MssqlCommandImpl comm = setupCommand(params, "/Symantec/NetBackup/Mssql/AvailabilityGroup/Delete");

		AbstractCommandResult res = executeCommand(comm);
		if (!Objects.isNull(res) && res.resultStatus != 0) {
			LOGGER.error(res.resultStatus + ":" + "Availability group deletion failed.");
			// Unlike the instance methods, translation here reads the status object from a
			// StatusMsgResultImpl result rather than from parsed name-value pairs.
			getErrorDetails(res, locale);
			throw new DataException(new LocalizableMessage("assetprovidermssql.error.DeleteAgFailed"),
					String.valueOf(res.resultStatus));
		}
	}

	/**
	 * Starts availability group discovery; SCInstanceKey is the only parameter sent.
	 */
	public void discoverAvailabilityGroup(BigInteger instancekey, String locale)
			throws CorbaException, DataException {

		if (!isNBARSConnectionValid()) {
			connectNBARS();
		}

		final Map<String, String> params = new HashMap<>();
		params.put("SCInstanceKey", instancekey.toString());
		MssqlCommandImpl comm = setupCommand(params, "/Symantec/NetBackup/Mssql/AvailabilityGroup/Discover");

		AbstractCommandResult res = executeCommand(comm);
		if (!Objects.isNull(res) && res.resultStatus != 0) {
			LOGGER.error(res.resultStatus + ":" + "Availability group discovery failed.");
			getErrorDetails(res, locale);
			throw new DataException(new LocalizableMessage("assetprovidermssql.error.DiscoverAgFailed"),
					String.valueOf(res.resultStatus));
		}
	}

	/**
	 * Same flow as discoverAvailabilityGroup, but with the database discovery command URI.
	 */
	public void discoverDatabase(BigInteger instancekey, String locale)
			throws CorbaException, DataException {

		if (!isNBARSConnectionValid()) {
			connectNBARS();
		}

		final Map<String, String> params = new HashMap<>();
		params.put("SCInstanceKey", instancekey.toString());
		MssqlCommandImpl comm = setupCommand(params, "/Symantec/NetBackup/Mssql/DISCOVER_INSTANCE_DBS_COMMAND");

		AbstractCommandResult res = executeCommand(comm);
		if (!Objects.isNull(res) && res.resultStatus != 0) {
			LOGGER.error(res.resultStatus + ":" + "Database discovery failed.");
			getErrorDetails(res, locale);
			throw new DataException(new LocalizableMessage("assetprovidermssql.error.DiscoverAgFailed"),
					String.valueOf(res.resultStatus));
		}
	}

	/**
	 * Treats a null reference as invalid; otherwise asks the ORB, through _non_existent, whether
	 * the remote object still exists. Synchronized with connectNBARS on this instance.
	 */
	private synchronized boolean isNBARSConnectionValid() {
		boolean connectionState = false;
		if (!Objects.isNull(serverRef)) {
			connectionState = !serverRef._non_existent();
		}
		return connectionState;
	}

	/**
	 * Because this is synchronized, two threads never assign serverRef at once; every failure path
	 * ends in the same ConnectNbars CorbaException.
	 */
	private synchronized void connectNBARS() throws CorbaException {
		org.omg.CORBA.Object objRef;

		try {
			NBACInfo nbacInfo = new NBACInfo();
			// Passes the value-type map from getValueTypesToRegister to the connector along with
			// the host, container and service names.
			ServiceConnector svcConnector = new ServiceConnector(LOCAL_HOST, NBARS_CONTAINER, NBARS_SERVICE, null,
					nbacInfo, getValueTypesToRegister());
			objRef = (org.omg.CORBA.Object) svcConnector.connectToServer();
			// A null reference is only logged here; narrowing null below leaves serverRef null,
			// which then throws.
			if (Objects.isNull(objRef)) {
				LOGGER.error("Cannot connect to NBARS, objRef is NULL");
			}
		} catch (final Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new CorbaException(new LocalizableMessage("assetprovidermssql.error.ConnectNbars"));
		}

		try {
			serverRef = DARSMgmtHelper.narrow(objRef);
			if (Objects.isNull(serverRef)) {
				LOGGER.error("Unable to connect to NBARS");
				// This CorbaException is caught by the catch below and replaced by an equal one,
				// so the failure is logged a second time.
				throw new CorbaException(new LocalizableMessage("assetprovidermssql.error.ConnectNbars"));
			}
		} catch (final Exception e) {
			LOGGER.error("Unable to connect to NBARS:" + e.getMessage());
			throw new CorbaException(new LocalizableMessage("assetprovidermssql.error.ConnectNbars"));
		}
	}

	/**
	 * Builds the command value from a parameter map. Each entry becomes one NVPImpl, and the same
	 * array serves both as the single ApplicationMetadataImpl in paramseq and as params. HashMap
	 * iteration order decides the pair order. Example: two entries give an nvpArr of length 2 and
	 * an amArr of length 1.
	 */
	private MssqlCommandImpl setupCommand(Map<String, String> map, String command) {

		final NVPImpl[] nvpArr = new NVPImpl[map.size()];
		int i = 0;
		for (final Map.Entry<String, String> entry : map.entrySet()) {
			final NVPImpl n = new NVPImpl();
			n.name = entry.getKey();
			n.value = entry.getValue();
			// The unused fields get empty strings and an empty array, so no field is null when the
			// value is sent.
			n.objectIdentifier = "";
			n.nvps_id = "";
			n.expansion = new ExpansionAttribute[0];
			nvpArr[i++] = n;
		}

		final ApplicationMetadataImpl am = new ApplicationMetadataImpl();
		am.metadata = nvpArr;

		final ApplicationMetadataImpl[] amArr = new ApplicationMetadataImpl[1];
		amArr[0] = am;

		final MssqlCommandImpl mc = new MssqlCommandImpl();
		mc.uri = command;
		mc.paramseq = amArr;
		mc.params = nvpArr;

		return mc;
	}

	/**
	 * Rebuilds a status object from the VxulOid and VxulMsgId pairs and the optional VxulMsgParam
	 * pair, with severity always 2, then throws a DataException with the first translated line. An
	 * empty map or an empty translation returns normally. A missing VxulOid or VxulMsgId makes
	 * Integer.valueOf throw an unchecked NumberFormatException instead.
	 */
	private void getErrorDetailsStringSeq(final Map<String, String> resultMap, int resultStatus, String locale)
			throws CorbaException, DataException {
		String[] param = new String[0];
		if (!resultMap.isEmpty()) {
			int oid = Integer.valueOf(resultMap.get("VxulOid"));
			int msgid = Integer.valueOf(resultMap.get("VxulMsgId"));
			if (resultMap.containsKey("VxulMsgParam")) {
				param = new String[] { resultMap.get("VxulMsgParam") };
			}
			StatusMsgObjImpl statusMsgobj = new StatusMsgObjImpl(oid, msgid, 2, resultStatus,
					param);
			/** translate error result */
			String[] errorMessage = translateErrorMessage(statusMsgobj, locale);
			if (errorMessage != null && errorMessage.length > 0) {
				throw new DataException(new LocalizableMessage(errorMessage[0]), String.valueOf(resultStatus));
			}
		}
	}

	/**
	 * Uses serverRef as left by the last connect; any exception from the remote call, CORBA system
	 * exceptions included, becomes a NbarsFailed CorbaException.
	 */
	private AbstractCommandResult executeCommand(MssqlCommandImpl command) throws CorbaException {
		AbstractCommandResult result = null;
		try {
			result = serverRef.executeCommand(command);
		} catch (final Exception e) {
			LOGGER.error("Unable to execute command with NBARS: " + e.getMessage());
			throw new CorbaException(new LocalizableMessage("assetprovidermssql.error.NbarsFailed"));
		}
		return result;
	}

	/**
	 * Only a StatusMsgResultImpl with a non-null status is translated; any other result type
	 * returns normally, so the caller's generic message applies. Both the instanceof test and the
	 * cast go through Object.
	 */
	private void getErrorDetails(AbstractCommandResult result, String locale) throws CorbaException, DataException {
		StatusMsgResultImpl statusResult;
		if ((Object) result instanceof StatusMsgResultImpl) {
			statusResult = (StatusMsgResultImpl) (Object) result;
			if (!Objects.isNull(statusResult.status)) {
				/** translate error result */
				String[] errorMessage = translateErrorMessage(statusResult.status, locale);
				if (errorMessage != null && errorMessage.length > 0) {
					throw new DataException(new LocalizableMessage(errorMessage[0]),
							String.valueOf(result.resultStatus));
				}
			}
		}
	}

	/**
	 * Asks the server to render statusMsg in the given locale; callers use only the first element
	 * and treat null or empty as no translation.
	 */
	private String[] translateErrorMessage(StatusMsgObj statusMsg, String locale) throws CorbaException {
		String[] errorMsg = null;
		try {
			errorMsg = serverRef.translateStatusMsgObj(statusMsg, locale);
		} catch (final Exception e) {
			LOGGER.error("Unable to execute translateStatusMsgObj command with NBARS: " + e.getMessage());
			throw new CorbaException(new LocalizableMessage("assetprovidermssql.error.NbarsFailed"));
		}
		return errorMsg;
	}

	/**
	 * Maps each repository id to the local Impl class handed to ServiceConnector; the instanceof
	 * tests in getErrorDetails and parseResults check for these same classes.
	 */
	private Map<String, Class<?>> getValueTypesToRegister() {

		final Map<String, Class<?>> valueTypes = new LinkedHashMap<>();

		valueTypes.put(NVPHelper.id(), NVPImpl.class);
		valueTypes.put(ApplicationMetadataHelper.id(), ApplicationMetadataImpl.class);
		valueTypes.put(MssqlCommandHelper.id(), MssqlCommandImpl.class);
		valueTypes.put(AbstractCommandResultHelper.id(), AbstractCommandResultImpl.class);
		valueTypes.put(StatusMsgResultHelper.id(), StatusMsgResultImpl.class);
		valueTypes.put(StatusMsgObjHelper.id(), StatusMsgObjImpl.class);
		// Repeats a key put above with the same class, so the map still holds seven entries.
		valueTypes.put(MssqlCommandHelper.id(), MssqlCommandImpl.class);
		valueTypes.put(StringSeqCommandResultHelper.id(), StringSeqCommandResultImpl.class);

		return valueTypes;
	}

	/**
	 * Flattens every name-value pair of every metadata group of a StringSeqCommandResultImpl into
	 * one map, with later duplicate names overwriting earlier ones. Any other result type yields
	 * an empty map. An exception while walking the arrays, such as from a null metadata array,
	 * becomes a NbarsFailed CorbaException.
	 */
	private Map<String, String> parseResults(final AbstractCommandResult commandresults) throws CorbaException {

		final Map<String, String> map = new HashMap<>();
		String name = null, value = null;
		try {
			if ((Object) commandresults instanceof StringSeqCommandResultImpl) {
				StringSeqCommandResultImpl stringSeqResult = (StringSeqCommandResultImpl) (Object) commandresults;
				int appMetadataLength = stringSeqResult.metadata.length;
				for (int i = 0; i < appMetadataLength; i++) {
					int nvpLength = stringSeqResult.metadata[i].metadata.length;
					for (int j = 0; j < nvpLength; j++) {
						name = stringSeqResult.metadata[i].metadata[j].name;
						value = stringSeqResult.metadata[i].metadata[j].value;
						map.put(name, value);
					}
				}
			}
		} catch (final Exception e) {
			LOGGER.error("Failed to parse results from NBARS");
			throw new CorbaException(new LocalizableMessage("assetprovidermssql.error.NbarsFailed"));
		}

		return map;
	}
}
