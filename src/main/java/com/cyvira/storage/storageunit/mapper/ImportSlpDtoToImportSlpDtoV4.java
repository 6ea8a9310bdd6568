/*
 * Converts a TargetedAirImportSlpDto into a TargetedAirImportSlpDtoV4 by copying each of its five
 * values through the matching setters, as a Spring component implementing the diskpool Mapper
 * interface.
 */
package com.cyvira.storage.storageunit.mapper;

import com.cyvira.storage.storageunit.dto.TargetedAirImportSlpDto;
import com.cyvira.storage.storageunit.dto.TargetedAirImportSlpDtoV4;

import org.springframework.stereotype.Component;

@Component
public class ImportSlpDtoToImportSlpDtoV4 implements com.cyvira.storage.diskpool.mapper.Mapper<TargetedAirImportSlpDto, TargetedAirImportSlpDtoV4> {
  @Override
  public TargetedAirImportSlpDtoV4 map(TargetedAirImportSlpDto targetedAirImportSlpDto) {
    // A null source maps to null rather than to an empty V4 object.
    if(null == targetedAirImportSlpDto){
      return null;
    }
    TargetedAirImportSlpDtoV4 targetedAirImportSlpDtoV4 = new TargetedAirImportSlpDtoV4();
    targetedAirImportSlpDtoV4.setDataClassificationName(targetedAirImportSlpDto.getDataClassificationName());
    targetedAirImportSlpDtoV4.setTargetMasterServerName(targetedAirImportSlpDto.getTargetMasterServerName());
    targetedAirImportSlpDtoV4.setIdTargetMasterImportSlp(targetedAirImportSlpDto.getIdTargetMasterImportSlp());
    targetedAirImportSlpDtoV4.setTargetMasterImportSlpName(targetedAirImportSlpDto.getTargetMasterImportSlpName());
    // selfRef is not copied, because the older DTO has no such value, so the result leaves it null
    // for the caller to set.
    targetedAirImportSlpDtoV4.setNbuStatusCode(targetedAirImportSlpDto.getNbuStatusCode());
    return targetedAirImportSlpDtoV4;
  }
}
