package com.cyvira.config.servers.dao;

import Veritas.EMM.Input_SecurityCredentials_Record_1;
import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.MediaServer_NdmpFiler_Record_Secure;
import Veritas.EMM.MediaServer_NdmpFiler_Record_Secure_SeqHolder;
import Veritas.EMM.NdmpResultSet_1Holder;
import Veritas.EMM.Ndmp_1;
import Veritas.EMM.Output_SecurityCredentials_Record_1;
import Veritas.EMM.Server;

import com.google.common.primitives.Chars;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EmmCredentialException;
import com.cyvira.config.exception.EntityAlreadyExistsException;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.servers.domain.NdmpHostInfo;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.emminterface.exception.NBEncryptionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Corresponds to the EMM interfaces Ndmp, Machine and
 * corresponding credential types:
 * 
 * MediaServer_NdmpFiler_Record_Secure
 * Output_SecurityCredentials_Record_1
 * Input_SecurityCredentials_Record_1
 * 
 * This DAO role is to abstract away EMM related dependencies, so not much other logic is defined here.
 * 
 */
public class EmmNdmp {

	private static final ILogger LOGGER = LoggerFactory.getLogger(EmmNdmp.class);
	
	/**
	 * Returns a list of NdmpHostInfo objects for the credential documents associated with
	 * the supplied mediaserver.
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param mediaServer - The name of the mediaServer for which to list NDMP host credentials
	 * @return List of NDMP host credentials
	 * @throws NBException
	 * @throws NBConnectionException
	 */
	public List<NdmpHostInfo> ndmpHostQueryForMediaServer(Server serverRef, EmmObjectFactory emmObjectFactory, String mediaServer, String publicKey,
			Key privateKey) throws NBException, NBConnectionException {
		// A fresh Ndmp interface reference is looked up on every call; nothing is cached between
		// queries.
		Ndmp_1 ndmpRef = emmObjectFactory.getNdmpRef(serverRef);
		NdmpResultSet_1Holder results = new NdmpResultSet_1Holder();

		// RPC 1: Trigger the fetch, ie. execute the query
		int retVal = ndmpRef.queryNdmpFilerInfo("Config_Webapp_Sig", mediaServer, 1, results);

		// A non-zero status from the query means no result set exists, so this fails before any
		// fetch is tried.
		if (retVal != 0) {
			LOGGER.error("ndmpHostQueryForMediaServer failed to queryNdmpFilerInfo retVal: " + retVal);
			throw new NBException("system error occurred");
		}

		// RPC 2: Fetch the results until the fetch reports it is finished
		Machine_RecordHolder machine = new Machine_RecordHolder();
		// These holders are reused on every fetch, and each call overwrites their value, so
		// records are copied out before the next fetch.
		MediaServer_NdmpFiler_Record_Secure_SeqHolder ndmpSeq = new MediaServer_NdmpFiler_Record_Secure_SeqHolder();
		ArrayList<NdmpHostInfo> hostList = new ArrayList<NdmpHostInfo>();

		// The loop ends only by returning on the end-of-results status or by throwing. A
		// successful fetch with an empty batch just loops again.
		while (true) {
			retVal = results.value.NdmpInfoFetchSecure("Config_Webapp_Sig", 1003, 0, publicKey, machine, ndmpSeq);
			if (retVal != 0) {
				// 2007031 marks the end of results. The list gathered so far is returned, which
				// may be empty. Any other non-zero status discards the gathered records and
				// throws.
				if (retVal == 2007031)
					return hostList;
				else
					throw new NBException("system error occurred");
			}

			for (int i = 0; i < ndmpSeq.value.length; i++) {
				MediaServer_NdmpFiler_Record_Secure record = ndmpSeq.value[i];
				// Records of credential type 5 are not listed
				if (record.CredentialType == 5) {
					continue;
				}
				NdmpHostInfo host = new NdmpHostInfo();
				// The text stops at the first NUL, so trailing buffer padding is not included.
				host.setNdmpHostName(convertCharArrayToString(record.NdmpFilerName));
				host.setMediaServer(convertCharArrayToString(record.MediaServerName));
				host.setUserId(convertCharArrayToString(record.UserName));
				// A single record that fails to decrypt aborts the whole listing with NBException;
				// no partial list is returned.
				host.setPassword(decryptPassword(record.securityCred, privateKey));
				host.setCredentialType(record.CredentialType);
				host.setLastModifiedDateTime(record.LastModifiedDateTime);
				hostList.add(host);
			}
		}
	}

