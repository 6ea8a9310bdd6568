/*
 * Builds the SLP domain object from an incoming SLPDto, copying plain fields and handing the
 * operation list to the injected operation mapper. Only the activation time has rules: it is
 * checked against the "inactive" flag and converted from ISO text to an epoch number, and bad
 * input is rejected with InvalidArgumentException.
 */
package com.cyvira.config.slps.mapper;

import com.cyvira.common.util.DateConversion;
import com.cyvira.config.slps.domain.OperationList;
import com.cyvira.config.slps.domain.SLP;
import com.cyvira.config.slps.dto.SLPDto;
import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.i18n.message.LocalizableMessage;

import java.time.format.DateTimeParseException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BpdbmSlpMapper implements Mapper<SLPDto, SLP> {

    public static final Long NB_INFINITY = 32535212400L;
    /**
     * Equals Integer.MAX_VALUE; it is stored as the activation time of an inactive SLP that was
     * given no activation date.
     */
    public static final Long NB_INFINITY_32BIT = 2147483647L;

    /**
     * Spring injects the bean typed Mapper<SLPDto, List<OperationList>>; OperationListMapper is
     * one such bean.
     */
    @Autowired
    private Mapper<SLPDto, List<OperationList>> opMapper;

    private DateConversion dateConversion = new DateConversion();

    @Override
    public SLP map(SLPDto slpDto) {
        SLP slp = new SLP();
        List<String> flagValues = slpDto.getFlagValues();
        String activationTime = slpDto.getActivationTime();

        try {
            // Only the exact flag "inactive" makes an SLP inactive, and a null flag list counts as
            // active. For example, no flags with any activation time throws, and flags
            // ["inactive"] with no time store NB_INFINITY_32BIT.
            if (flagValues == null || !flagValues.contains("inactive")) {
                if (null != activationTime)
                    throw new InvalidArgumentException(8961,
                            new LocalizableMessage("config.error.slp.activationtime.MustBeNull"));
                slp.setActivationTime(0L); //Indicates slp is active
            } else {
                if (null != activationTime) {
                    slp.setActivationTime(dateConversion.convertIsoToEpoch(activationTime));
                } else {
                    slp.setActivationTime(NB_INFINITY_32BIT); //inactive
                }
            }
        } catch (DateTimeParseException exception) {
            throw new InvalidArgumentException(8961,
                    new LocalizableMessage("config.info.DateTimeFormat"));
        }

        slp.setDataClassification(slpDto.getDataClassification());
        slp.setDuplicationPriority(slpDto.getDuplicationPriority());
        slp.setOperationList(opMapper.map(slpDto));
        slp.setSlpName(slpDto.getSlpName());
        slp.setVersionNumber(slpDto.getVersionNumber());
        slp.setFlagValues(slpDto.getFlagValues());
        return slp;
    }
}
