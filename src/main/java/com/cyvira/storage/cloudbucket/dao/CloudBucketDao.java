/*
 * Runs cloud bucket list and create calls against one storage server through NBSLUtil. Before
 * either call, the cloud password from the request DTO is encrypted with a public key fetched from
 * NBSLUtil. The encrypted passphrase, symmetric key and IV are then written as hex strings into
 * the last three slots of the server's property array. That array is changed in place, so the
 * caller's StorageServer object keeps the encrypted entries after the call.
 */
package com.cyvira.storage.cloudbucket.dao;

import Symantec.NetBackup.DL.DiskService.DiskVolume;
import Symantec.NetBackup.DL.DiskService.StorageServer;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.PropertyImpl;
import com.cyvira.storage.cloudbucket.dto.CloudBucketDto;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.utilities.EncryptionHelper;

import javax.xml.bind.DatatypeConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudBucketDao {

    @Autowired
    private NBSLUtil nbslUtil;
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudBucketDao.class);

    public DiskVolume[] fetchAllCloudBuckets(CloudBucketDto cbDto, final StorageServer storageServer) throws EntityNotFoundException {
        LOGGER.debug("calling fetchAllCloudBuckets from CloudBucketDao");

        try {
            // The NBSL calls take an array of servers, so the single server is wrapped in a
            // one-element array.
            StorageServer[] ssArr = new StorageServer[1];
            ssArr[0] = storageServer;

            /* encrypt the cloud password into the storage server properties */
            encryptPasswordInConfigList(ssArr[0], cbDto);

            // The password has to be in the properties before this call, because the NBSL layer
            // gets it only from the server object.
            return nbslUtil.getDiskVolumeListBySTServers(ssArr);

        } catch (NBSLException e) {
            LOGGER.error("List cloud bucket failed with error " + e.getLocalizedMessage());
            // The exception is logged and then rethrown unchanged. Neither this method nor
            // createCloudBucket declares NBSLException, so it must be an unchecked exception.
            throw e;
        }
    }

    public DiskVolume createCloudBucket(CloudBucketDto cbDto, final StorageServer storageServer ) {
        LOGGER.debug("calling createCloudBucket from CloudBucketDao");

        try {
            StorageServer[] ssArr = new StorageServer[1];
            ssArr[0] = storageServer;

            //encrypt the cloud password into the storage server properties
            encryptPasswordInConfigList(ssArr[0], cbDto);

            return nbslUtil.createCloudBucket(cbDto.getCloudBucketName(),ssArr);

        } catch (NBSLException e) {
            LOGGER.error("Cloud bucket creation failed with error " + e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Encrypts the cloud password and stores the encrypted passphrase, symmetric key and IV
     * in the last three slots of the storage server properties.
     */
    public void encryptPasswordInConfigList(StorageServer stsConfigPropsList, CloudBucketDto templateDto) {
        LOGGER.debug("calling encryptPasswordInConfigList from CloudBucketDao");

        try {
            EncryptionHelper encryptionHelper = new EncryptionHelper();
            // The public key is fetched again on every call and is not cached.
            byte[] publicKeyBytes = nbslUtil.getEncryptionPublicKey();

            // If any part of the credentials chain is null, a fixed placeholder string is
            // encrypted instead, so the three slots are still filled.
            if(templateDto.getCloudAttributes() == null || templateDto.getCloudAttributes().getCloudCredentials() == null
                    || templateDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails() == null)
                encryptionHelper.encryptPassphrase("dummyUserSecretKey", publicKeyBytes);
            else
                encryptionHelper.encryptPassphrase(templateDto.getCloudAttributes().getCloudCredentials().getAccessKeyDetails().getCloudPassword(), publicKeyBytes);

            int length = stsConfigPropsList.properties.length;

            // The getters can only be read after encryptPassphrase has run, since they return what
            // that call produced.
            byte[] encryptedPassphrase = encryptionHelper.getAesEncryptedString();

            // A null result leaves that slot as it was rather than clearing it.
            if (encryptedPassphrase != null) {
                stsConfigPropsList.properties[length - 3] = new PropertyImpl();
                stsConfigPropsList.properties[length - 3].name = "DSM::Passwd";
                stsConfigPropsList.properties[length - 3].expansion = new ExpansionAttribute[length - 3];
                // printHexBinary writes the bytes as uppercase hex, two characters per byte.
                stsConfigPropsList.properties[length - 3].value = DatatypeConverter.printHexBinary(encryptedPassphrase);
            }

            byte[] encryptedSymKey = encryptionHelper.getEncryptedString();

            if (encryptedSymKey != null) {
                stsConfigPropsList.properties[length - 2] = new PropertyImpl();
                stsConfigPropsList.properties[length - 2].name = "spa_sym_key";
                stsConfigPropsList.properties[length - 2].expansion = new ExpansionAttribute[length - 2];
                stsConfigPropsList.properties[length - 2].value = DatatypeConverter.printHexBinary(encryptedSymKey);
            }

            byte[] iv = encryptionHelper.getIV();

            if (iv != null) {
                stsConfigPropsList.properties[length - 1] = new PropertyImpl();
                stsConfigPropsList.properties[length - 1].name = "spa_iv";
                stsConfigPropsList.properties[length - 1].expansion = new ExpansionAttribute[length - 1];
                stsConfigPropsList.properties[length - 1].value = DatatypeConverter.printHexBinary(iv);
            }
        }
        catch (Exception e) {
            LOGGER.error("General exception thrown from fillConfigPropDetails: " + e.getMessage());
            // The exception is rethrown after logging. Since the method has no throws clause, only
            // unchecked exceptions can leave it.
            throw e;
        }

    }


}
