/*
 * Builds NAS volume DTOs from snapshot-provider asset records, carrying over name, export
 * protocol, snap methods, SMB share name and size. The list form streams each record through
 * mapCPAssetInfo in input order.
 */
package com.cyvira.config.servers.cpserver.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.servers.cpserver.dto.NasVolumeDTO;
import com.cyvira.config.snapshotprovider.domain.CPAssetInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class NasVolumeDtoMapper implements Mapper<List<CPAssetInfo>,List<NasVolumeDTO>> {

    @Override
    public List<NasVolumeDTO> map(List<CPAssetInfo> cpAssetInfoList) {

        List<NasVolumeDTO> nasVolumeDtoList = cpAssetInfoList.stream()
                .map(this::mapCPAssetInfo)
                .collect(Collectors.toList());
        return nasVolumeDtoList;
    }
    public NasVolumeDTO mapCPAssetInfo(CPAssetInfo cpAssetInfo){
        NasVolumeDTO nasVolumeDto = new NasVolumeDTO();
        // The id repeats the name, as it does in the array-head mapping.
        nasVolumeDto.setId(cpAssetInfo.getName()); //TODO - Assuming id & name is same ?
        nasVolumeDto.setName(cpAssetInfo.getName());
        nasVolumeDto.setExportProtocol(cpAssetInfo.getExportProtocol());
        nasVolumeDto.setSnapMethods(cpAssetInfo.getSnapMethods());
        // The DTO's shares field is filled from the asset's SMB share name.
        nasVolumeDto.setShares(cpAssetInfo.getSmbShareName());
        nasVolumeDto.setSize(cpAssetInfo.getSize());
        return nasVolumeDto;

    }
}
