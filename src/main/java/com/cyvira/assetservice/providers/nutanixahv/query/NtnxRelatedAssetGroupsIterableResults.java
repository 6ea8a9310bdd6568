package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.NbIterableResults;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxAssetObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Class for the NutanixAHV Asset Groups, used for the NCS Operation Related
 * Assets for Asset Model
 *
 * @param <T> The Types of the Resources
 */
@Component
@Scope("prototype")
public class NtnxRelatedAssetGroupsIterableResults<T extends CyviRaResource>
        implements NbIterableResults<T> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(
            NtnxRelatedAssetGroupsIterableResults.class);

    private NtnxQueryContext<T> ntnxQueryContext;

    /**
     * Set here, but never read within this class.
     */
    boolean isNext = true;

    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;

    @Autowired
    private NtnxAccessChecker<Authorizable> ntnxAccessChecker;

    @Autowired
    private NtnxAssetObjectConverter ntnxAssetConverter;

    private long resultCount = 0L;

    private long currentOffset = 0L;

    private boolean nextExists = true;

    public NtnxRelatedAssetGroupsIterableResults(final NtnxQueryContext<T> ntnxQueryContext) {
        this.ntnxQueryContext = ntnxQueryContext;
    }

    /**
     * Offsets count asset groups in the filtered, id-sorted list; forward seeks go through
     * getNext, so they also update nextExists.
     */
    @Override
    public long seek(long offset, final SeekReference origin)
            throws AssetServiceException {
        if (origin == SeekReference.SEEK_SET) {
            if (offset <= 0) {
                currentOffset = 0;
            } else if (offset <= currentOffset) {
                currentOffset = offset;
            } else {
                // Moves forward by only the gap from the current position. For example, from 3 to
                // SEEK_SET 10, it reads 7.
                offset = offset - currentOffset;
                getNext(Math.toIntExact(offset));
            }

        } else if (origin == SeekReference.SEEK_CUR) {
            if (offset < 0) {
                currentOffset = Math.max(0, currentOffset + offset);
            } else {
                getNext(Math.toIntExact(offset));
            }
        } else if (origin == SeekReference.SEEK_END) {
            // Moves back from the current position by the offset and stops at 0, rather than
            // measuring from the list end.
            currentOffset = Math.max(0, currentOffset - offset);
        }
        LOGGER.debug("Exiting seek with current offset: " + currentOffset);
        return currentOffset;
    }

    @Override
    public boolean hasNext() throws AssetServiceException {
        // Rebuilds the full list, including the repository lookup and access checks, on every
        // call.
        resultCount = getResultList().size();

        // Returns true until a getNext reaches the end of the list, even when the list is empty.
        if (!nextExists && currentOffset >= resultCount) {
            return false;
        }
        return true;
    }

    @Override
    public List<T> getNext(final int batchSize) throws AssetServiceException {
        List<T> resources = getResultList();
        // If currentOffset is past the list size after a seek, subList throws
        // IndexOutOfBoundsException.
        int endIndex = Math.min(resources.size(), (int) (currentOffset + batchSize));
        if (endIndex == resources.size()) {
            nextExists = false;
        } else {
            nextExists = true;
        }
        List<T> results = resources.subList((int) currentOffset, endIndex);
        currentOffset = endIndex;
        return results;
    }

    @Override
    public List<T> getPrevious(final int batchSize) throws AssetServiceException {
        List<T> resources = getResultList();
        // Steps back one batch and stops at 0, then returns up to batchSize items from there.
        long backwardOffset = batchSize * -1L;
        this.seek(backwardOffset, SeekReference.SEEK_CUR);

        long endIndex = currentOffset + batchSize > resources.size()
                ? resources.size()
                : currentOffset + batchSize;

        return resources.subList((int) currentOffset, Math.toIntExact(endIndex));
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public void close() {
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<T> getResultList() throws AssetServiceException {

        // Raw cast so the criteria query can be read whatever the context's generic type is.
        NtnxCriteriaQuery<CyviRaResource> criteriaQuery = (NtnxCriteriaQuery) ntnxQueryContext
                .getNtnxCriteriaQuery();

        String id = (String) criteriaQuery.getParameters().get("id");
        NtnxAssetDto ntnxAssetDto = null;

        // The asset needs a namespace the caller can view; otherwise NoPermissionException goes up
        // to the caller, instead of giving an empty result.
        NtnxAsset ntnxAsset = ntnxAssetRepository.findById(id, ntnxQueryContext.getLocale());

        isAccessAllowed(ntnxQueryContext, ntnxAsset.getNamespace(), Constants.NTNX_OPERATION_VIEW);
        ntnxAssetDto = ntnxAssetConverter.convertNutanixAssetToNtnxAssetDto(ntnxAsset,
                criteriaQuery.getSelections(), criteriaQuery.getMetaFields());

        List<NtnxAssetGroupDto> allAssetGroups = new ArrayList<>(ntnxAssetDto.getAssetGroups());
        // Sorting by id keeps offsets stable across calls, because each call rebuilds the list.
        allAssetGroups.sort((o1, o2) -> o1.getId().compareTo(o2.getId()));

        List<NtnxAssetGroupDto> result = new ArrayList<>();

        allAssetGroups.forEach(assetGroupDto -> {
            Namespace namespace = null;
            if (assetGroupDto.getCommonAssetAttributes() != null
                    && assetGroupDto.getCommonAssetAttributes().getAccessControlId() != null) {
                namespace = Namespace.fromString(assetGroupDto.getCommonAssetAttributes().getAccessControlId());
            }
            // A group the caller cannot view, or one with no access-control id, is skipped, so
            // offsets count visible groups only.
            try {
                isAccessAllowed(ntnxQueryContext, namespace, Constants.NTNX_OPERATION_VIEW);
                assetGroupDto
                        .excludeNotSelectedFields(criteriaQuery.getSelections());
                result.add(assetGroupDto);
            } catch (NoPermissionException ex) {
                LOGGER.debug("No Permission to group : " + assetGroupDto.getId());
            }
        });
        return (List<T>) (List) result;
    }

    /**
     * Throws NoPermissionException when the namespace is null or the access check fails; it
     * returns normally only when access is granted.
     */
    private void isAccessAllowed(final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
            final Namespace assetNamespace, final Namespace operationNamespace) {
        if (assetNamespace != null) {
            if (!ntnxAccessChecker.checkAccess(assetNamespace, ntnxQueryContext.getAuthContext(),
                    operationNamespace)) {
                throw new NoPermissionException(Collections.emptyList(),
                        Collections.singletonMap(operationNamespace.toString(), assetNamespace.toString()));
            }
        } else {
            throw new NoPermissionException(Collections.emptyList(),
                    Collections.singletonMap(operationNamespace.toString(), ""));
        }
    }
}
