/*
 * Copies extension entities field by field into DTOs, one at a time or as a whole list. The list
 * form applies the single-item map to each element in order.
 */
package com.cyvira.config.servers.cpserver.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.servers.cpserver.dto.CpExtension;
import com.cyvira.config.servers.cpserver.dto.CpExtensionDTO;

import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CpExtensionMapper implements Mapper<List<CpExtension>, List<CpExtensionDTO>> {

    public CpExtensionDTO map(CpExtension cpExt) {
        CpExtensionDTO cpExtDto = new CpExtensionDTO();
        cpExtDto.setExtensionId(cpExt.getExtensionId());
        cpExtDto.setExtensionType(cpExt.getExtensionType());
        cpExtDto.setStatus(cpExt.getStatus());
        cpExtDto.setExtensionHost(cpExt.getExtensionHost());
        cpExtDto.setExtensionVersion(cpExt.getExtensionVersion());
        cpExtDto.setAccountDetails(cpExt.getAccountDetails());
        cpExtDto.setRegion(cpExt.getRegion());
        return cpExtDto;
    }

    @Override
    public List<CpExtensionDTO> map(List<CpExtension> extList) {
        List<CpExtensionDTO> cpExtDtoList = new LinkedList<>();
        // The result keeps input order with one DTO per element. An empty list gives an empty
        // LinkedList, and a null list throws NullPointerException.
        extList.forEach(cluster -> cpExtDtoList.add(map(cluster)));
        return cpExtDtoList;
    }
}
