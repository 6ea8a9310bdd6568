/*
 * Builds NAS array-head DTOs from snapshot-provider asset records, keeping only the asset name.
 * The list form streams each record through mapCPAssetInfo and collects the results in input
 * order.
 */
package com.cyvira.config.servers.cpserver.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.servers.cpserver.dto.NasArrayHeadDTO;
import com.cyvira.config.snapshotprovider.domain.CPAssetInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class NasArrayHeadDtoMapper implements Mapper<List<CPAssetInfo>,List<NasArrayHeadDTO>>  {
    @Override
    public List<NasArrayHeadDTO> map(List<CPAssetInfo> cpAssetInfoList) {

        List<NasArrayHeadDTO> nasArrayHeadDtoList = cpAssetInfoList.stream()
                .map(this::mapCPAssetInfo)
                .collect(Collectors.toList());
        return nasArrayHeadDtoList;
    }
    public NasArrayHeadDTO mapCPAssetInfo(CPAssetInfo cpAssetInfo){
        NasArrayHeadDTO nasArrayHeadDto = new NasArrayHeadDTO();
        // Both id and name come from the asset name, so two assets with the same name give DTOs
        // with the same id.
        nasArrayHeadDto.setId(cpAssetInfo.getName()); //TODO - Assuming id & name is same ?
        nasArrayHeadDto.setName(cpAssetInfo.getName());
        return nasArrayHeadDto;
    }
}
