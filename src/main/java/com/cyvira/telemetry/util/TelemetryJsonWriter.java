/*
 * Writes one JSON file per builder type: for each type the factory lists, it builds that type's
 * telemetry and passes it, named by the type, to the shared helper.
 */
package com.cyvira.telemetry.util;

import com.cyvira.telemetry.builder.TelemetryDataBuilder;
import com.cyvira.telemetry.builder.TelemetryDataBuilderFactory;
import com.cyvira.telemetry.builder.TelemetryDataBuilderType;
import com.cyvira.telemetry.dto.TelemetryData;

import java.util.Collection;

public class TelemetryJsonWriter {
    private NBTelemetryHelper telemetryHelper = NBTelemetryHelper.getInstance();

    public void writeToMultipleFiles(TelemetryDataBuilderFactory telemetryDataBuilderFactory){

        TelemetryDataBuilderType[] builderTypes = telemetryDataBuilderFactory.getBuilderTypes();
        for(int i = 0; i < builderTypes.length; i++){
            TelemetryDataBuilder telemetryDataBuilder =  telemetryDataBuilderFactory.createBuilder(builderTypes[i]);
            Collection<? extends TelemetryData> telemetryData = telemetryDataBuilder.build();
            // Nothing is written when the location or disk space is unavailable, or the collection
            // is empty.
            telemetryHelper.writeTelemetryJsonToTemp(builderTypes[i].getFileName(), telemetryData);
        }
    }
}
