/*
 * Gives access to the KMS setup held by KmsKeyManager. createEmptyDBKms takes an encrypted
 * passphrase record, like the one KmsEncryptionManager builds, and hands it to
 * KmsKeyManager.createEmptyDB along with the HMK and KPK ids from the request. A manager failure
 * becomes KMSException 1289. getKmsConfiguration starts the KMS service, reads its configured HMK
 * and KPK ids, and returns null when they cannot be read.
 */
package com.cyvira.security.kms.dao;

import Symantec.NetBackup.SL.Input_KmsSecurePassphrase_Record_1;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.KmsKeyManager;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.KmsConfigDetailInfo;
import com.cyvira.security.exception.KMSException;
import com.cyvira.security.kms.dto.KmsConfigRequestDto;
import com.cyvira.security.kms.dto.NbkmsAttributes;
import com.cyvira.security.kms.resource.KMSConfigResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CyviRaKmsDaoImpl implements ICyviRaKmsDao {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CyviRaKmsDaoImpl.class);
	private static final String LOG_PREFIX = KMSConfigResource.class.getName() + " ";

	@Autowired
	private KmsKeyManager kmsKeyMgr;

	@Override
	public void createEmptyDBKms(Input_KmsSecurePassphrase_Record_1 rec, KmsConfigRequestDto kmsDto) {

		if (rec == null) {
			// A null record gets the same code 1289 and message as a manager failure, so callers
			// see one error for both cases.
			throw new KMSException(1289, new LocalizableMessage("security.error.kms.ConfigFailed"));
		}

		try {
			// Only rec is checked: kmsDto and its NbkmsAttributes must be non-null, or this line
			// throws a NullPointerException.
			kmsKeyMgr.createEmptyDB(rec, kmsDto.getNbkmsAttributes().getHmkId(),
					kmsDto.getNbkmsAttributes().getKpkId());
		} catch (NBSLException ex) {
			LOGGER.debug(LOG_PREFIX + "Failed to configure KMS");
			throw new KMSException(1289, new LocalizableMessage("security.error.kms.ConfigFailed"));
		}

	} // createEmptyDBKms

	@Override
	public NbkmsAttributes getKmsConfiguration() {

		NbkmsAttributes nbkmsAttributes = null;
		// The service is started on every call, before the ids are queried.
		kmsKeyMgr.startKMSService();

		KmsConfigDetailInfo kmsConfigDetailInfo;
		try {
			kmsConfigDetailInfo = kmsKeyMgr.getKmsConfigIds();
		} catch (NBSLException ex) {
			LOGGER.info(LOG_PREFIX + "Failed to get KMS configuration details");
			// On failure nbkmsAttributes is still null, and that null is returned as "no KMS
			// configuration found".
			return nbkmsAttributes;
		}
		LOGGER.info(LOG_PREFIX + "Found KMS details as HMK = " + kmsConfigDetailInfo.getHmkId() + " and KPK = "
				+ kmsConfigDetailInfo.getKpkId());
		// The result object is built only on success, from the two ids just logged.
		nbkmsAttributes = new NbkmsAttributes();
		nbkmsAttributes.setHmkId(kmsConfigDetailInfo.getHmkId());
		nbkmsAttributes.setKpkId(kmsConfigDetailInfo.getKpkId());

		return nbkmsAttributes;
	}

}
