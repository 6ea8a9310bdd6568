/*
 * Calls StorageControllerValidator directly on hand-built StorageServerDto objects, without the
 * web layer. The create check throws InvalidStorageParameterException with error code 7401 and a
 * map of errors per attribute path. The media server, update and cloud checks instead add
 * LocalizableMessage entries to a map the test passes in, which it reads by attribute path and
 * message key. Small helpers build media server details and cloud-only DTOs, so each case changes
 * one value.
 */
package com.cyvira.storage.storageserver.controller.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.CloudCredentials;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.OfflineTransferDetails;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.dto.StsConfigProperty;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Checks shared by every storage server category: required fields on create, media server lists,
 * and which cloud settings an update may change.
 */
public class StorageControllerValidatorTest {

    /**
     * One validator serves each test; JUnit 4 makes a new instance of the class per test method,
     * so tests do not share it.
     */
    private final StorageControllerValidator validator = new StorageControllerValidator();

    private static MediaServerDetails media(String name) {
        MediaServerDetails m = new MediaServerDetails();
        m.setName(name);
        return m;
    }

    /**
     * Returns a fresh mutable list with one MediaServerDetails per name, in the given order, so
     * repeated or blank names can be set up.
     */
    private static List<MediaServerDetails> medias(String... names) {
        List<MediaServerDetails> list = new ArrayList<>();
        for (String n : names) {
            list.add(media(n));
        }
        return list;
    }

    @Test
    public void createNeedsNameMediaServerAndKnownCategory() throws Exception {
        StorageServerDto good = new StorageServerDto();
        good.setName("sts1");
        good.setMediaServerDetails(media("ms1"));
        good.setStorageCategory(StorageCategory.MSDP);
        validator.sanityCheckStsDtoForCreateSTS(good);

        StorageServerDto bad = new StorageServerDto();
        bad.setStorageCategory(StorageCategory.TAPE);
        try {
            // fail throws an AssertionError, which the catch below does not take, so the test
            // fails if no exception is thrown.
            validator.sanityCheckStsDtoForCreateSTS(bad);
            fail("missing name and media server, tape category");
        } catch (InvalidStorageParameterException e) {
            assertEquals(7401, e.getErrorCode());
            // Three errors, one per missing or refused attribute: name, mediaServerDetails, and
            // storageCategory, since TAPE is refused on create.
            assertEquals(3, e.getAttributeErrors().size());
            assertEquals("storage.error.storageserver.MissingStorageServerName",
                    ((LocalizableMessage) e.getAttributeErrors().get("name")).getKey());
            assertTrue(e.getAttributeErrors().containsKey("mediaServerDetails"));
            assertTrue(e.getAttributeErrors().containsKey("storageCategory"));
        }

        bad.setName("sts1");
        bad.setStorageCategory(StorageCategory.ADVANCED_DISK);
        // A name of only a space counts as missing: the one error is keyed by the nested path
        // mediaServerDetails.name, and ADVANCED_DISK raises none.
        bad.setMediaServerDetails(media(" "));
        try {
            validator.sanityCheckStsDtoForCreateSTS(bad);
            fail("blank media server name");
        } catch (InvalidStorageParameterException e) {
            assertEquals(Collections.singleton("mediaServerDetails.name"), e.getAttributeErrors().keySet());
        }
    }

    @Test
    public void additionalMediaServersMustBeValidUniqueAndNotThePrimary() {
        StorageServerDto dto = new StorageServerDto();
        dto.setMediaServerDetails(media("ms1"));

        Map<String, LocalizableMessage> errors = new HashMap<>();
        dto.setAdditionalMediaDetails(medias("ms2", "ms3"));
        validator.validatePrimaryAndAdditionalMediaServer(dto, errors);
        assertTrue(errors.isEmpty());

        // errors is still empty from the first call, so the entry read next comes from this list
        // alone; ms2 appears twice and comes back quoted, as 'ms2'.
        dto.setAdditionalMediaDetails(medias("ms2", "ms3", "ms2"));
        validator.validatePrimaryAndAdditionalMediaServer(dto, errors);
        assertEquals("storage.error.storageserver.DuplicateAdditionalMediaServer",
                errors.get("additionalMediaDetails").getKey());
        assertArrayEquals(new String[] {"'ms2'"}, errors.get("additionalMediaDetails").getArgs());

        errors.clear();
        // The list is refused although MS1 differs from the primary ms1 only in case.
        dto.setAdditionalMediaDetails(medias("MS1"));
        validator.validatePrimaryAndAdditionalMediaServer(dto, errors);
        assertEquals("storage.error.storageserver.InvalidAdditionalMediaServerList",
                errors.get("additionalMediaDetails").getKey());

        errors.clear();
        // This list has both a blank name and a repeated x; the entry kept under
        // additionalMediaDetails is the invalid details message, not the duplicate one.
        dto.setAdditionalMediaDetails(medias("", "x", "x"));
        validator.validatePrimaryAndAdditionalMediaServer(dto, errors);
        assertEquals("storage.error.storageserver.InvalidAdditionalMediaDetails",
                errors.get("additionalMediaDetails").getKey());

        errors.clear();
        dto.setMediaServerDetails(null);
        dto.setAdditionalMediaDetails(null);
        validator.validatePrimaryAndAdditionalMediaServer(dto, errors);
        assertEquals(Collections.singleton("mediaServerDetails"), errors.keySet());
    }

