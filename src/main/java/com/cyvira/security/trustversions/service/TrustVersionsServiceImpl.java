/*
 * Serves trust version data from two repositories and the CA service. The paged listing validates
 * or defaults the page request and loads one page of trust version records. For each record it
 * calls the single-version lookup without includes to attach the CA fingerprints, so one page
 * costs one CA query per row. The single-version lookup reads the trust version record, then its
 * CAs, and either builds identity-only entries or asks the CA service for full details. Both paths
 * attach the same fixed related link pointing at the CA collection.
 */
package com.cyvira.security.trustversions.service;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.certificate.dao.repository.NbcaDetailsRepository;
import com.cyvira.security.certificate.dao.repository.TrustVersionDetailsRepository;
import com.cyvira.security.certificate.dao.table.NbcaDetails;
import com.cyvira.security.certificate.dao.table.TrustVersionDetails;
import com.cyvira.security.certificateauthorities.dto.NbcaGetCAResponseDto;
import com.cyvira.security.certificateauthorities.service.NbcaService;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.trustversions.common.TrustVersionsConstants;
import com.cyvira.security.trustversions.dto.NbcaDetailsForTrustVersionResponse;
import com.cyvira.security.trustversions.dto.TrustVersionsResponseDto;
import com.cyvira.security.trustversions.exception.TrustVersionDoesNotExistException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionTimedOutException;

// This class helps to get all TrustVersion details for the complete detailed endpoint
@Service
public class TrustVersionsServiceImpl implements TrustVersionsService {

    private static final ILogger LOGGER =
            LoggerFactory.getLogger(TrustVersionsServiceImpl.class);

    // string prefix for Trust Version related logs
    private static final String LOG_PREFIX = TrustVersionsServiceImpl.class.getName() + " ";

    @Autowired
    private NbcaService nbcaService;

    @Autowired
    private NbcaDetailsRepository nbcaDetailsRepository;

    @Autowired
    private TrustVersionDetailsRepository trustVersionDetailsRepository;

    /**
     * Attaches one link under the "related" key, always the fixed CA collection path, whatever CAs
     * the response holds.
     */
    private void addFingerPrintLinks(NbcaDetailsForTrustVersionResponse nbcaTvDto) {
        Map<String, Link> fingerprintLinkMap = new HashMap<>();
        //Currently not constructing self link for fake self link is provided
        fingerprintLinkMap.put(
                "related", new Link("/cyvira/security/certificate-authorities"));
        nbcaTvDto.setCaCertFingerprintLinks(new Links(fingerprintLinkMap));
    }

