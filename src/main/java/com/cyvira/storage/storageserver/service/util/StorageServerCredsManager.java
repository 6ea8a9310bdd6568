/*
 * Manages the storage-server credentials kept for each media server. It takes a username and
 * password from an update DTO according to its storage category, reads and decrypts the stored
 * credentials, and adds, updates or deletes credential entries through the DAO as the list of
 * additional media servers changes. Updates enter through addUpdateRemoveAdditionalMediasAndCreds,
 * which adds or updates entries before it removes any. handleRollbackForAdditionalMedia undoes
 * those steps using the existing DTO's credentials and media list. Both flows can change the
 * primary media server on the two DTOs they receive, so the rollback expects the same pair as the
 * update left them.
 */
package com.cyvira.storage.storageserver.service.util;

import Veritas.EMM.Ndmp_1;
import Veritas.EMM.Output_SecurityCredentials_Record_1;
import Veritas.EMM.Output_SecurityCredentials_Record_1Holder;
import Veritas.EMM.Server;

import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.secure.NBDBCredentialHandlerImpl;
import com.cyvira.emminterface.dao.EmmSecureString;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.storage.exception.StorageServerException;
import com.cyvira.storage.storageserver.dao.StorageServerDao;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.util.EmmConnectionHelper;
import com.cyvira.storage.storageserver.util.StorageServerCredInfo;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.io.IOException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.omg.CORBA.StringHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class StorageServerCredsManager {
    
	@Autowired
	private CloudStorageServerServiceHelper cloudServiceHelper;
	
	@Autowired
	private CloudStorageServerServiceValidator cloudServiceValidator;
	
	@Autowired
	private StorageServerDao dao;
	    
    /**
     * Supplies the key pair for reading stored credentials: the public key goes with the
     * credential query, and the private key decrypts the answer.
     */
    @Autowired
    @Qualifier("SimpleJwtKeypairManager")
    KeypairManager keyPairManager;

    @Autowired
    NBDBCredentialHandlerImpl credentialHandler;
    
    /**
     * Provides the server and NDMP references that fetchEncryptedCredentialsFromDB queries.
     */
    @Autowired
    EmmConnectionHelper emmConnectionHelper;

	private static final ILogger LOGGER = LoggerFactory.getLogger(StorageServerCredsManager.class);
	
	/**
	 * Chooses the extraction by storage category. CLOUD and CLOUD_CATALYST share the cloud path,
	 * and any other category, ADVANCED_DISK included, is rejected with an
	 * InvalidStorageParameterException.
	 */
	public StorageServerCredInfo getCredentialsForSts(StorageServerDto storageServerDto) throws InvalidStorageParameterException {
		StorageServerCredInfo creds = null;
		switch(storageServerDto.getStorageCategory()) {
		case MSDP:
			creds = getMsdpCreds(storageServerDto);
			break;
		case CLOUD:
		case CLOUD_CATALYST:
			creds = getCloudCredsForUpdate(storageServerDto);
			break;
		case OPEN_STORAGE:
			creds = getOstCreds(storageServerDto);
			break;
		default:
			throw new InvalidStorageParameterException(7403, "storage.error.storageserver.InvalidStorageCategory");
		}
		return creds;
	}
	
	/**
	 * Returns an empty credential object when the MSDP attributes or their credentials are absent.
	 * Callers then treat the blank fields as "nothing to write".
	 */
	private StorageServerCredInfo getMsdpCreds(StorageServerDto storageServerDto) {
		StorageServerCredInfo creds = new StorageServerCredInfo();
		if(storageServerDto.getMsdpAttrib() != null && storageServerDto.getMsdpAttrib().getCredentials() != null) {
			creds.setUsername(storageServerDto.getMsdpAttrib().getCredentials().getUserName());
			creds.setPassword(storageServerDto.getMsdpAttrib().getCredentials().getPassword());
		}
		return creds;
	}
	
	private StorageServerCredInfo getOstCreds(StorageServerDto storageServerDto) {
		StorageServerCredInfo creds = new StorageServerCredInfo();
		if(storageServerDto.getOpenStorageAttributes() != null  && storageServerDto.getOpenStorageAttributes().getCreds() != null) {
			creds.setUsername(storageServerDto.getOpenStorageAttributes().getCreds().getUserName());
			creds.setPassword(storageServerDto.getOpenStorageAttributes().getCreds().getPassword());
		}
		return creds;
	}
	
	/**
	 * For any category other than ADVANCED_DISK and NONE, returns the stored username and
	 * decrypted password for the DTO's primary media server. For those two categories it returns
	 * an object with nothing set.
	 */
	public StorageServerCredInfo getExistingCredsForStsFromDB(StorageServerDto updatedStsDto) throws InvalidStorageParameterException, CloudManagementException, EntityNotFoundException {
		StorageServerCredInfo mediaCreds = new StorageServerCredInfo();
		if(updatedStsDto.getStorageCategory() != StorageCategory.ADVANCED_DISK && updatedStsDto.getStorageCategory() != StorageCategory.NONE) {
			try {
				//get cred from db using api
				Output_SecurityCredentials_Record_1Holder getCred = fetchEncryptedCredentialsFromDB(updatedStsDto.getName(), keyPairManager.getPublicKeyString(), mediaCreds, updatedStsDto.getMediaServerDetails().getName());
				String decryptedPasswd = getDecryptedPassPhraseFromDB(getCred,keyPairManager.getPrivateKey());
				mediaCreds.setPassword(decryptedPasswd);
			} catch (NBException  | NoSuchAlgorithmException  | InvalidKeySpecException | IOException e) {
				throw new InvalidStorageParameterException(7403, "storage.error.storageserver.CredentialsNotFound");
			}
		}
		return mediaCreds;
		
	}
	
	/**
	 * Queries the encrypted credential record for a storage server on one media server. The
	 * username comes back through a CORBA StringHolder and is written into mediaCreds. The
	 * encrypted fields come back in the returned holder for getDecryptedPassPhraseFromDB.
	 */
	public Output_SecurityCredentials_Record_1Holder fetchEncryptedCredentialsFromDB(String serverName, String publicKey, StorageServerCredInfo mediaCreds, String mediaServer) throws InvalidStorageParameterException, EntityNotFoundException {
		 try {
			 Server serverRef = emmConnectionHelper.getServerRef();
	            
	            StringHolder strUserName = new StringHolder();
	            
	            Ndmp_1 ndmpRef = emmConnectionHelper.getNdmpRef(serverRef);
	          
            
	            Output_SecurityCredentials_Record_1Holder recHolder = new Output_SecurityCredentials_Record_1Holder();
	            Output_SecurityCredentials_Record_1 rec = new Output_SecurityCredentials_Record_1();
	            // The three byte arrays start as empty, not null, so the record passed into the
	            // query has no null fields.
	            rec.CredValueAsym = new byte[0];
	            rec.EncryptedCredValue = new byte[0];
	            rec.iv = new byte[0];
	            recHolder.value = rec;
	            int ret = ndmpRef.queryNdmpCredentialsSecure("Config_Webapp_Sig",5,serverName,mediaServer, publicKey ,strUserName ,recHolder );
	            // Any nonzero return is treated as "no such credentials" and raised as
	            // EntityNotFoundException.
	            if(0 != ret) {
	            	throw EntityNotFoundException.throwFor(StorageServerCredInfo.class, serverName);
	            }
	            mediaCreds.setUsername(strUserName.value);
	            return recHolder;
			 
		 }catch(NBException e){
			 throw new InvalidStorageParameterException(7403, "storage.error.storageserver.CredentialsNotFound");
     	}

	}
	
	/**
	 * Turns a hex string into bytes, two characters per byte with the high nibble first. For
	 * example, "1aff" gives (1<<4)+10 = 26 and (15<<4)+15 = 255, stored as the byte -1.
	 */
	private static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Decrypts in two stages. The private key decrypts CredValueAsym into a hex string, which is
	 * converted to the symmetric key. That key and the record's iv then decrypt EncryptedCredValue
	 * into the password.
	 */
	private String getDecryptedPassPhraseFromDB(Output_SecurityCredentials_Record_1Holder getCred, Key rsaPrivateKey) throws NBException {
		EmmSecureString emmSecString = new EmmSecureString();
		String decryptedPassphrase = null;
		try {
			String symmetricKey = emmSecString.aSymmetricDecryptString(rsaPrivateKey,getCred.value.CredValueAsym);
			decryptedPassphrase = emmSecString.symmetricDecryptString(hexStringToByteArray(symmetricKey), getCred.value.EncryptedCredValue, getCred.value.iv);
			return decryptedPassphrase;
		}
		catch (NBException ex) {
			LOGGER.error("Error occurred while decryption of passphase: " + ex);
			throw new NBException(ex);
		}
	}
	
	/**
	 * Writes the DTO's credentials for one media server only when both username and password are
	 * non-blank; otherwise it does nothing. Any failure, including an invalid category from
	 * getCredentialsForSts, is logged and rethrown as StorageServerException.
	 */
	public void updateSTSCredentialsForMedia(StorageServerDto storageServerDto, String mediaServerName) throws InvalidStorageParameterException {
		try {
			StorageServerCredInfo creds = getCredentialsForSts(storageServerDto);
			if((!StringUtils.isBlank(creds.getUsername())) && (!StringUtils.isBlank(creds.getPassword()))) {
				dao.updateSTSCredential(storageServerDto.getName(),mediaServerName,creds.getUsername(),creds.getPassword());
			}
		} catch (Exception e) {
	    	LOGGER.error("Exception: " + e.getMessage());
	    	throw new StorageServerException(7403, "storage.error.storageserver.FailedToUpdateStorageServerCreds");
		}
    }
	
	/**
	 * Restores earlier credentials on one media server under the same non-blank rule. Failures are
	 * logged and not rethrown, so a caller looping over media servers goes on to the next one.
	 */
	public void rollbackSTSCredentialsForMedia(StorageServerDto updatedStsDto, StorageServerCredInfo existingCreds, String mediaServerName) throws InvalidStorageParameterException {
		LOGGER.debug("calling rollbackSTSCredentialsForMedia: " + updatedStsDto.getStorageServerId());
		try {
			if((!StringUtils.isBlank(existingCreds.getUsername())) && (!StringUtils.isBlank(existingCreds.getPassword()))) {
				dao.updateSTSCredential(updatedStsDto.getName(),mediaServerName,existingCreds.getUsername(),existingCreds.getPassword());
			}
		}
		catch(Exception e) {
			LOGGER.error("Rollback of sts credentials failed with an exception: " + e.getMessage());
		}
	}

	/**
	 * The helper fills the two StringBuilders. When the validator finds no cloud credentials, a
	 * fresh object is returned with nothing set.
	 */
	public StorageServerCredInfo getCloudCredsForUpdate(StorageServerDto storageServerDto) {
		StringBuilder sUserIdCloud = new StringBuilder();
		StorageServerCredInfo creds = new StorageServerCredInfo();
		StringBuilder sPasswordCloud = new StringBuilder();
		if(cloudServiceValidator.isCloudCredsGiven(storageServerDto.getCloudAttributes())) {
			cloudServiceHelper.getUserIdPassword(storageServerDto, sUserIdCloud, sPasswordCloud);
			creds.setUsername(sUserIdCloud.toString());
			creds.setPassword(sPasswordCloud.toString());
		}
		return creds;
	}
	
	/**
	 * With no additional media list in the update, only the credentials on the existing media are
	 * refreshed. Otherwise new media are added and changed credentials written before removals.
	 * The removal step may promote the updated list's first entry to primary, and that entry
	 * already has credentials by then.
	 */
	public StorageServerDto addUpdateRemoveAdditionalMediasAndCreds(StorageServerDto updateStsDto, StorageServerDto existingStsDto) throws InvalidStorageParameterException, EntityNotFoundException {
		if(updateStsDto.getAdditionalMediaDetails() == null) {
			return updateCredentialsForMediaServers(updateStsDto, existingStsDto);
		}
		else {
			addUpdateAdditionalMediaForUpdateSTS(updateStsDto, existingStsDto);
			removeAdditionalMediaForUpdateSTS(updateStsDto, existingStsDto);
		}
		return existingStsDto;
	}
	
	/**
	 * Leaves everything untouched when the update carries no credentials, or when they match the
	 * existing ones. Otherwise it rewrites them on every media server in the existing additional
	 * list.
	 */
	private StorageServerDto updateCredentialsForMediaServers(StorageServerDto updateStsDto, StorageServerDto existingStsDto)  throws InvalidStorageParameterException {
		StorageServerCredInfo existingCreds = existingStsDto.getStorageServerCredInfo();
		if(!areCredsProvided(updateStsDto)) {
			return existingStsDto;
		}
		StorageServerCredInfo updatedCreds = getCredentialsForSts(updateStsDto);
		if(!areCredentialsSame(updatedCreds, existingCreds)) {
			for(MediaServerDetails existingMedia : existingStsDto.getAdditionalMediaDetails()) {
				updateSTSCredentialsForMedia(updateStsDto, existingMedia.getName());
			}
		}
		return existingStsDto;
	}
	
	/**
	 * Returns true only when the existing credentials are not both blank and both fields match
	 * exactly, case-sensitively. For example, an existing blank username and password always give
	 * false, so callers go ahead and write the new values.
	 */
	public boolean areCredentialsSame(StorageServerCredInfo updatedCreds, StorageServerCredInfo existingCreds) {
		if((!(StringUtils.isBlank(existingCreds.getUsername()) && StringUtils.isBlank(existingCreds.getPassword()))) && existingCreds.getUsername().compareTo(updatedCreds.getUsername())== 0 && existingCreds.getPassword().compareTo(updatedCreds.getPassword()) == 0 ) {
			return true;
		}
		else return false;
	}
	
	/**
	 * MSDP and OST depend on the DTO's own flag, and cloud categories depend on the validator.
	 * Every other category counts as provided.
	 */
	private boolean areCredsProvided(StorageServerDto updateStsDto) {
		if((updateStsDto.getStorageCategory().isMSDP() || updateStsDto.getStorageCategory().isOST() ) && (!updateStsDto.isCredInfoGivenForMSDPorOSTUpdate())){
			return false;
		}
		if((updateStsDto.getStorageCategory().isCloud() || updateStsDto.getStorageCategory().isCloudCatalyst()) && !(cloudServiceValidator.isCloudCredsGiven(updateStsDto.getCloudAttributes())))
			return false;
		return true;
	}
	
	/**
	 * Deletes the credentials of each existing media server missing from the updated list;
	 * membership follows MediaServerDetails equality. Nothing happens when the existing list is
	 * null.
	 */
	private void removeAdditionalMediaForUpdateSTS(StorageServerDto updateStsDto, StorageServerDto existingStsDto) throws InvalidStorageParameterException {
		List<MediaServerDetails> updatedAdditionalMediaList=  updateStsDto.getAdditionalMediaDetails();
		List<MediaServerDetails> exisingAdditionalMediaList = existingStsDto.getAdditionalMediaDetails();
		if(exisingAdditionalMediaList == null) {
			return;
		}
		for(MediaServerDetails existingAdditionalMedia : exisingAdditionalMediaList) {
			if(!updatedAdditionalMediaList.contains(existingAdditionalMedia)) {
				removeAdditionalMediaDetails(updateStsDto, existingAdditionalMedia);
				//if primary media has to be removed
				if(updateStsDto.getMediaServerDetails().getName().equalsIgnoreCase(existingAdditionalMedia.getName())) {
					updateStsDto.setMediaServerDetails(updatedAdditionalMediaList.get(0));
					existingStsDto.setMediaServerDetails(updatedAdditionalMediaList.get(0));
				}
			}
		}
	}
	

	/**
	 * Adds credentials for media servers new in the updated list and rewrites them on retained
	 * ones when they differ.
	 */
	private void  addUpdateAdditionalMediaForUpdateSTS(StorageServerDto updateStsDto, StorageServerDto existingStsDto) throws InvalidStorageParameterException, EntityNotFoundException {
		List<MediaServerDetails> updatedAdditionalMediaList=  updateStsDto.getAdditionalMediaDetails();
		List<MediaServerDetails> exisingAdditionalMediaList = existingStsDto.getAdditionalMediaDetails();
		if(updatedAdditionalMediaList == null){
			return;
		}
		StorageServerCredInfo existingCreds = existingStsDto.getStorageServerCredInfo();
		StorageServerCredInfo updatedCreds = getCredentialsForSts(updateStsDto);
		// A null password means the update carried none, so the existing credentials are used both
		// for new media and for the comparison below.
		if(updatedCreds.getPassword() == null) {
			updatedCreds = existingCreds;
		}
		
		for(MediaServerDetails updatedAdditionalMedia :  updatedAdditionalMediaList) {
			if(exisingAdditionalMediaList == null || !exisingAdditionalMediaList.contains(updatedAdditionalMedia)) {
				try {
					addAdditionalMediaDetails(updateStsDto, updatedCreds.getUsername(), updatedCreds.getPassword(), updatedAdditionalMedia);
				}
				catch(Exception e) {
					// Deletes the entry that might have been partly added before reporting. The
					// error code differs depending on whether that cleanup also failed.
					try {
						removeAdditionalMediaDetails(updateStsDto,updatedAdditionalMedia);
					}
					catch(Exception ex) {
						LOGGER.error("Rollback of additional media server failed after unsuccessful attempt to add. ");
						throw new InvalidStorageParameterException(7403, "storage.error.storageserver.CannotAddAdditionalMediaForSts");
					}
					LOGGER.error("Failure updating storage server with additional media details. ");
					throw new InvalidStorageParameterException(7403, "storage.error.storageserver.FailedToAddCreadsOnMediaServer");
				}
			}
			else {
				// No need to update credentials when existing credentials are same as updated credentials.
				if(!areCredentialsSame(updatedCreds, existingCreds)) {
					updateSTSCredentialsForMedia(updateStsDto,updatedAdditionalMedia.getName());
				}
			}
		}
		
	}
	
	/**
	 * Adds the credential entry and then reads the storage-server configuration for that media
	 * server. An NBSLException with error code 16 is only logged, and the add counts as
	 * successful. The rethrow compiles without a throws clause because only unchecked exceptions
	 * can reach it.
	 */
	private void addAdditionalMediaDetails(StorageServerDto stsDto, String sUserId, String sPassword, MediaServerDetails additionalMediaDetails) {
		if(null == additionalMediaDetails) return;
		try {
			dao.addSTSCredential(stsDto.getName(), additionalMediaDetails.getName(), sUserId, sPassword);
			dao.getStorageServerConfig(stsDto, additionalMediaDetails);
		} catch (NBSLException nbslex) {
			if(nbslex.getErrorCode() != 16) {
				LOGGER.error("Failed to add credentials to additional media server with NBSL exception " + additionalMediaDetails.getName() + ". Error message: " + nbslex.getMessage());
				throw nbslex;
			}
			LOGGER.error("OpenStorage plugin for storage server " + stsDto.getName() + " have some unimplemented features. Failure message " + nbslex.getAdditionalMessage());
		} catch (Exception e) {
			LOGGER.error("Failed to add credentials to additional media server " + additionalMediaDetails.getName() + ". Error message: " + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Deletes the credential entry for one media server. A null media entry is ignored, and
	 * failures are logged and rethrown.
	 */
	private void removeAdditionalMediaDetails(StorageServerDto stsDto, MediaServerDetails additionalMediaDetails) {
		if(null == additionalMediaDetails) return;
		try {
			dao.deleteSTSCredential(stsDto,additionalMediaDetails);
		} catch (Exception e) {
			LOGGER.error("Failed to remove credentials to additional media server " + additionalMediaDetails.getName() + ". Error message: " + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Undoes addUpdateRemoveAdditionalMediasAndCreds using the same branch test. With no
	 * additional list in the update, it restores the existing credentials on each existing media
	 * server, but only if the update had supplied credentials.
	 */
	public void handleRollbackForAdditionalMedia(StorageServerDto updatedStsDto, StorageServerDto existingStsDto)  throws InvalidStorageParameterException, EntityNotFoundException {
		LOGGER.debug("calling handleRollbackForAdditionalMedia: " + updatedStsDto.getStorageServerId());
		StorageServerCredInfo existingCreds = existingStsDto.getStorageServerCredInfo();
		if(updatedStsDto.getAdditionalMediaDetails() == null) {
			if(!areCredsProvided(updatedStsDto)) {
				return;
			}
			for(MediaServerDetails existingMedia : existingStsDto.getAdditionalMediaDetails()) {
				LOGGER.debug("rolling back credentials for media: " + existingMedia.getName());
				rollbackSTSCredentialsForMedia(updatedStsDto, existingCreds, existingMedia.getName());
			}
			return;
		}
		List<MediaServerDetails> updatedAdditionalMediaList=  updatedStsDto.getAdditionalMediaDetails();
		List<MediaServerDetails> exisingAdditionalMediaList = existingStsDto.getAdditionalMediaDetails();
			LOGGER.debug("rolling back removed medias");
			// Removed media are re-added before added media are removed.
			rollbackRemovedAdditionalMedia(existingCreds, existingStsDto,exisingAdditionalMediaList,updatedAdditionalMediaList);
			LOGGER.debug("rolling back added medias");
			rollBackAddedAdditionalMedia(updatedStsDto, existingCreds, exisingAdditionalMediaList, updatedAdditionalMediaList);
			// If the update promoted the updated list's first entry to primary, both DTOs get back
			// the existing list's first entry.
			if(existingStsDto.getMediaServerDetails().getName().equalsIgnoreCase(updatedAdditionalMediaList.get(0).getName())) {
				existingStsDto.setMediaServerDetails(exisingAdditionalMediaList.get(0));
				updatedStsDto.setMediaServerDetails(exisingAdditionalMediaList.get(0));
			}
	}
	
	/**
	 * Re-adds, with the existing credentials, each existing media server the update removed, and
	 * restores the credentials on the ones it kept. When the updated list is null, every existing
	 * entry takes the restore branch.
	 */
	private void rollbackRemovedAdditionalMedia(StorageServerCredInfo existingCreds, StorageServerDto existingStsDto,List<MediaServerDetails> exisingAdditionalMediaList, List<MediaServerDetails> updatedAdditionalMediaList) throws InvalidStorageParameterException {
		LOGGER.debug("calling rollbackRemovedAdditionalMedia");
		for(MediaServerDetails existingMedia : exisingAdditionalMediaList) {
			if(updatedAdditionalMediaList != null && !updatedAdditionalMediaList.contains(existingMedia)) {
				addAdditionalMediaDetails(existingStsDto, existingCreds.getUsername(), existingCreds.getPassword(), existingMedia);
			}
			else {
				rollbackSTSCredentialsForMedia(existingStsDto,existingCreds,existingMedia.getName());
			}
		}
	}

	/**
	 * Deletes the credentials of media servers the update added. For retained entries, the
	 * existing credentials are restored under the DTO's primary media server name.
	 */
	private void rollBackAddedAdditionalMedia(StorageServerDto updateStsDto, StorageServerCredInfo existingCreds, List<MediaServerDetails> exisingAdditionalMediaList,
			List<MediaServerDetails> updatedAdditionalMediaList) throws InvalidStorageParameterException  {
		for(MediaServerDetails updatedAdditionalMedia :  updatedAdditionalMediaList) {
			if(exisingAdditionalMediaList == null || !exisingAdditionalMediaList.contains(updatedAdditionalMedia)) {
				removeAdditionalMediaDetails(updateStsDto, updatedAdditionalMedia);
			}
			else {
				rollbackSTSCredentialsForMedia(updateStsDto, existingCreds, updateStsDto.getMediaServerDetails().getName());
			}
		}
	}
	
}
