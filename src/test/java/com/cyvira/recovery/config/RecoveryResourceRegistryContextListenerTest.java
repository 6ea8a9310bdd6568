/*
 * Builds the recovery resource registry listener directly and checks its deserialization map,
 * which ties each JSON:API type name to the DTO class a request body of that type is read into.
 * Five type names from the catalog and instant access DTOs are checked; other map entries are not
 * examined.
 */
package com.cyvira.recovery.config;

import static org.junit.Assert.assertEquals;

import com.cyvira.catalog.images.dto.ExpireByBackupIdDto;
import com.cyvira.catalog.images.dto.ImageDuplicationStorageUnitList;
import com.cyvira.catalog.service.images.dto.ImageDtoV5;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.recovery.instantaccess.dto.UniversalShareMount;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareSyncVM;

import java.util.Map;

import org.junit.Test;

/**
 * The request bodies of the recovery and catalog jobs are read by the type name their JSON:API documents carry.
 */
public class RecoveryResourceRegistryContextListenerTest {

    @Test
    public void everyRequestBodyIsKnownByItsTypeName() {
        RecoveryResourceRegistryContextListener listener = new RecoveryResourceRegistryContextListener();
        // The map is read straight after construction, with no context initialisation run first.
        Map<String, Class<? extends CyviRaSerializable>> types = listener.getDeserializationMap();

        // A name missing from the map would make get return null and fail the matching assertion.
        assertEquals(ImageDtoV5.class, types.get("image"));
        assertEquals(ExpireByBackupIdDto.class, types.get("byBackupId"));
        assertEquals(ImageDuplicationStorageUnitList.class, types.get("imageDuplicationStorageUnits"));
        assertEquals(UniversalShareMount.class, types.get("instantAccessUniversalShareMount"));
        assertEquals(VmwareSyncVM.class, types.get("instantSyncVm"));
    }
}
