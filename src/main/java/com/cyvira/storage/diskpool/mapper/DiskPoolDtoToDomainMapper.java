/*
 * Builds a new disk group from a disk pool DTO for creation. It always fills a fixed eight-slot
 * property array and substitutes defaults for absent fields: an empty user tag, -1 for unlimited
 * streams, and 98 and 80 for the high and low water marks. The name doubles as the object id, size
 * and type are zeroed, and a null DTO yields null.
 */
package com.cyvira.storage.diskpool.mapper;

import Symantec.NetBackup.DL.DiskService.DiskGroup;
import Symantec.NetBackup.DL.DiskService.Property;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import com.cyvira.common.util.Utilities;
import com.cyvira.nbsl.valuetypes.DiskGroupImpl;
import com.cyvira.nbsl.valuetypes.PropertyImpl;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Component;

@Component
public class DiskPoolDtoToDomainMapper implements Mapper<DiskPoolDto, DiskGroup> {
    /**
     * These values are used only when the DTO leaves the high or low water mark null.
     */
    private static final int DEFAULT_HIGH_WATER_MARK = 98;
    private static final int DEFAULT_LOW_WATER_MARK = 80;

    @Override
    public DiskGroup map(DiskPoolDto dto) {
        if (null == dto) {
            return null;
        }
        DiskGroup domain = new DiskGroupImpl();
        domain.name = dto.getName();
        domain.objId = dto.getName();
        domain.properties = new Property[8];
        domain.expansion = new ExpansionAttribute[0];

        // Every slot gets its own PropertyImpl with an empty expansion array before any name is
        // set, so the later indexed writes never hit a null slot.
        for (int nIndex = 0; nIndex < 8; nIndex++) {
            domain.properties[nIndex] = new PropertyImpl();
            domain.properties[nIndex].expansion = new ExpansionAttribute[0];
        }
        domain.properties[0].name = "DSM::master";

        if (null != dto.getMasterServerName()) {
            domain.properties[0].value = dto.getMasterServerName();
        } else {
            // A null master name falls back to the FQDN that Utilities reports for the local
            // server.
            domain.properties[0].value = Utilities.getLocalServerFqdn();
        }

        domain.properties[1].name = "DSM::servertype";
        domain.properties[1].value = dto.getsType();

        if (dto.getComment() == null) {
            domain.properties[2].name = "DSM::userTag";
            domain.properties[2].value = "";
        } else {
            domain.properties[2].name = "DSM::userTag";
            domain.properties[2].value = dto.getComment();
        }

        domain.properties[3].name = "DSM::maxIOStreams";
        // Any case other than an explicit true limit with a streams-per-volume value is sent as -1,
        // which DiskPoolMapper reads back as "not limited".
        if (null != dto.getMaximumIoStreamsDto() && BooleanUtils.isTrue(dto.getMaximumIoStreamsDto().getLimitIoStreams())
                && null != dto.getMaximumIoStreamsDto().getStreamsPerVolume()) {
            domain.properties[3].value = Long.toString(dto.getMaximumIoStreamsDto().getStreamsPerVolume());
        } else {
            domain.properties[3].value = Integer.toString(-1);
        }

        domain.properties[4].name = "DSM::highWaterMark";
        if (null == dto.getHighWaterMark()) {
            domain.properties[4].value = Long.toString(DEFAULT_HIGH_WATER_MARK);
        } else {
            domain.properties[4].value = Long.toString(dto.getHighWaterMark());
        }

        domain.properties[5].name = "DSM::lowWaterMark";
        if (null == dto.getLowWaterMark()) {
            domain.properties[5].value = Long.toString(DEFAULT_LOW_WATER_MARK);
        } else {
            domain.properties[5].value = Long.toString(dto.getLowWaterMark());
        }

        // Slot 6 always carries an empty name and value.
        domain.properties[6].name = "";
        domain.properties[6].value = "";

        // With no state, slot 7 stays a bare PropertyImpl whose name and value are never assigned
        // here, unlike the other seven slots.
        if (dto.getDiskPoolState() != null) {
            domain.properties[7].name = "DSM::state";
            domain.properties[7].value = dto.getDiskPoolState().name();
        }

        domain.size = 0;
        domain.type = 0;

        return domain;
    }
}
