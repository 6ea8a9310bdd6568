/*
 * Converts the operation DTOs of an incoming SLP into stored operation records, validating field
 * combinations as it goes. Enum fields are stored as their getValue() text, ISO activation times
 * as epoch numbers, and the placeholder text DEFAULT_STRING_VALUE as null. Invalid combinations
 * raise InvalidArgumentException. It also rewrites some fields of the input DTOs in place
 * (operation index -1 and placeholder strings), so callers see normalized DTOs afterwards.
 */
package com.cyvira.config.slps.mapper;

import com.cyvira.common.util.DateConversion;
import com.cyvira.config.slps.domain.OperationList;
import com.cyvira.config.slps.domain.RetentionPeriod;
import com.cyvira.config.slps.domain.StorageUnit;
import com.cyvira.config.slps.dto.OperationListDto;
import com.cyvira.config.slps.dto.OperationListDto.OpType;
import com.cyvira.config.slps.dto.OperationListDto.RetType;
import com.cyvira.config.slps.dto.OperationListDto.SlpWindowClose;
import com.cyvira.config.slps.dto.RetentionPeriodDto;
import com.cyvira.config.slps.dto.RetentionPeriodDto.RetPeriodEnum;
import com.cyvira.config.slps.dto.SLPDto;
import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.i18n.message.LocalizableMessage;

