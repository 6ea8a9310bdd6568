/*
 * Builds the API view of a stored SLP, the reverse of BpdbmSlpMapper: operations come from the
 * injected operation DTO mapper, and the epoch activation time is turned back into ISO text.
 */
package com.cyvira.config.slps.mapper;

import com.cyvira.common.util.DateConversion;
import com.cyvira.config.slps.domain.SLP;
import com.cyvira.config.slps.dto.OperationListDto;
import com.cyvira.config.slps.dto.SLPDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SLPDtoMapper implements Mapper<SLP, SLPDto> {

    @Autowired
    private Mapper<SLP, List<OperationListDto>> opDtoMapper;

    private DateConversion dateConversion = new DateConversion();

    @Override
    public SLPDto map(SLP slp) {
        SLPDto slpDto = new SLPDto();

        slpDto.setOperationList(opDtoMapper.map(slp));
        // Converted whatever its value, including 0 for an active SLP and NB_INFINITY_32BIT for an
        // inactive one without a date.
        slpDto.setActivationTime(dateConversion.convertEpochToIso(slp.getActivationTime()));
        slpDto.setSlpName(slp.getSlpName());
        // The SLP name doubles as its id name.
        slpDto.setSlpIdName(slp.getSlpName());
        slpDto.setVersionNumber(slp.getVersionNumber());
        slpDto.setFlagValues(slp.getFlagValues());
        slpDto.setDataClassification(slp.getDataClassification());
        slpDto.setDuplicationPriority(slp.getDuplicationPriority());

        return slpDto;
    }
}
