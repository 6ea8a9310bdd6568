package com.cyvira.catalog.images.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.catalog.images.dto.ImageContentListEntryDto;
import com.cyvira.catalog.images.dto.ImageContentTotalSizeDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import org.springframework.data.domain.Page;

/**
 * Service to interact with Image Contents from CyviRa.
 */
public interface ImageContentService
{
    /**
     * Returns filtered page of Image Contents.
     *
     * @param search        Optional search
     * @param pageRequest   A Spring offset and limit based paging request
     * @param latestOnly    Only latest copies to be returned in the search results
     * @return              Filtered page of image content
     */
    Page<ImageContentListEntryDto> getImageContents(String search, LimitOffsetPageRequest pageRequest, boolean latestOnly) throws InvalidInputException, NotInRepositoryException;

    /**
     * Returns the total size.
     *
     * @param filter        Optional filter
     * @return              Filtered Image Content size
     */
    ImageContentTotalSizeDto getTotalSize(JsonNode filter) throws InvalidInputException, JsonProcessingException, NotInRepositoryException;
}
