/*
 * Buffers catalog API telemetry records in memory and writes them out as one JSON batch once 50
 * have built up. It also turns DTOs into property maps, optionally masking the values.
 */
package com.cyvira.catalog.common.telemetry;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.telemetry.util.NBTelemetryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CatalogAPITelemetryDataCollector {
    private static final NBTelemetryHelper NB_TELEMETRY_HELPER = NBTelemetryHelper.getInstance();
    private static final String NB_CATALOG_API_TELEMETRY_DATA_FILENAME = "Catalog_API_Info_%d.json";
    private static final int BUFFER_SIZE = 50;
    private List<CatalogAPITelemetryInfo> telemObjectListBufferForCatalogAPIs = new ArrayList<>(BUFFER_SIZE);

    private static final ObjectMapper MAPPER = new ObjectMapper();
    static final String SANITIZED_VALUE = "NA";

    /**
     * Converts the given object to a map of its properties; when sanitizing,
     * every non-null value is replaced by a placeholder.
     */
    public Map<String, Object> mapEntriesForTelemetry(Object dto, boolean sanitizeValues) {

        // Jackson converts the DTO through its property form; a null dto gives null, hence the
        // null check below.
        Map<String, Object> map = MAPPER.convertValue(dto, new TypeReference<HashMap<String, Object>>() {
        });

        if (sanitizeValues && map != null) {
            // Example: {name="x", id=null} becomes {name="NA", id=null}, which shows which fields
            // were set while hiding their content.
            map.replaceAll((k, v) -> v == null ? null : SANITIZED_VALUE);
        }

        return map;
    }


    public void collectUpdateAPITelemetryData(CatalogAPITelemetryInfo telemetryInfo) {
        // Locking on the list makes the add, size check, write and clear one step, so two threads
        // cannot flush the same batch or add records between write and clear.
        synchronized (telemObjectListBufferForCatalogAPIs) {
            telemObjectListBufferForCatalogAPIs.add(telemetryInfo);
            // With BUFFER_SIZE 50 the flush fires on the 50th add; fewer records stay in memory
            // until more calls arrive.
            if (telemObjectListBufferForCatalogAPIs.size() >= BUFFER_SIZE) {

                // The millisecond timestamp keeps successive batch file names apart.
                String jsonFileForAPI = String.format(NB_CATALOG_API_TELEMETRY_DATA_FILENAME, System.currentTimeMillis());

                NB_TELEMETRY_HELPER.writeTelemetryJsonToTemp(jsonFileForAPI, telemObjectListBufferForCatalogAPIs);
                telemObjectListBufferForCatalogAPIs.clear();
            }
        }
    }

}
