/*
 * Parses a Swift regions response string into RegionDetailDto objects: entries are split on "#"
 * and each is cut at its first ":h" into a region name and a storage URL, and malformed entries
 * are dropped.
 */
package com.cyvira.storage.cloud.mapper;

import com.cyvira.storage.cloud.dto.RegionDetailDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SwiftResponseToRegionDtoMapper implements Mapper<String, List<RegionDetailDto>> {

    private String regionSeparator = "#";

    private String urlSeparator = ":h";

    public List<RegionDetailDto> map(String swiftRegionsResponse) {
        if (null == swiftRegionsResponse)
            return Collections.emptyList();
        RegionDetailDto regionDto;
        List<RegionDetailDto> regionList = new ArrayList<RegionDetailDto>();
        String[] responses = swiftRegionsResponse.split(regionSeparator);
        for (String response : responses) {
            // Entries look like "<region>:<url>"; the url keeps the 'h' matched by the separator.
            int nPos = response.indexOf(urlSeparator);
            // Requiring nPos > 0 also drops entries that start with ":h", which would have an
            // empty name.
            if (nPos > 0) {
                regionDto = new RegionDetailDto();
                regionDto.setName(response.substring(0, nPos));
                regionDto.setStorageUrl(response.substring(nPos + 1));
                regionList.add(regionDto);
            }
        }
        return regionList;
    }

}