    /**
     * Builds the CA view for one trust version. Full CA details are fetched only when includes
     * contains "cyviraCADetails"; otherwise each entry holds just the fingerprint as identity.
     */
    public NbcaDetailsForTrustVersionResponse getNbcaDetailsByTrustVersionQuery(String trustVersion, Set<String> givenIncludes) throws TrustVersionDoesNotExistException {
        // Declared outside the try so the result assembly after it can inspect the records; every
        // path that leaves the try normally has assigned it.
        List<NbcaDetails> nbcaDetailsRecords = null;
        List<NbcaGetCAResponseDto> nbcaGetCAResponseDtoList = new ArrayList<>();
        TrustVersionDetails trustVersionDetails = null;
        NbcaGetCAResponseDto responseDto = null;
        NbcaDetailsForTrustVersionResponse nbcaResponseDto = new NbcaDetailsForTrustVersionResponse();
        LOGGER.info(LOG_PREFIX + "searching nbca details associated with the trustVersion: " + trustVersion);

        try {

            // The record lookup uses the string as given, whereas the CA query below trims it
            // first.
            trustVersionDetails = trustVersionDetailsRepository.findByTrustVersion(trustVersion);
            if (trustVersionDetails == null) {
                // Thrown inside the try so the matching catch below logs it before it is rethrown
                // unchanged to the caller.
                throw new TrustVersionDoesNotExistException(trustVersion);
            }
            //Prepare data for TrustVersion level data
            nbcaResponseDto.setOperation(trustVersionDetails.getOperation());
            nbcaResponseDto.setCreatedDateTime(trustVersionDetails.getCreatedDateTime());

            nbcaDetailsRecords = nbcaDetailsRepository.findCAsForTrustVersionQuery(trustVersion.trim());
            for (NbcaDetails nbca : nbcaDetailsRecords) {
                // Full details only when includes holds "cyviraCADetails": e.g. includes
                // {"cyviraCADetails"} makes one CA service call per CA keyed by the SHA-256
                // fingerprint, while null or {"x"} builds a bare entry whose identity is the plain
                // fingerprint.
                if (givenIncludes != null && givenIncludes.contains("cyviraCADetails")) {
                    responseDto = nbcaService.getCAWithFingerprint(nbca.getSha256Fingerprint());
                } else {
                    responseDto = new NbcaGetCAResponseDto();
                    responseDto.setIdentity(nbca.getFingerprint());
                }
                // skip CAs for which no details were found
                if (responseDto != null) {
                    nbcaGetCAResponseDtoList.add(responseDto);
                }
            }
        } catch (TrustVersionDoesNotExistException e) {
            LOGGER.error(LOG_PREFIX + "Trust version [" + trustVersion + " ] does not exist.");
            throw e;
        } catch (org.springframework.transaction.TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            // Rethrown as a new timeout exception built from the message text alone, so the
            // original exception is not attached as its cause.
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            // Any other failure, including runtime errors from the repositories or the CA service,
            // reaches the caller as a GenericException carrying the original message.
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

        //Empty resultset needs to be returned as Empty, instead of error
        if (!nbcaDetailsRecords.isEmpty() && !nbcaGetCAResponseDtoList.isEmpty()) {
            // since returning genericDto, wrapping the nbcaGetCAResponseDto object in a list.
            nbcaResponseDto.setCAResponseDto(nbcaGetCAResponseDtoList);
            nbcaResponseDto.setTrustVersion(trustVersion);
            // adding the links to the object
            addFingerPrintLinks(nbcaResponseDto);
        }
        // For a trust version with no CAs, or whose CA lookups all returned null, the response
        // holds only the operation and creation time, with no trust version name, CA list or
        // links.
        return nbcaResponseDto;
    }


    /**
     * Same fixed related link as for the single-version response, set here on each list entry.
     */
    private void addNbcaDetailsForTrustVersionLinks(TrustVersionsResponseDto tvDto) {
        Map<String, Link> nbcaFingerprintLinkMap = new HashMap<>();
        //Currently not constructing self link for fake self link is provided
        nbcaFingerprintLinkMap.put(
                "related", new Link("/cyvira/security/certificate-authorities"));
        tvDto.setCaCertFingerprintLinks(new Links(nbcaFingerprintLinkMap));
    }

    /**
     * Returns valid LimitOffsetPageRequest object.
     * @param pageRequest
     * @return valid LimitOffsetPageRequest object.
     */
    private LimitOffsetPageRequest getValidatedPageRequest(LimitOffsetPageRequest pageRequest){
        // Three cases: null gets the default size, offset and sort; a request with no sort keeps
        // its size and offset but gains the default sort on "-createdDateTime"; a sorted request
        // is returned untouched.
        if(Objects.isNull(pageRequest)){
            //this is for default pagination settings if nothing provided.
            pageRequest = new LimitOffsetPageRequest(
                    TrustVersionsConstants.NB_DEFAULT_PAGE_SIZE,
                    TrustVersionsConstants.DEFAULT_PAGE_OFFSET.intValue(),
                    Sort.by(
                            new Sort.Order(
                                    TrustVersionsConstants.DEFAULT_SORT_ORDER,
                                    "-createdDateTime")));
        } else if(pageRequest.getSort().isUnsorted()) {
            //this is for default pagination settings if sorting feature is not provided
            pageRequest = new LimitOffsetPageRequest(
                    pageRequest.getPageSize(),
                    pageRequest.getOffset(),
                    Sort.by(
                            new Sort.Order(
                                    TrustVersionsConstants.DEFAULT_SORT_ORDER,
                                    "-createdDateTime")));
        }
        return pageRequest;
    }

    @Override
    public Page<TrustVersionsResponseDto> getTrustVersionsList(LimitOffsetPageRequest pageRequest) throws NBExpressionVisitException {
        String who = "getTrustVersionsList: ";
        LOGGER.entering(who);
        LOGGER.debug(LOG_PREFIX + who + pageRequest);

        TrustVersionsResponseDto responseDto;
        Page<TrustVersionDetails> result;
        List<TrustVersionsResponseDto> responseDtoList = new ArrayList<>();
        // The defaulted request is kept in the local variable so the repository call and the
        // returned page both use it.
        pageRequest = getValidatedPageRequest(pageRequest);
        result = trustVersionDetailsRepository.findAllWhere(null, null, pageRequest);
        List<TrustVersionDetails> trustVersionDetailsList = result.getContent();
        for (TrustVersionDetails trustVersionsDetails : trustVersionDetailsList) {
            responseDto = new TrustVersionsResponseDto();
            responseDto.setTrustVersion(trustVersionsDetails.getTrustVersion());
            responseDto.setOperation(trustVersionsDetails.getOperation());
            responseDto.setCreatedDateTime(trustVersionsDetails.getCreatedDateTime());
            addNbcaDetailsForTrustVersionLinks(responseDto);
            //add NBCA details
            try {
                // Null includes means each CA contributes only its fingerprint identity, with no
                // CA service calls; the whole CA lookup still runs once per row.
                responseDto.setCacertList(getNbcaDetailsByTrustVersionQuery(trustVersionsDetails.getTrustVersion(),null).getCacertList());
            } catch (TrustVersionDoesNotExistException e) {
                // A missing trust version here is logged at debug level only, and the entry is
                // still added to the page without a CA list; other failures from the lookup,
                // wrapped in GenericException, are not caught and end the whole listing.
                LOGGER.debug(LOG_PREFIX + "Failed to fetch the NBCA details associated with trust version:[" + trustVersionsDetails.getTrustVersion() + "]"
                        + "Exception details : " + e);
            }
            responseDtoList.add(responseDto);
        }
        LOGGER.exiting(responseDtoList);
        // Uses the validated pageRequest passed to the repository; the
        // total count comes from the request object.
        return new PageImpl(responseDtoList, pageRequest, pageRequest.getTotalCount());
    }

}
