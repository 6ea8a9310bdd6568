/*
 * Converts the stored operation list of an SLP back into API DTOs, one DTO per stored operation,
 * in the same order. Text-coded fields (retention unit, retention type, window-close action) are
 * matched exactly against enum constants. Any unknown text raises SLPServiceException, so one bad
 * operation fails the whole list. Storage details are filled in according to the operation type.
 */
package com.cyvira.config.slps.mapper;

import com.cyvira.common.util.DateConversion;
import com.cyvira.config.exception.SLPServiceException;
import com.cyvira.config.slps.domain.OperationList;
import com.cyvira.config.slps.domain.RetentionPeriod;
import com.cyvira.config.slps.domain.SLP;
import com.cyvira.config.slps.domain.StorageUnit;
import com.cyvira.config.slps.dto.OperationListDto;
import com.cyvira.config.slps.dto.OperationListDto.OpType;
import com.cyvira.config.slps.dto.OperationListDto.RetType;
import com.cyvira.config.slps.dto.OperationListDto.SlpWindowClose;
import com.cyvira.config.slps.dto.RetentionPeriodDto;
import com.cyvira.config.slps.dto.RetentionPeriodDto.RetPeriodEnum;
import com.cyvira.config.slps.dto.StorageDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class OperationListDtoMapper implements Mapper<SLP, List<OperationListDto>> {

    private DateConversion dateConversion = new DateConversion();

    @Override
    public List<OperationListDto> map(SLP slp) {
        // A null stored list yields an empty mutable list rather than null.
        List<OperationListDto> opListDto = new ArrayList<>();

        if(Objects.nonNull(slp.getOperationList())) {
            opListDto = slp.getOperationList().stream()
                    .map(this::mapOperationList)
                    .collect(Collectors.toList());
        }
        return opListDto;
    }

    private OperationListDto mapOperationList(OperationList opList) {
        OperationListDto opListDto = new OperationListDto();
        // The domain object already holds the DTO enum, so the type is copied as is and also
        // drives convertStorage. It must be non-null because convertStorage calls equals on it.
        OperationListDto.OpType opType = opList.getOperationType();

        opListDto.setFlagValues(opList.getFlagValues());
        opListDto.setAlternateReadServer(opList.getAlternateReadServer());
        // Epoch to ISO text via DateConversion; an operation saved without an activation time
        // holds 0, as set by OperationListMapper.
        opListDto.setOperationActivationTime(dateConversion.convertEpochToIso(opList.getOperationActivationTime()));
        opListDto.setOperationIndex(opList.getOperationIndex());
        opListDto.setOperationType(opType);
        opListDto.setRetentionPeriod(opRetPeriodMap(opList.getRetentionPeriod()));
        opListDto.setRetentionType(retTypeMap(opList));
        opListDto.setServerGroup(opList.getServerGroup());
        opListDto.setSlpWindowClose(opEnumMap(opList));
        opListDto.setSlpWindowName(opList.getSlpWindowName());
        opListDto.setSourceOperationIndex(opList.getSourceOperationIndex());
        opListDto.setPreserveMultiplexing(opList.isPreserveMultiplexing());
        opListDto.setStorage(convertStorage(opList.getStorage(), opType));
        opListDto.setVolumePool(opList.getVolumePool());
        opListDto.setTargetImportSLP(opList.getTargetImportSLP());
        opListDto.setTargetMasterServer(opList.getTargetMasterServer());
        opListDto.setOperationPriority(opList.getOperationPriority());

        return opListDto;
    }

    private RetentionPeriodDto opRetPeriodMap(RetentionPeriod retPeriod) {
        RetentionPeriodDto rDto = new RetentionPeriodDto();
        RetPeriodEnum retEnum = null;

        // A missing retention period (as saved for expire-after-copy) maps back to null.
        if (retPeriod == null) {
            return null;
        }
        // Exact, case-sensitive comparison against enum names; a null unit throws
        // NullPointerException before reaching the unknown-unit error.
        if (retPeriod.getUnit().equals(RetPeriodEnum.SECONDS.toString())) {
            retEnum = RetPeriodEnum.SECONDS;
        } else if (retPeriod.getUnit().equals(RetPeriodEnum.MINUTES.toString())) {
            retEnum = RetPeriodEnum.MINUTES;
        } else if (retPeriod.getUnit().equals(RetPeriodEnum.HOURS.toString())) {
            retEnum = RetPeriodEnum.HOURS;
        } else if (retPeriod.getUnit().equals(RetPeriodEnum.DAYS.toString())) {
            retEnum = RetPeriodEnum.DAYS;
        } else if (retPeriod.getUnit().equals(RetPeriodEnum.WEEKS.toString())) {
            retEnum = RetPeriodEnum.WEEKS;
        } else if (retPeriod.getUnit().equals(RetPeriodEnum.MONTHS.toString())) {
            retEnum = RetPeriodEnum.MONTHS;
        } else if (retPeriod.getUnit().equals(RetPeriodEnum.YEARS.toString())) {
            retEnum = RetPeriodEnum.YEARS;
        } else if (retPeriod.getUnit().equals(RetPeriodEnum.INFINITE.toString())) {
            retEnum = RetPeriodEnum.INFINITE;
        } else {
            throw new SLPServiceException(8612,
                    "config.error.retentionperiod.UnknownAttribute");
        }

        // The value is copied unchanged, so the default import period saved by OperationListMapper
        // (unit INFINITE, value -1) comes back as INFINITE with -1.
        rDto.setUnit(retEnum);
        rDto.setValue(retPeriod.getValue());
        return rDto;
    }

    /**
     * Null stays null; otherwise the stored text must equal the toString() of CANCEL or FINISH, or
     * the lookup fails with SLPServiceException. OperationListMapper stores getValue(), so stored
     * text matches only where the two strings agree.
     */
    private SlpWindowClose opEnumMap(OperationList opList){
        if (opList.getSlpWindowClose() == null) {
            return null;
        } else if (opList.getSlpWindowClose().equals(SlpWindowClose.CANCEL.toString())) {
            return SlpWindowClose.CANCEL;
        } else if (opList.getSlpWindowClose().equals(SlpWindowClose.FINISH.toString())) {
            return SlpWindowClose.FINISH;
        }
        throw new SLPServiceException(8612,
                "config.error.slp.operationlist.slpwindowclose.Unknown");
    }

    /**
     * Calls equals on the stored retention type, so it must be non-null. The text is compared with
     * each constant's toString(), while OperationListMapper writes getValue(), so a round trip
     * works only where those agree for the constant used.
     */
    private RetType retTypeMap(OperationList opList){
        RetType retType = null;
        if (opList.getRetentionType().equals(RetType.FIXED.toString())) {
            retType = RetType.FIXED;
        } else if (opList.getRetentionType().equals(RetType.EXPIRE_AFTER_COPY.toString())) {
            retType = RetType.EXPIRE_AFTER_COPY;
        } else if (opList.getRetentionType().equals(RetType.MAXIMUM_SNAPSHOT_LIMIT.toString())) {
            retType = RetType.MAXIMUM_SNAPSHOT_LIMIT;
        } else if (opList.getRetentionType().equals(RetType.MIRROR.toString())) {
            retType = RetType.MIRROR;
        } else if (opList.getRetentionType().equals(RetType.TARGET_RETENTION.toString())) {
            retType = RetType.TARGET_RETENTION;
        } else if (opList.getRetentionType().equals(RetType.CAPACITY_MANAGED.toString())) {
            retType = RetType.CAPACITY_MANAGED;
        } else {
            throw new SLPServiceException(8612,
                    "config.error.slp.operationlist.retentiontype.Unknown");
        }

        return retType;
    }

    /**
     * Builds storage details by operation type; the storage unit is read for every type except
     * REPLICATE_TO_REMOTE_MASTER.
     */
    private StorageDto convertStorage(StorageUnit stu, OpType opType){
        StorageDto sdt = new StorageDto();

        // Remote-master operations get an empty StorageDto, so the synthesized *Remote*Master*
        // name written by OperationListMapper is not returned. This is consistent with the rule
        // there that incoming remote-master storage names must be null.
        if (!opType.equals(OpType.REPLICATE_TO_REMOTE_MASTER)) {
            // Cloud snapshot replication exposes only the storage unit name; all other types also
            // carry the server type and both capability sets.
            if (opType.equals(OpType.CLOUD_SNAPSHOT_REPLICATION)) {
                sdt.setName(stu.getStorageUnitName());
            } else {
                sdt.setName(stu.getStorageUnitName());
                sdt.setStorageServerType(stu.getStorageServerType());
                sdt.setDPCapabilities(stu.getDiskPoolCapabilities());
                sdt.setSSCapabilities(stu.getStorageServerCapabilities());
            }
        }
        return sdt;
    }
}
