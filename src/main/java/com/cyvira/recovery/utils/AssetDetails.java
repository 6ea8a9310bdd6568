/*
 * Runs a named asset-service query and returns the content of the result page it fetches. Failures
 * are turned into an InvalidInputException: code 9983 for a null or empty page or any
 * invalid-input error, and code 9952 for asset-service or not-in-repository errors.
 */
package com.cyvira.recovery.utils;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.service.DefaultNamedQueryService;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.recovery.exception.InvalidInputException;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class AssetDetails {


    public List<CyviRaResource> getAssetDetails(NamedQueryRequestDto requestDto) throws InvalidInputException {
        Page<CyviRaResource> tempPage;
        try {
            String queryId = DefaultNamedQueryService.getInstance().createQueryRequest(requestDto);
            ValidationUtils.checkForNullOrBlank(queryId, 9983);
            tempPage = DefaultNamedQueryService.getInstance().getQueryResultPage(queryId, 1, 0);
            if (tempPage == null || tempPage.isEmpty())
                throw new InvalidInputException(9983);
        }
        catch (InvalidInputException | com.cyvira.exception.service.InvalidInputException e) {
            // This also catches the 9983 thrown for an empty page and rethrows it with the same
            // code.
            throw new InvalidInputException(9983);
        }
        catch (AssetServiceException | NotInRepositoryException e) {
            throw new InvalidInputException(9952);
        }

        return tempPage.getContent();
    }
}