import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class OperationListMapper implements Mapper<SLPDto, List<OperationList>> {

    private DateConversion dateConversion = new DateConversion();

    @Override
    public List<OperationList> map(SLPDto slpDto) {
        // A null input list gives an empty list; otherwise there is one record per DTO, in the
        // same order.
        List<OperationList> opList = new ArrayList<>();

        if(Objects.nonNull(slpDto.getOperationList())) {
            opList = slpDto.getOperationList().stream()
                    .map(this::mapOperationListDto)
                    .collect(Collectors.toList());
        }

        return opList;
    }

    private OperationList mapOperationListDto(OperationListDto opListDto) {
        OperationList opList = new OperationList();

        opList.setFlagValues(opListDto.getFlagValues());
        opList.setAlternateReadServer(opListDto.getAlternateReadServer());
        try {
            // A missing activation time is stored as 0; a date that fails to parse is reported
            // with the date-format message.
            if (null == opListDto.getOperationActivationTime()) {
                opList.setOperationActivationTime(0L);
            } else {
                opList.setOperationActivationTime(dateConversion.convertIsoToEpoch(opListDto.getOperationActivationTime()));
            }
        } catch (DateTimeParseException exception) {
            throw new InvalidArgumentException(8961,
                    new LocalizableMessage("config.info.DateTimeFormat"));
        }

        // Index -1 is normalized to 0 on both the record and the input DTO; any other index,
        // including other negatives, is copied unchanged.
        if (opListDto.getOperationIndex() == -1) {
            opListDto.setOperationIndex(0);
            opList.setOperationIndex(0);
        } else {
            opList.setOperationIndex(opListDto.getOperationIndex());
        }

        opList.setOperationType(opListDto.getOperationType());

        // An import with target retention and no retention period defaults to an infinite period.
        if (opListDto.getOperationType() == OpType.IMPORT
                && opListDto.getRetentionType() == RetType.TARGET_RETENTION
                && opListDto.getRetentionPeriod() == null) {
            RetentionPeriod period = new RetentionPeriod();
            period.setUnit(RetPeriodEnum.INFINITE.toString());
            period.setValue(-1);
            opList.setRetentionPeriod(period);
        } else if (opListDto.getRetentionType() != RetType.EXPIRE_AFTER_COPY) {
            opList.setRetentionPeriod(opRetPeriodMap(opListDto.getRetentionPeriod()));
        }

        // Calls getValue() on the retention type, so a DTO without one fails with
        // NullPointerException.
        opList.setRetentionType(retTypeMap(opListDto));
        opList.setServerGroup(opListDto.getServerGroup());
        opList.setSlpWindowClose(opEnumMap(opListDto));
        opList.setSlpWindowName(opListDto.getSlpWindowName());
        opList.setSourceOperationIndex(opListDto.getSourceOperationIndex());
        opList.setPreserveMultiplexing(opListDto.isPreserveMultiplexing());

        // The exact placeholder DEFAULT_STRING_VALUE means not provided and is replaced by null in
        // both the record and the DTO.
        if ("DEFAULT_STRING_VALUE".equals(opListDto.getTargetImportSLP())) {
            opListDto.setTargetImportSLP(null);
            opList.setTargetImportSLP(null);
        } else {
            opList.setTargetImportSLP(opListDto.getTargetImportSLP());
        }

        if ("DEFAULT_STRING_VALUE".equals(opListDto.getTargetMasterServer())) {
            opListDto.setTargetMasterServer(null);
            opList.setTargetMasterServer(null);
        } else {
            opList.setTargetMasterServer(opListDto.getTargetMasterServer());
        }

        // Runs after the target fields were cleared of the placeholder, so its checks see null
        // instead of DEFAULT_STRING_VALUE; running it earlier would make a placeholder count as a
        // set target.
        opList.setStorage(convertStorage(opListDto));

        if ("DEFAULT_STRING_VALUE".equals(opListDto.getVolumePool())) {
            opListDto.setVolumePool(null);
            opList.setVolumePool(null);
        } else {
            opList.setVolumePool(opListDto.getVolumePool());
        }

        opList.setOperationPriority(opListDto.getOperationPriority());

        return opList;
    }

    private RetentionPeriod opRetPeriodMap(RetentionPeriodDto retentionPeriod) {
        if(retentionPeriod == null) {
            throw new InvalidArgumentException(133,
                    new LocalizableMessage("config.error.slp.retentionperiod.Invalid"));
        }
        RetentionPeriod period = new RetentionPeriod();

        // The unit is stored as getValue() text; a null unit throws NullPointerException.
        RetPeriodEnum periodEnum = retentionPeriod.getUnit();
        period.setUnit(periodEnum.getValue());

        period.setValue(retentionPeriod.getValue());
        return period;
    }

    private String opEnumMap(OperationListDto opDto) {
        SlpWindowClose slpWindowClose = opDto.getSlpWindowClose();
        if (slpWindowClose != null) {
            return slpWindowClose.getValue();
        }
        return null;
    }

    private String retTypeMap(OperationListDto opDto) {
        RetType retType = opDto.getRetentionType();
        return retType.getValue();
    }

    /**
     * The DTO's storage object must be present; only the storage name is derived here, checked
     * against the operation type and the target fields.
     */
    private StorageUnit convertStorage(OperationListDto opDto) {
        StorageUnit storageUnit = new StorageUnit();
        String storageName = opDto.getStorage().getName();
        String targetMaster = opDto.getTargetMasterServer();
        String targetImpSlp = opDto.getTargetImportSLP();

        if (opDto.getOperationType().equals(OpType.REPLICATE_TO_REMOTE_MASTER)) {
            if (storageName != null) {
                throw new InvalidArgumentException(8961,
                        new LocalizableMessage("config.error.storage.name.MustBeNull"));
            } else if (targetMaster != null && targetImpSlp != null) {
                storageName = "*Remote*Master*:" + targetImpSlp;
            } else if (targetMaster == null && targetImpSlp == null) {
                storageName = "*Remote*Master*";
            }
        } else {
            // Targets apply only to remote-master replication; any other type with either target
            // set is rejected.
            if (targetMaster != null || targetImpSlp != null) {
                throw new InvalidArgumentException(8961,
                        new LocalizableMessage("config.error.slp.operationlist.target.NotApplicable"));
            }
        }

        storageUnit.setStorageUnitName(storageName);
        return storageUnit;
    }
}
