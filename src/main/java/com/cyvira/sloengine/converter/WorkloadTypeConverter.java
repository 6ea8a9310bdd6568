/*
 * Converts between a workload-type name and the snapshot-storage-only Boolean. Dozer supplies the
 * mapper through setMapper.
 */
package com.cyvira.sloengine.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.cyvira.nbenums.domain.enums.WorkloadType;

public class WorkloadTypeConverter extends SloEngineBaseObjectConverter implements CustomConverter, MapperAware {

    public WorkloadTypeConverter() { super(null); }

    /**
     * For a String, the result is true only when it matches CLOUD with case ignored, so VMWARE,
     * blank or unknown names all give false. For a Boolean, true gives CLOUD and false gives
     * VMWARE. Any other source type gives null.
     */
    @Override
    public Object convert(final Object dest, final Object source, final Class<?> destinationClass, final Class<?> sourceClass) {

        if(null == source){
            return null;
        }

        Object converted = null;

        if (source instanceof String) {

            final String sourceStr = (String)source;

            if (sourceStr.equalsIgnoreCase(WorkloadType.CLOUD.name())) {

                converted = true;

            } else {

                converted = false;
            }

        } else if (source instanceof Boolean) {

            final Boolean sourceBool = (Boolean)source;

            if (sourceBool) {

                converted = WorkloadType.CLOUD.name();

            } else {

                converted = WorkloadType.VMWARE.name();
            }
        }

        return converted;
    }

    @Override
    public void setMapper(final Mapper mapper) {
        super.mapper = mapper;
    }


}