	/**
	 * 
	 * Adds a new ndmp credential document to the nbemm repository for the specified
	 * NDMP-Host/MediaServer combination.
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param credentialType
	 * @param mediaServer
	 * @param ndmpHostName - The NDMP host name for which to add credentials
	 * @param userId
	 * @param password
	 * @throws NBConnectionException
	 * @throws BadRequestException
	 */
	public void addNewNdmpUserId(Server serverRef, EmmObjectFactory emmObjectFactory,
			int credentialType, String mediaServer, String ndmpHostName, String userId,
			String password) throws NBConnectionException, BadRequestException, EmmCredentialException {
		String who = "addNewNdmpUserId() - ";
		Ndmp_1 ndmpRef = emmObjectFactory.getNdmpRef(serverRef);

		Input_SecurityCredentials_Record_1 addCredsRec = new Input_SecurityCredentials_Record_1();
		// Encryption happens before the RPC, so an encryption failure throws
		// EmmCredentialException and nothing is sent to EMM.
		encryptPasswordDetails(serverRef, userId, password, addCredsRec);

		// The host running this code, taken from its local FQDN, is passed alongside the media
		// server and NDMP host.
		int ret = ndmpRef.createNdmpCredentialsSecure("Config_Webapp_Sig", credentialType,
				Utilities.getLocalServerFqdn(), mediaServer, ndmpHostName, userId, addCredsRec);

		if (ret != 0) {
			// 2000008 is mapped to EntityAlreadyExistsException so callers can tell a duplicate
			// apart from other failures, which all become BadRequestException(133).
			if (ret == 2000008) {
				LOGGER.debug(who + "Credentials already exist for ndmp host: " +
						ndmpHostName + " userId: " + userId);
				throw EntityAlreadyExistsException.throwFor(String.class, userId);
			} else {
				LOGGER.error(who + "failed with return code: " + ret);
				throw new BadRequestException(133);
			}
		}
	}

	/**
	 * 
	 * Overwrites an existing ndmp credential document in the nbemm repository
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param credentialType
	 * @param mediaServer
	 * @param ndmpHostName
	 * @param userId
	 * @param password
	 * @throws NBConnectionException
	 * @throws BadRequestException
	 */
	public void updateNdmpUserId(Server serverRef, EmmObjectFactory emmObjectFactory,
			int credentialType, String mediaServer, String ndmpHostName, String userId,
			String password) throws NBConnectionException, BadRequestException, EmmCredentialException {
		String who = "updateNdmpUserId() - ";
		Ndmp_1 ndmpRef = emmObjectFactory.getNdmpRef(serverRef);

		Input_SecurityCredentials_Record_1 updateCredsRec = new Input_SecurityCredentials_Record_1();
		// As in add, the password is encrypted first, so a failure stops the update before any
		// RPC.
		encryptPasswordDetails(serverRef, userId, password, updateCredsRec);

		int ret = ndmpRef.updateNdmpCredentialsSecure("Config_Webapp_Sig", credentialType,
				Utilities.getLocalServerFqdn(), mediaServer, ndmpHostName, userId, updateCredsRec);

		// Unlike add, every non-zero status, including a missing record, maps to the same
		// BadRequestException(133).
		if (ret != 0) {
			LOGGER.error(who + "failed with return code: " + ret);
			throw new BadRequestException(133);
		}
	}

