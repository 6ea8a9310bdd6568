/*
 * Turns a list of resource group DTOs into northbound resource DTOs, one per input in the same
 * order, each carrying the group's id and region and a fixed plugin type of AZURE.
 */
package com.cyvira.config.snapshotprovider.mapper;

import com.cyvira.config.common.Mapper;
import com.cyvira.config.snapshotprovider.dto.azure.ResourceGroupDTO;
import com.cyvira.config.snapshotprovider.dto.azure.ResourceGroupNBResourceDTO;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ResourceGroupNBResourceDTOOutputMapper implements Mapper<List<ResourceGroupDTO>, List<ResourceGroupNBResourceDTO>>
{
	
    /** LOGGER Instance of ILogger */
    private static final ILogger LOGGER = LoggerFactory.getLogger(ResourceGroupNBResourceDTOOutputMapper.class);
    
    private static final String LOG_PREFIX = ResourceGroupNBResourceDTOOutputMapper.class.getSimpleName();

	@Override
	public List<ResourceGroupNBResourceDTO> map(List<ResourceGroupDTO> resourceGroupDTOList)
	{
		String who = LOG_PREFIX  + ":map() - ";
        LOGGER.debug(who + "start");
        List<ResourceGroupNBResourceDTO> resourceGroupNBResourceDTOs = new ArrayList<>();
		for (ResourceGroupDTO resourceGroupDTO : resourceGroupDTOList)
		{
			ResourceGroupNBResourceDTO resourceGroupNBResourceDTO = new ResourceGroupNBResourceDTO();
			resourceGroupNBResourceDTO.setId(resourceGroupDTO.getResourceGroupID());
			// Every entry is tagged AZURE whatever its input holds; an empty input list yields an
			// empty result.
			resourceGroupNBResourceDTO.setPluginType("AZURE");
			resourceGroupNBResourceDTO.setRegion(resourceGroupDTO.getRegion());
			resourceGroupNBResourceDTOs.add(resourceGroupNBResourceDTO);
		}
		return resourceGroupNBResourceDTOs;
	}

}
