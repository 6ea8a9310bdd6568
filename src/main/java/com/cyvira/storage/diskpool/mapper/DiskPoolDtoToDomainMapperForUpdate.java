/*
 * Builds a sparse disk group for an update request, writing only the properties the DTO actually
 * supplies. Server type and master always take slots 0 and 1, the rest follow in a fixed order,
 * and a blank-named property closes the list. Unlike the create path, no defaults are substituted,
 * and trailing array slots may stay null.
 */
package com.cyvira.storage.diskpool.mapper;

import Symantec.NetBackup.DL.DiskService.DiskGroup;
import Symantec.NetBackup.DL.DiskService.Property;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import com.cyvira.nbsl.valuetypes.DiskGroupImpl;
import com.cyvira.nbsl.valuetypes.PropertyImpl;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Component;

@Component
public class DiskPoolDtoToDomainMapperForUpdate implements Mapper<DiskPoolDto, DiskGroup> {

    @Override
    public DiskGroup map(DiskPoolDto dto) {
        if (null == dto) {
            return null;
        }
        DiskGroup domain = new DiskGroupImpl();
        // Eight slots is exactly the most this method can fill: two fixed entries, five optional
        // ones and the closing blank entry, so one more optional property would overflow the
        // array.
        domain.properties = new Property[8];
        domain.expansion = new ExpansionAttribute[0];
        domain.objId = dto.getName();
        domain.name = dto.getName();

        // prop always points at the last filled slot, and each optional block increments it before
        // writing, so entries stay contiguous.
        int prop =0;
        domain.properties[prop] = new PropertyImpl();
        domain.properties[prop].expansion = new ExpansionAttribute[0];
        domain.properties[prop].name = "DSM::servertype";
        domain.properties[prop].value = dto.getsType();

        prop++;
        domain.properties[prop] = new PropertyImpl();
        domain.properties[prop].expansion = new ExpansionAttribute[0];
        domain.properties[prop].name = "DSM::master";
        // The master name is copied as is, so a null master name is sent as a null value rather
        // than defaulted.
        domain.properties[prop].value = dto.getMasterServerName();

        if (dto.getComment()!=null) {
            prop++;
            domain.properties[prop] = new PropertyImpl();
            domain.properties[prop].expansion = new ExpansionAttribute[0];
            domain.properties[prop].name = "DSM::userTag";
            domain.properties[prop].value = dto.getComment();
        }

        // An explicit true limit with a value sends that value, and an explicit false sends -1. A
        // null DTO, a null flag, or true without a value omits the property entirely.
        if (dto.getMaximumIoStreamsDto() != null && BooleanUtils.isTrue(dto.getMaximumIoStreamsDto().getLimitIoStreams()) && dto.getMaximumIoStreamsDto().getStreamsPerVolume() != null) {
            prop++;
            domain.properties[prop] = new PropertyImpl();
            domain.properties[prop].expansion = new ExpansionAttribute[0];
            domain.properties[prop].name = "DSM::maxIOStreams";
            domain.properties[prop].value = Long.toString(dto.getMaximumIoStreamsDto().getStreamsPerVolume());
        } else if (dto.getMaximumIoStreamsDto() != null && BooleanUtils.isFalse(dto.getMaximumIoStreamsDto().getLimitIoStreams())) {
            prop++;
            domain.properties[prop] = new PropertyImpl();
            domain.properties[prop].expansion = new ExpansionAttribute[0];
            domain.properties[prop].name = "DSM::maxIOStreams";
            domain.properties[prop].value = Long.toString(-1);
        }

        if (dto.getHighWaterMark() != null) {
            prop++;
            domain.properties[prop] = new PropertyImpl();
            domain.properties[prop].expansion = new ExpansionAttribute[0];
            domain.properties[prop].name = "DSM::highWaterMark";
            domain.properties[prop].value = Long.toString(dto.getHighWaterMark());
        }

        if (dto.getLowWaterMark() != null) {
            prop++;
            domain.properties[prop] = new PropertyImpl();
            domain.properties[prop].expansion = new ExpansionAttribute[0];
            domain.properties[prop].name = "DSM::lowWaterMark";
            domain.properties[prop].value = Long.toString(dto.getLowWaterMark());
        }
        if (dto.getDiskPoolState() != null) {
            prop++;
            domain.properties[prop] = new PropertyImpl();
            domain.properties[prop].expansion = new ExpansionAttribute[0];
            domain.properties[prop].name = "DSM::state";
            domain.properties[prop].value = dto.getDiskPoolState().name();
        }
        // For example, a DTO with only a high water mark of 95 fills slots 0 to 2, puts the blank
        // entry in slot 3 and leaves slots 4 to 7 null.
        prop++;
        domain.properties[prop] = new PropertyImpl();
        domain.properties[prop].expansion = new ExpansionAttribute[0];
        domain.properties[prop].name = "";
        domain.properties[prop].value = "";

        domain.size = 0;
        domain.type = 0;

        return domain;
    }
}
