/*
 * Exercises the static checks of StorageUnitValidator directly, with no server running. Each check
 * takes a caller-supplied map from field path to LocalizableMessage, records a failure there and
 * returns false when a rule is broken. The tests build requests with stu, then read back which
 * keys appear and which message arguments they carry, so they pin down both the field path a
 * failure is filed under and the numeric ranges reported. Update-time checks take the stored unit
 * or disk pool first and the incoming request second, and null in the first place stands for a
 * create.
 */
package com.cyvira.storage.storageunit.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;
import com.cyvira.storage.storageunit.dto.StorageUnitDtoV3;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Request checks for creating and updating storage units.
 */
public class StorageUnitValidatorTest {

    /**
     * Builds a minimal request named stu_1. The disk pool id carries its type before the colon,
     * which the fragment and type checks rely on. A null id leaves the disk pool unset entirely so
     * the missing-pool path can be reached, and a null fragment size is passed through unchanged.
     */
    private static StorageUnitDtoV3 stu(String diskPoolId, Integer fragmentMb) {
        StorageUnitDtoV3 dto = new StorageUnitDtoV3();
        dto.setName("stu_1");
        if (diskPoolId != null) {
            DiskPoolDto dp = new DiskPoolDto();
            dp.setId(diskPoolId);
            dto.setDiskPool(dp);
        }
        dto.setMaxFragmentSizeMegabytes(fragmentMb);
        return dto;
    }

    @Test
    public void createCollectsEveryInvalidField() {
        // One map is reused across steps, so it is cleared before each scenario that asserts exact
        // keys; a leftover entry would make the keySet comparison fail.
        Map<String, LocalizableMessage> errors = new HashMap<>();
        StorageUnitDtoV3 good = stu("PureDisk:dp1", 51200);
        good.setMaxConcurrentJobs(4096);
        // 4096 concurrent jobs is accepted and 4097 is refused further down, while -1 is refused
        // here, so the accepted range is the one the message reports: 0 to 4096.
        assertTrue(StorageUnitValidator.validateInputParameters(good, errors));
        assertTrue(errors.isEmpty());
        good.setMaxConcurrentJobs(-1);
        assertFalse(StorageUnitValidator.validateInputParameters(good, errors));
        // Only maxConcurrentJobs is filed, because the name and disk pool of good are valid;
        // passing fields add no entry.
        assertEquals(Collections.singleton("maxConcurrentJobs"), errors.keySet());

        errors.clear();
        // A null pool id leaves the pool absent, which is filed under diskPool. An id without a
        // type prefix, tested below, is filed under the nested path diskPool.data.id instead, so
        // the key tells the caller which part of the request was wrong.
        StorageUnitDtoV3 bad = stu(null, null);
        bad.setName("-stu");
        bad.setMaxConcurrentJobs(4097);
        // A single call reports the name, the job count and the disk pool together, so validation
        // keeps going after the first bad field.
        assertFalse(StorageUnitValidator.validateInputParameters(bad, errors));
        assertEquals("storage.error.storageunit.InvalidCharsInName", errors.get("name").getKey());
        assertArrayEquals(new String[] {"0", "4096"}, errors.get("maxConcurrentJobs").getArgs());
        assertEquals("storage.error.storageunit.MissingDiskPoolId", errors.get("diskPool").getKey());

        errors.clear();
        assertFalse(StorageUnitValidator.validateInputParameters(stu("dp1-without-type", null), errors));
        assertEquals("storage.error.storageunit.InvalidDiskPoolId", errors.get("diskPool.data.id").getKey());
    }

    @Test
    public void fragmentSizeLimitDependsOnDiskPoolType() {
        Map<String, LocalizableMessage> errors = new HashMap<>();
        // With no stored unit, the type comes from the request's pool id. For this type the upper
        // limit is 51200 MB, so 51201 fails and the arguments give the allowed range, 20 to 51200.
        assertFalse(StorageUnitValidator.validateFragmentSize(null, stu("PureDisk:dp", 51201), errors));
        assertArrayEquals(new String[] {"20", "51200"}, errors.get("maxFragmentSizeMegabytes").getArgs());

        errors.clear();
        // The other type allows up to 524288 MB: 51201 passes and 524289 fails. 19 falls under the
        // lower bound of 20, which both types share.
        assertTrue(StorageUnitValidator.validateFragmentSize(null, stu("AdvancedDisk:dp", 51201), errors));
        assertFalse(StorageUnitValidator.validateFragmentSize(null, stu("AdvancedDisk:dp", 524289), errors));
        assertArrayEquals(new String[] {"20", "524288"}, errors.get("maxFragmentSizeMegabytes").getArgs());
        assertFalse(StorageUnitValidator.validateFragmentSize(null, stu("AdvancedDisk:dp", 19), new HashMap<>()));

        // type unknown: left to the disk pool id check
        assertTrue(StorageUnitValidator.validateFragmentSize(null, stu(null, 1), new HashMap<>()));
        // on update the stored unit's type decides the limit
        assertFalse(StorageUnitValidator.validateFragmentSize(stu("PureDisk:dp", 100), stu(null, 60000),
                new HashMap<>()));
    }

