/*
 * Reads volume pools and media server groups from the EMM interface and turns the raw records into
 * DTOs for the controller. An empty filter lists the available media pool. Otherwise the filter is
 * parsed against VolumePoolUIModel, and a policyType or a poolType eq value picks which pool to
 * fetch; giving both is rejected. Policy-type lookups use the catalog pool for NBU_CATALOG and
 * skip records of pool type 1. EMM failures become MediaServiceException, and filter expression
 * errors become InvalidInputException.
 */
package com.cyvira.storage.tapemedia.service;

import static com.cyvira.storage.tapemedia.TapeMediaConstants.OPERATOR_EQ;
import static com.cyvira.storage.tapemedia.TapeMediaConstants.POLICY_TYPE_FILTER;
import static com.cyvira.storage.tapemedia.TapeMediaConstants.POOL_TYPE_FILTER;

import Veritas.EMM.MediaPool_Record_2;
import Veritas.EMM.MediaPool_Record_2_SeqHolder;
import Veritas.EMM.ServerGroup_Record;
import Veritas.EMM.ServerGroup_Record_SeqHolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.emminterface.EMMServerGroup;
import com.cyvira.emminterface.EMMVolumePool;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.MediaPool;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.ServerGroupType;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.json.FilterQueryJsonDeserializer;
import com.cyvira.nbfilter.queryfilter.json.FilterQueryToJsonNodeEvaluator;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.MediaServiceException;
import com.cyvira.storage.tapemedia.dto.MediaServerGroupDto;
import com.cyvira.storage.tapemedia.dto.VolumePoolDetailsDto;
import com.cyvira.storage.tapemedia.model.VolumePoolUIModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TapeMediaService {

    private EMMVolumePool emmVolumePool;
    private EMMServerGroup emmServerGroup;
    /**
     * Parses the filter string into a JsonNode tree, checked against the filterable fields of
     * VolumePoolUIModel.
     */
    private FilterQueryToJsonNodeEvaluator filterQueryToJsonNodeEvaluator;

    private static final ILogger LOGGER = LoggerFactory.getLogger(TapeMediaService.class);

    @Autowired
    public TapeMediaService(EMMVolumePool emmVolumePool, EMMServerGroup emmServerGroup,
                            FilterQueryToJsonNodeEvaluator filterQueryToJsonNodeEvaluator) {
        this.emmVolumePool = emmVolumePool;
        this.emmServerGroup = emmServerGroup;
        this.filterQueryToJsonNodeEvaluator = filterQueryToJsonNodeEvaluator;
    }

    public List<VolumePoolDetailsDto> getVolumePools(String filterQuery) throws FilterFormatException,
            InvalidInputException {

        try {
            String who = "getVolumePools:";
            List<VolumePoolDetailsDto> volumePoolDetailsDtos = new ArrayList<>();
            // Uses isEmpty because the controller default makes the empty string mean no filter; a
            // null here would throw NullPointerException.
            if (filterQuery.isEmpty()) {
                MediaPool mediaPool = MediaPool.AVAILABLE_MEDIA_POOL;
                // Passing false keeps records of every pool type; only pools named None are
                // dropped.
                fetchAndPopulateVolumePools(mediaPool, volumePoolDetailsDtos, false);

            } else {
                JsonNode jsonNode = filterQueryToJsonNodeEvaluator
                        .evaluateFilterExpression(filterQuery, VolumePoolUIModel.class);
                // Each lookup yields the eq value for its field; the results are only tested with
                // isEmpty below, so any non-empty value drives a fetch.
                String valForPolicyType = FilterQueryJsonDeserializer
                        .deserializeJsonNode(jsonNode, POLICY_TYPE_FILTER, OPERATOR_EQ);
                String valForPoolType = FilterQueryJsonDeserializer
                        .deserializeJsonNode(jsonNode, POOL_TYPE_FILTER, OPERATOR_EQ);

                // Rejecting the case where both are set, before any fetch, makes the two branches
                // below exclusive. If neither yields a value, nothing is fetched and an empty list
                // is returned.
                if (!valForPolicyType.isEmpty() && !valForPoolType.isEmpty()) {
                    LOGGER.error(who + " Both PolicyType and PoolType filters are specified.");
                    throw new FilterFormatException(new LocalizableMessage("storage.error.tapemedia.VolPoolsIncorrectFilter"));
                }
                if (!valForPolicyType.isEmpty()) {
                    MediaPool mediaPool = MediaPool.AVAILABLE_MEDIA_POOL;
                    handleFilterByPolicyType(valForPolicyType, mediaPool, volumePoolDetailsDtos);
                }
                if (!valForPoolType.isEmpty()) {
                    // valueOf needs the exact MediaPool constant name, so any other string throws
                    // IllegalArgumentException, which is not among the caught exceptions.
                    MediaPool selectedMediaPool = MediaPool.valueOf(valForPoolType);
                    fetchAndPopulateVolumePools(selectedMediaPool, volumePoolDetailsDtos, false);
                }
            }
            return volumePoolDetailsDtos;

        } catch (NBException e) {
            // EMM errors are logged and replaced by a localized service error, so callers never
            // see NBException.
            LOGGER.error(e,e);
            throw new MediaServiceException(new LocalizableMessage("storage.error.tapemedia.GetVolPoolsFailed"));
        } catch (NBExpressionVisitException e) {
            // Errors raised while visiting the filter expression become InvalidInputException with
            // code 9401.
            LOGGER.error(e, e);
            throw new InvalidInputException(9401);
        }
    }

    /**
     * Maps a policy type to the pool to fetch: NBU_CATALOG switches to the catalog pool, and every
     * other valid policy type keeps the pool passed in. The fetch then runs with the policy filter
     * flag on.
     */
    private void handleFilterByPolicyType(String val, MediaPool mediaPool,
                                          List<VolumePoolDetailsDto> volumePoolDetailsDtos) throws NBException {
        // An unknown policy type name throws IllegalArgumentException from valueOf.
        PolicyType policyType = PolicyType.valueOf(val);
        if (policyType.name().equals(PolicyType.NBU_CATALOG.name())) {
            mediaPool = MediaPool.CATALOG_MEDIA_POOL;
        }
        fetchAndPopulateVolumePools(mediaPool, volumePoolDetailsDtos, true);
    }

    /**
     * Asks EMM for the records of one pool, identified by its numeric value, and appends one DTO
     * per kept record to the caller's list, so repeated calls accumulate.
     */
    private void fetchAndPopulateVolumePools(MediaPool mediaPool,
                                             List<VolumePoolDetailsDto> volumePoolDetailsDtos,
                                             boolean isPolicyTypeFilter)
            throws NBException {
        MediaPool_Record_2_SeqHolder poolInfoSeqHolder = emmVolumePool.getVolumePools(mediaPool.getValue());

        // If either the holder or its array is null, nothing is added.
        if (Objects.nonNull(poolInfoSeqHolder) && Objects.nonNull(poolInfoSeqHolder.value)) {
            for (MediaPool_Record_2 currentRecordDetails: poolInfoSeqHolder.value) {
                // Record fields are NUL-padded character arrays
                String mediaPoolName = new String(currentRecordDetails.MediaPoolName);
                // Removes every NUL, not only trailing ones; for example "scratch\0\0" becomes
                // "scratch".
                mediaPoolName = mediaPoolName.replace("\0", "");
                // Pools named None are always left out; with the policy filter on, records whose
                // PoolType is 1 are skipped as well.
                if("None".equals(mediaPoolName) || (isPolicyTypeFilter &&
                        currentRecordDetails.PoolType == 1)) {
                    continue;
                }
                VolumePoolDetailsDto dto = new VolumePoolDetailsDto();
                dto.setVolumePoolName(mediaPoolName);
                dto.setPoolNumber(currentRecordDetails.MediaPoolNumber);
                String mediaPoolDesc = new String(currentRecordDetails.MediaPoolDescription);
                // The description gets the same NUL stripping as the name.
                mediaPoolDesc = mediaPoolDesc.replace("\0", "");
                dto.setDescription(mediaPoolDesc);
                dto.setPartiallyFullMedia(currentRecordDetails.MaxPartiallyFullMedia);
                // The raw PoolType number is turned back into a MediaPool value for the DTO.
                dto.setPoolType(MediaPool.fromValue(currentRecordDetails.PoolType));
                volumePoolDetailsDtos.add(dto);
            }
        }
    }

    /**
     * Lists every server group EMM returns, one DTO per record in record order; a null holder or
     * array yields an empty list.
     */
    public List<MediaServerGroupDto> getServerGroups() {

        List<MediaServerGroupDto> mediaServerGroupDtos = new ArrayList<>();

        try {
            ServerGroup_Record_SeqHolder groupRecordList = emmServerGroup.getServerGroups();
            if (Objects.nonNull(groupRecordList) && Objects.nonNull(groupRecordList.value)) {
                for (ServerGroup_Record currentGroupDetails : groupRecordList.value) {
                    MediaServerGroupDto dto;
                    dto = new MediaServerGroupDto();
                    dto.setServerGroupKey(currentGroupDetails.ServerGroupKey);
                    // trim drops leading and trailing characters up to the space character, which
                    // covers padding NULs and blanks, but keeps any that sit inside the text.
                    dto.setServerGroupName(String.valueOf(currentGroupDetails.ServerGroupName).trim());
                    // If fromValue returns null, requireNonNull throws NullPointerException, which
                    // escapes the NBException catch below.
                    dto.setServerGroupType(Objects.requireNonNull(ServerGroupType.fromValue(currentGroupDetails.ServerGroupType)).toString());
                    dto.setDescription(String.valueOf(currentGroupDetails.SGDescription).trim());
                    dto.setActiveState(currentGroupDetails.ActiveState == 1);
                    mediaServerGroupDtos.add(dto);
                }
            }
        } catch (NBException e) {
            LOGGER.error(e, e);
            // On failure, any groups already built are discarded and a localized service error is
            // raised instead.
            throw new MediaServiceException(new LocalizableMessage("storage.error.tapemedia.GetServerGroupsFailed"));
        }

        return mediaServerGroupDtos;
    }

}
