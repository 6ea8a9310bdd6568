package com.cyvira.security.certificateauthorities.service;

import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.certificateauthorities.dto.NbcaGetCAResponseDto;
import com.cyvira.security.certificateauthorities.dto.NbcaGetHostsPendingTrustPropagation;
import com.cyvira.security.certificateauthorities.dto.NbcaInitiateCAMigrationRequestDto;
import com.cyvira.security.certificateauthorities.dto.NbcaInitiateCAMigrationResponseDto;
import com.cyvira.security.certificateauthorities.dto.NbcaMigrationSummaryResponseDto;
import com.cyvira.security.certificateauthorities.exception.NbcaActivateTrustPendingException;
import com.cyvira.security.certificateauthorities.exception.NbcaActivationException;
import com.cyvira.security.certificateauthorities.exception.NbcaCANotFoundException;
import com.cyvira.security.certificateauthorities.exception.NbcaCANotFoundInNbException;
import com.cyvira.security.certificateauthorities.exception.NbcaCompleteRenewalPendingException;
import com.cyvira.security.certificateauthorities.exception.NbcaDecomCAInvalidStateException;
import com.cyvira.security.certificateauthorities.exception.NbcaDecommissionException;
import com.cyvira.security.certificateauthorities.exception.NbcaGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaInitiateAfterActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInitiateCAMigrationException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostInitiateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePreActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePreCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaMigrationCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaMigrationNotInProgressException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostActiGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostCompltGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostInitGetMigrationSummaryException;
import com.cyvira.security.exception.GenericException;

import java.util.List;

import org.springframework.data.domain.Page;

/**
 * Provides services to manage trust between CyviRa hosts.
 */
public interface NbcaService {
    /**
     * Gets the list of CAs that are maintained by CyviRa.
     *
     * @param filterParams A filter string to filter the collection resource.
     * @param pageParams Pagination parameters.
     * @return a page resource containing a list of NbcaGetCAResponseDto.
     * @throws NBExpressionVisitException throws this exception when there is
     *   some failure in parsing the filter parameters
     */
    Page<NbcaGetCAResponseDto> getCAList(
        String filterParams,
        LimitOffsetPageRequest pageParams) throws NBExpressionVisitException;

    /**
     * Gets certificate authority (CA) details for a specific CA.
     *
     * @param fingerprint The fingerprint of the CA.
     * @return NbcaGetCAResponseDto representing the response body.
     */
    NbcaGetCAResponseDto getCAWithFingerprint(String fingerprint);

    /**
     * Initiates a certificate authority (CA) migration and generates new CA.
     *
     * @param requestDto Request body.
     * @param auditReasonHeader Audit reason header.
     * @return Response body.
     * @throws NbcaInitiateCAMigrationException Exception on failure to generate new CA.
     * @throws NbcaInitiateAfterActivateException Exception on initiate CA migration after activate command
     * @throws NbcaInvalidStatePostInitiateException Exception on failed postconditions on initiate CA migration
     * @throws NbcaPostInitGetMigrationSummaryException exception in Retrieving migration summary after initiating CA migration failed
     * @throws NbcaGetMigrationSummaryException exception in Retrieving migration summary failed
     */
    NbcaInitiateCAMigrationResponseDto initiateCAMigration(
        NbcaInitiateCAMigrationRequestDto requestDto,
        String auditReasonHeader) throws NbcaInitiateCAMigrationException, NbcaInitiateAfterActivateException, NbcaInvalidStatePostInitiateException, NbcaPostInitGetMigrationSummaryException, NbcaGetMigrationSummaryException;

    /**
     * Activates a certificate authority (CA).
     *
     * @param fingerprint fingerprint of the CA.
     * @param continueOnError continue on error if this is set.
     * @throws NbcaActivationException Exception on failure to activate CA.
     * @throws NbcaMigrationNotInProgressException Exception on no migration in progress.
     * @throws NbcaInvalidStatePreActivateException Exception on failed preconditions on activate CA.
     * @throws NbcaInvalidStatePostActivateException Exception on failed postconditions on activate CA.
     * @throws NbcaPostActiGetMigrationSummaryException Exception in Retrieving migration summary after activation
     * @throws NbcaGetMigrationSummaryException exception in Retrieving migration summary failed
     * @throws NbcaActivateTrustPendingException Exception on activation failed as there might be another migration pending.
     */
    void activateNewCA(String fingerprint, boolean continueOnError)
        throws NbcaActivationException, NbcaMigrationNotInProgressException , NbcaInvalidStatePreActivateException, NbcaInvalidStatePostActivateException, NbcaPostActiGetMigrationSummaryException, NbcaGetMigrationSummaryException, NbcaActivateTrustPendingException;

    /**
     * Marks the migration as complete
     *
     * @param fingerprint fingerprint of the CA.
     * @param continueOnError continue on error if this is set.
     * @throws NbcaMigrationCompleteException Exception on failure to complete the migration.
     * @throws NbcaMigrationNotInProgressException No migration in progress
     * @throws NbcaInvalidStatePreCompleteException Exception on failed preconditions on completing CA migration.
     * @throws NbcaInvalidStatePostCompleteException Exception on failed postconditions on completing CA migration.
     * @throws NbcaGetMigrationSummaryException Exception in Retrieving migration summary failed
     * @throws NbcaPostCompltGetMigrationSummaryException exception in retrieving Migration summary after complete CA
     * @throws NbcaCompleteRenewalPendingException Exception on completing while a renewal is pending.
     */
    void migrationComplete(String fingerprint, boolean continueOnError) throws 
    	NbcaMigrationCompleteException, NbcaMigrationNotInProgressException , NbcaInvalidStatePreCompleteException, NbcaInvalidStatePostCompleteException, NbcaGetMigrationSummaryException, NbcaPostCompltGetMigrationSummaryException, NbcaCompleteRenewalPendingException;

    /**
     * Decommissions the CA with a particular fingerprint.
     *
     * @param fingerprint fingerprint of the CA.
     * @param auditReasonHeader audit reason header.
     * @throws NbcaDecommissionException Exception on failure to decommission CA.
     * @throws NbcaCANotFoundException Exception on missing CA.
     * @throws NbcaDecomCAInvalidStateException Exception on decommissioning CA in invalid state.
     */
    void decommissionCA(String fingerprint, String auditReasonHeader) throws  
    	NbcaDecommissionException, NbcaCANotFoundException, NbcaDecomCAInvalidStateException;

    /**
     * Lists hosts pending sync with master
     *
     * @return list of {@link NbcaGetHostsPendingTrustPropagation} which represent hosts
     *         with pending sync with master
     * @throws GenericCAException if listing the pending hosts fails
     * @throws GenericException if listing the pending hosts fails
     */
    List<NbcaGetHostsPendingTrustPropagation> getHostsPendingTrustPropagation() 
    	throws GenericCAException, GenericException;

	/**
	 * Get migration summary
     *
     * @return {@link NbcaMigrationSummaryResponseDto} which represent migration
     * summary
     * @throws NbcaCANotFoundInNbException when no new trust CA cert is found in NB database
     * @throws NbcaGetMigrationSummaryException Exception in Retrieving migration Summary
     */
    NbcaMigrationSummaryResponseDto getNbcaMigrationSummary() 
    		throws NbcaCANotFoundInNbException, NbcaGetMigrationSummaryException;

}