    @Test
    public void updateRejectsPrimaryMediaServerAndEmptyAdditionalList() throws Exception {
        StorageServerDto update = new StorageServerDto();
        update.setStorageCategory(StorageCategory.TAPE);
        update.setMediaServerDetails(media("ms1"));
        update.setAdditionalMediaDetails(new ArrayList<>());
        LocalizableMessageErrorMap errors = new LocalizableMessageErrorMap();
        // validateDtoForUpdate fills a LocalizableMessageErrorMap, and keys the additional list's
        // error as additionalMediaServersDetails, not the additionalMediaDetails used above.
        validator.validateDtoForUpdate(update, errors);
        // Any primary media server given on update is refused; the empty additional list is
        // reported as removing all of them, and TAPE is refused as the category.
        assertEquals("storage.error.storageserver.MediaServerDetailsNotApplicable",
                errors.get("mediaServerDetails").getKey());
        assertEquals("storage.error.storageserver.AdditionalMediaServersRemoveAll",
                errors.get("additionalMediaServersDetails").getKey());
        assertEquals("storage.error.storageserver.FailedToUpdateStorageServer",
                errors.get("storageCategory").getKey());
    }

    /**
     * Builds a DTO that holds only cloud attributes: credentials with the given auth type, and the
     * given storage class, which may be null.
     */
    private static StorageServerDto cloudSts(CredAuthType authType, String storageClass) {
        CloudCredentials creds = new CloudCredentials();
        creds.setAuthType(authType);
        CloudAttributes attrs = new CloudAttributes();
        attrs.setCloudCredentials(creds);
        attrs.setStorageClass(storageClass);
        StorageServerDto dto = new StorageServerDto();
        dto.setCloudAttributes(attrs);
        return dto;
    }

    @Test
    public void cloudUpdateMaySwitchOnlyBetweenAccessKeyAndRole() {
        StorageServerDto existing = cloudSts(CredAuthType.ACCESS_KEY, "GLACIER");
        Map<String, LocalizableMessage> errors = new HashMap<>();

        // ACCESS_KEY to CREDENTIAL_ROLE passes without an entry, so the next call starts from a
        // map that is still empty.
        validator.validatedPropsCanBeUpdated(cloudSts(CredAuthType.CREDENTIAL_ROLE, null), existing, errors);
        assertTrue(errors.isEmpty());

        validator.validatedPropsCanBeUpdated(cloudSts(CredAuthType.CREDENTIAL_BROKER, null), existing, errors);
        LocalizableMessage msg = errors.get("cloudAttributes.cloudCredentials.authType");
        assertEquals("storage.error.storageserver.CloudInvalidAuthTypeUpdate", msg.getKey());
        // The message arguments are the current auth type, then the requested one.
        assertArrayEquals(new String[] {"ACCESS_KEY", "CREDENTIAL_BROKER"}, msg.getArgs());

        // from any other type neither is allowed
        for (CredAuthType target : new CredAuthType[] {CredAuthType.CREDENTIAL_ROLE, CredAuthType.ACCESS_KEY}) {
            errors.clear();
            validator.validatedPropsCanBeUpdated(cloudSts(target, null),
                    cloudSts(CredAuthType.CREDENTIAL_BROKER, "STANDARD"), errors);
            assertTrue(target.toString(), errors.containsKey("cloudAttributes.cloudCredentials.authType"));
        }
    }

    @Test
    public void cloudUpdateKeepsFixedPropertiesAndOfflineTransferNeedsStandardClass() {
        StorageServerDto update = cloudSts(CredAuthType.ACCESS_KEY, null);
        update.getCloudAttributes().setObjectSizeMegabytes(64L);
        update.getCloudAttributes().setStorageTier("HOT");
        // The current values go in as config properties: object size 32 against the requested 64,
        // and storage tier COOL against the requested HOT; the two differ in the constructor's
        // last argument, false and true.
        update.setListStsConfigProp(Arrays.asList(
                new StsConfigProperty("CLD_OBJECT_SIZE", "32", 0, false),
                new StsConfigProperty("CLD_STORAGE_TIER", "COOL", 0, true)));
        update.getCloudAttributes().setOfflineTransferDetails(new OfflineTransferDetails());

        Map<String, LocalizableMessage> errors = new HashMap<>();
        validator.validatedPropsCanBeUpdated(update, cloudSts(CredAuthType.ACCESS_KEY, "standard"), errors);
        // Only the object size is refused: the tier change raises nothing, and the offline
        // transfer details pass because the current class is standard, given here in lower case;
        // the update's own class is null.
        assertEquals(Collections.singleton("cloudAttributes.objectSizeMegabytes"), errors.keySet());

        errors.clear();
        // The same update against a GLACIER server also fails on its offline transfer details,
        // while the tier still raises nothing.
        validator.validatedPropsCanBeUpdated(update, cloudSts(CredAuthType.ACCESS_KEY, "GLACIER"), errors);
        assertEquals("storage.error.storageserver.InvalidOfflineTransferDetails",
                errors.get("cloudAttributes.offlineTransferDetails").getKey());
        assertFalse(errors.containsKey("cloudAttributes.storageTier"));
    }
}