    @Test
    public void updateNeedsAFieldAndKeepsTheDiskPoolType() throws Exception {
        try {
            // An empty DTO has nothing to change, so the update check throws rather than filling a
            // map. Error code 7414 and the key of the first error detail identify the cause.
            StorageUnitValidator.validateStorageUnitDtoForUpdate(new StorageUnitDtoV3());
            fail("update with nothing to change");
        } catch (InvalidStorageParameterException e) {
            assertEquals(7414, e.getErrorCode());
            assertEquals("storage.error.storageunit.MissingFieldsForUpdate",
                    ((LocalizableMessage) e.getErrorDetails().get(0)).getKey());
        }
        // Setting only useWorm, even to false, counts as a field to update. No exception is
        // thrown, and the test continues past this call.
        StorageUnitDtoV3 onlyWorm = new StorageUnitDtoV3();
        onlyWorm.setUseWorm(false);
        StorageUnitValidator.validateStorageUnitDtoForUpdate(onlyWorm);

        DiskPoolDto existing = new DiskPoolDto();
        existing.setsType("AdvancedDisk");
        Map<String, LocalizableMessage> errors = new HashMap<>();
        // The type comparison ignores case, so a lower-case prefix matches the stored type. A
        // different type is refused under diskPoolId, not under the diskPool paths used on create.
        assertTrue(StorageUnitValidator.validateDiskPoolSTypeForUpdate(stu("advanceddisk:dp2", null), existing, errors));
        assertFalse(StorageUnitValidator.validateDiskPoolSTypeForUpdate(stu("PureDisk:dp2", null), existing, errors));
        assertEquals("storage.error.storageunit.StoragesTypeMisMatch", errors.get("diskPoolId").getKey());
    }

    @Test
    public void wormCanBeTurnedOnOnlyWhereSupportedAndNeverReset() {
        Map<String, LocalizableMessage> errors = new HashMap<>();
        assertTrue("not asked", StorageUnitValidator.validateWormSupport(null, stu("PureDisk:dp", null), errors));

        // create on a disk pool without WORM
        StorageUnitDtoV3 create = stu("PureDisk:dp", null);
        // On create there is no stored unit, so the request's own disk pool decides whether WORM
        // is supported.
        create.getDiskPool().setWormCapable(false);
        create.setUseWorm(true);
        assertFalse(StorageUnitValidator.validateWormSupport(null, create, errors));
        assertEquals("storage.error.storageunit.InvalidWormSupportedValue", errors.get("useWorm").getKey());

        // On update, the wormCapable and useWorm flags of the stored unit drive the check. The
        // incoming request carries only the fields being changed.
        StorageUnitDtoV3 stored = new StorageUnitDtoV3();
        stored.setWormCapable(true);
        stored.setUseWorm(true);
        stored.setOnDemandOnly(false);
        StorageUnitDtoV3 enable = new StorageUnitDtoV3();
        enable.setUseWorm(true);
        enable.setOnDemandOnly(false);
        errors.clear();
        // With WORM on in the stored unit, the request must set onDemandOnly to true. The same
        // request passes once that flag is flipped.
        assertFalse(StorageUnitValidator.validateWormSupport(stored, enable, errors));
        assertEquals("storage.error.storageunit.OnDemandForWormEnabled", errors.get("useWorm").getKey());
        enable.setOnDemandOnly(true);
        errors.clear();
        assertTrue(StorageUnitValidator.validateWormSupport(stored, enable, errors));

        StorageUnitDtoV3 reset = new StorageUnitDtoV3();
        reset.setUseWorm(false);
        // Once WORM is on in the stored unit, a request that turns it off is refused.
        assertFalse(StorageUnitValidator.validateWormSupport(stored, reset, errors));
        assertEquals("storage.error.storageunit.InvalidResetWormSupport", errors.get("useWorm").getKey());
    }

    @Test
    public void namedMediaServersAreRequiredWhenNotUsingAny() {
        Map<String, LocalizableMessage> errors = new HashMap<>();
        StorageUnitDtoV3 any = stu("PureDisk:dp", null);
        any.setUseAnyAvailableMediaServer(true);
        // The third argument says whether the disk pool is being changed as well. When any
        // available media server may be used, it makes no difference.
        assertTrue(StorageUnitValidator.validateMediaServerList(null, any, true, errors));

        StorageUnitDtoV3 none = stu("PureDisk:dp", null);
        none.setUseAnyAvailableMediaServer(false);
        // With no named servers and no any-server option, the list is missing. Because the third
        // argument is false, no disk pool conflict is filed alongside it.
        assertFalse(StorageUnitValidator.validateMediaServerList(null, none, false, errors));
        assertEquals("storage.error.storageunit.MissingMediaServerDetails", errors.get("mediaServerDetails").getKey());
        assertFalse(errors.containsKey("diskPoolId"));
        // on update the disk pool can't be changed together with the media servers
        assertFalse(StorageUnitValidator.validateMediaServerList(null, none, true, errors));
        assertEquals("storage.error.storageunit.DiskGroupMediaServerConflict", errors.get("diskPoolId").getKey());
    }
}