	/**
	 * Encrypts the password and stores the encrypted values in the supplied record.
	 * 
	 * Mutator for fields in the "rec" CORBA structure.
	 * 
	 * @param serverRef
	 * @param sUserId - The userId to add to the security credential structure
	 * @param sPassword - The password to encrypt
	 * @param rec - The Input_SecurityCredentials_Record_1 struct to mutate
	 * @throws EmmCredentialException 
	 */
	private void encryptPasswordDetails(Server serverRef, String sUserId, String sPassword,
			Input_SecurityCredentials_Record_1 rec) throws EmmCredentialException {
		String who = "encryptPasswordDetails() - ";
		
		// The fully qualified name is needed because this package has its own class named
		// EmmSecureString.
		com.cyvira.emminterface.dao.EmmSecureString emmSecString =
				new com.cyvira.emminterface.dao.EmmSecureString();

		try {
			emmSecString.encryptPassphrase(serverRef, sPassword);
		}
		catch (Exception ex) {
			LOGGER.error(who + "error message: " + ex.getLocalizedMessage());
			throw new EmmCredentialException(4000003);
		}

		// All three parts are required; if any one is null, the record is rejected rather than
		// sent half filled.
		if (emmSecString.getAesEncryptedString() == null ||
				emmSecString.getEncryptedString() == null ||
				emmSecString.getIV() == null) {
			LOGGER.error(who + "failed to encrypt creds");
			throw new EmmCredentialException(4000003);
		}

		rec.CredName = sUserId;
		// The arrays are copied so the record does not share arrays with the helper object.
		rec.CredValueSym = Arrays.copyOf(emmSecString.getAesEncryptedString(), emmSecString.getAesEncryptedString().length);		
		rec.CredValueAsym = Arrays.copyOf(emmSecString.getEncryptedString(), emmSecString.getEncryptedString().length);
		rec.iv = Arrays.copyOf(emmSecString.getIV(), emmSecString.getIV().length);

	}

	/**
	 * 
	 * Deletes the specified ndmpHostName document from the EMM repository
	 * 
	 * @param serverRef
	 * @param emmObjectFactory
	 * @param hostName
	 * @param mediaServer
	 * @param credType
	 * @throws NBException
	 */
	public void ndmpHostDeleteCredentials(Server serverRef, EmmObjectFactory emmObjectFactory,
			String hostName, String mediaServer, int credType) throws NBException {
		Ndmp_1 ndmpRef = emmObjectFactory.getNdmpRef(serverRef);

		int retVal = ndmpRef.deleteNdmpCredentials("Config_Webapp_Sig",
				credType, mediaServer, mediaServer, hostName);

		if (retVal != 0) {
			LOGGER.error("ndmpHostDeleteCredentials failed to deleteNdmpCredentials retVal: "
					+ retVal);
			throw new NBException("system error occurred");
		}
	}

	/**
	 * 
	 * Converts a CORBA character array to a String object.
	 * The string ends at the first NULL character, or at the end of the array if there is none.
	 * 
	 * @param charArray
	 * @return A new String object represented by the CORBA char array 
	 */
	private String convertCharArrayToString(char charArray[]) {
		// Chars.indexOf returns -1 when there is no NUL. A null array throws NullPointerException
		// here.
		int indexOfNull = Chars.indexOf(charArray, '\0');
		// For example, {'a','b','\0','x'} gives "ab", and {'a','b'} with no NUL gives "ab".
		indexOfNull = (indexOfNull == -1 ? charArray.length : indexOfNull);
		return String.valueOf(charArray, 0, indexOfNull);
	}

	/**
	 * 
	 * Decrypts the ndmp credential password represented by the supplied security credential object.
	 * 
	 * 
	 * @param cred
	 * @param rsaPrivateKey
	 * @return The decrypted ndmp credential password
	 * @throws NBException
	 */
	private String decryptPassword(Output_SecurityCredentials_Record_1 cred, Key rsaPrivateKey)
			throws NBException {
		
		com.cyvira.emminterface.dao.EmmSecureString emmSecString =
				new com.cyvira.emminterface.dao.EmmSecureString();
		
		String decryptedPassphrase = null;
		String symmetricKey;

		try {
			// Decryption has two stages. The private key decrypts a hex-encoded symmetric key,
			// which then decrypts the credential value together with its IV.
			symmetricKey = emmSecString.aSymmetricDecryptString(rsaPrivateKey, cred.CredValueAsym);

			// Hex.decodeHex throws DecoderException on odd length or non-hex characters, and that
			// is handled below.
			decryptedPassphrase = emmSecString.symmetricDecryptString(
					Hex.decodeHex(symmetricKey), cred.EncryptedCredValue, cred.iv);

			return decryptedPassphrase;

		} catch (NBEncryptionException | DecoderException ex) {
			LOGGER.error("Error occurred while decryption of passphase: " + ex);
			throw new NBException(ex);
		}
	}

}
