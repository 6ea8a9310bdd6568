/*
 * Translates between the V1 SLO shape, which marks cloud workloads with a snapshot-storage-only
 * Boolean, and SloDto, which names a workload type. Dozer invokes the four-argument convert in
 * either direction and supplies its mapper through setMapper. Each schedule in the list is
 * converted one by one through that mapper. The passed-in dest object is ignored, and every call
 * builds and returns a new target.
 */
package com.cyvira.sloengine.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.dto.ScheduleDto;
import com.cyvira.sloengine.dto.ScheduleDtoV1;
import com.cyvira.sloengine.dto.SloDto;
import com.cyvira.sloengine.dto.SloDtoV1;

import java.util.stream.Collectors;

/**
 * For SLO V1 backward compatibility
 */
public class SloDtoV1Converter extends SloEngineBaseObjectConverter implements CustomConverter, MapperAware {

    /**
     * Starts with no mapper, so the schedule helpers can only work after setMapper has been
     * called.
     */
    public SloDtoV1Converter() { super(null); }

    /**
     * Delegates to the inherited two-argument convert, which uses the mapper set by setMapper.
     */
    private ScheduleDtoV1 convertToSchedDtoV1(ScheduleDto schedDto) {
        return convert (schedDto, ScheduleDtoV1.class);
    }

    private ScheduleDto convertToSchedDto (ScheduleDtoV1 schedDto) {
        return convert (schedDto, ScheduleDto.class);
    }

    /**
     * The source's runtime type picks the direction: a SloDtoV1 yields a SloDto, and a SloDto
     * yields a SloDtoV1. A null source returns null before any type check.
     */
    @Override
    public Object convert(final Object dest, final Object source, final Class<?> destinationClass, final Class<?> sourceClass) {

        if(source == null){
            return null;
        }

        if (source instanceof SloDtoV1) {

            final SloDtoV1 src = (SloDtoV1) source;

            final SloDto target = new SloDto();
            target.setAllowSubscriptionEdit(false);// always false for v1
            target.setCapabilities(src.getCapabilities());
            target.setDescription(src.getDescription());
            target.setId(src.getId());
            target.setName(src.getName());
            target.setSubscriptionCount(src.getSubscriptionCount());

            // A null schedule list leaves the target's schedules unset instead of setting an empty
            // list.
            if(src.getSchedules() != null) {
                target.setSchedules(src.getSchedules().stream().map(this::convertToSchedDto).collect(Collectors.toList()));
            }

            target.setSloVersion(src.getSloVersion());

            // true becomes CLOUD and false becomes VMWARE. A null flag leaves the workload type
            // unset.
            if (src.getIsSnapshotStorageOnly() != null) {
                target.setWorkloadType(src.getIsSnapshotStorageOnly() ?
                        WorkloadType.CLOUD.name() : WorkloadType.VMWARE.name());
            }

            target.setMeta(src.getMeta());

            return target;

        } else if(source instanceof SloDto) {

            final SloDto src = (SloDto)source;

            final SloDtoV1 target = new SloDtoV1();
            target.setCapabilities(src.getCapabilities());
            target.setDescription(src.getDescription());
            target.setId(src.getId());
            target.setName(src.getName());
            target.setSubscriptionCount(src.getSubscriptionCount());
            // As in the V1 to SLO direction, a null schedule list stays unset on the target.
            if(src.getSchedules() != null) {
                target.setSchedules(src.getSchedules().stream().map(this::convertToSchedDtoV1).collect(Collectors.toList()));
            }
            target.setSloVersion(src.getSloVersion());

            // This is the reverse of the V1 mapping above: VMWARE gives false and CLOUD gives
            // true.
            final WorkloadType srcType = WorkloadType.fromName(src.getWorkloadType());
            switch (srcType) {
                case VMWARE:
                    target.setIsSnapshotStorageOnly(false);
                    break;
                case CLOUD:
                    target.setIsSnapshotStorageOnly(true);
                    break;
                // A V1 DTO can hold only the two values above, so any other workload type is
                // rejected instead of being forced into one of them.
                default:
                    throw new MappingException(String.format("Error mapping workloadType %s, expected values are %s and %s",
                            srcType.getDisplayName(), WorkloadType.CLOUD.name(), WorkloadType.VMWARE.name()));
            }

            target.setMeta(src.getMeta());

            return target;
        }

        // Reached for any non-null source that is neither DTO type. The message names both classes
        // and this converter.
        throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(), destinationClass.getName(), getClass().getSimpleName()));
    }

    @Override
    public void setMapper(final Mapper mapper) {
        super.mapper = mapper;
    }
}
