/*
 * Merges the per-type asset streams of a parent filter into one stream ordered by the request's
 * sort orders, then pages through it. A priority queue holds read-ahead heads of the asset types.
 * Polling the smallest head returns it and refills the queue from that head's own type, giving a
 * k-way merge that is fully sorted when each type's stream is already in that order. Forward
 * paging uses the ascending queue and backward paging a second queue with the reversed comparator;
 * switching direction first returns the other queue's heads to their types. Each returned asset
 * gets a map of its sort key values.
 */
package com.cyvira.assetservice.providers.mssql.service.filter;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.api.dto.asset.DetectionDetails;
import com.cyvira.assetservice.providers.mssql.config.ProviderConfig;
import com.cyvira.assetservice.providers.mssql.dto.SqlBaseAsset;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.service.AssetTypeIterator;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.assetservice.providers.mssql.service.QueryExecutionStrategy;
import com.cyvira.assetservice.providers.mssql.util.Util;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * SortingFilter is tracked as an optional filter to narrow down data by custom sorting mechanism
 * by means of chain of responsibility design pattern
 */
@Component
@Scope("prototype")
public class SortingFilter implements ResourceFilter {

    @Autowired
    Util util;

    /**
     * Ascending heads for forward paging; created only when the query yields a comparator.
     */
    private PriorityQueue<CyviRaResource> sortedQueue = null;
    /**
     * The same heads under the reversed comparator, so polling gives the largest remaining asset
     * for backward paging.
     */
    private PriorityQueue<CyviRaResource> reverseSortedQueue = null;
    /**
     * Initial capacity for the three heads that initialization seeds, one per asset type; the
     * queue still grows beyond it if needed.
     */
    private final int priorityQueueSize = 3;
    // Current iterator direction
    private IteratorDirection direction = null;
    // Request specific query context
    private QueryContext queryContext = null;
    // Parent filter that could be other filters to be invoked
    private ResourceFilter parentFilter = null;
    private final static ILogger LOGGER = LoggerFactory.getLogger(SortingFilter.class);
    /**
     * Internal attribute names that translated sort properties are matched against when picking
     * comparators and filling the sort map.
     */
    final String displayNameProp = "displayName";
    final String assetTypeProp = "assetType";
    final String firstDiscoveredTimeProp = "firstDiscoveredTime";
    final String lastDiscoveredTimeProp = "lastDiscoveredTime";

    /**
     * A missing attributes object or display name gives a null key, which sorts before any name,
     * as in the asset service's own sort across workloads.
     */
    private Comparator<CyviRaResource> displayNameComparator = Comparator.comparing(
                                                                    dto -> {
                                                                        String displayName = null;
                                                                        // Names are compared case-insensitively, so names
                                                                        // that differ only in case tie and fall through to
                                                                        // the next chained comparator.
                                                                        CommonAssetAttributes attributes = ((Asset)dto).getCommonAssetAttributes();
                                                                        if (!Objects.isNull(attributes)) {
                                                                            displayName = ((Asset) dto).getCommonAssetAttributes().getDisplayName();
                                                                        }
                                                                        return displayName;
                                                                    }, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));

    private Comparator<CyviRaResource> assetTypeComparator = Comparator.comparing(
                                                                dto -> {
                                                                    // Keys on the name of the asset's type, compared
                                                                    // case-insensitively.
                                                                    String assetType = ((SqlBaseAsset) dto).getAssetType().getName();
                                                                    if (!Objects.isNull(assetType)) {
                                                                        return assetType;
                                                                    }
                                                                    return null;
                                                                }, String.CASE_INSENSITIVE_ORDER);

    private Comparator<CyviRaResource> firstDiscoveredTimeComparator = Comparator.comparing(
                                                                            dto -> {
                                                                                Date firstDiscoveredTime = null;
                                                                                CommonAssetAttributes attributes = ((Asset)dto).getCommonAssetAttributes();
                                                                                if (!Objects.isNull(attributes) && !Objects.isNull(attributes.getDetection())) {
                                                                                    // Missing attributes, detection or date give a null
                                                                                    // key, which sorts before any date.
                                                                                    firstDiscoveredTime = ((Asset) dto).getCommonAssetAttributes().getDetection().getFirstDiscoveredTime();
                                                                                }
                                                                                return firstDiscoveredTime;
                                                                            }, Comparator.nullsFirst(Comparator.naturalOrder()));

    /**
     * Same key extraction as the first-discovered comparator but on the last discovered time,
     * again with nulls first.
     */
    private Comparator<CyviRaResource> lastDiscoveredTimeComparator = Comparator.comparing(
                                                                        dto -> {
                                                                            Date lastDiscoveredTime = null;
                                                                            CommonAssetAttributes attributes = ((Asset)dto).getCommonAssetAttributes();
                                                                            if (!Objects.isNull(attributes) && !Objects.isNull(attributes.getDetection())) {
                                                                                lastDiscoveredTime = ((Asset) dto).getCommonAssetAttributes().getDetection().getLastDiscoveredTime();
                                                                            }
                                                                            return lastDiscoveredTime;
                                                                        }, Comparator.nullsFirst(Comparator.naturalOrder()));

    /**
     * The no-argument form leaves the parent filter and query context unset.
     */
    public SortingFilter() {
    }

    public SortingFilter(ResourceFilter parentFilter, Map<AssetType, AssetTypeIterator> assetTypeIteratorMap, QueryContext qc) {
        this.parentFilter = parentFilter;
        this.queryContext = qc;
    }

    /**
     * Runs after construction, when the query context from the constructor is already set. With no
     * usable sort order the comparator is null and neither queue is created.
     */
    @PostConstruct
    public void buildConstructs(){
        Comparator<CyviRaResource> comparator = buildComparator(queryContext);
        if (!Objects.isNull(comparator)) {
            sortedQueue = new PriorityQueue<>(priorityQueueSize, comparator);
            reverseSortedQueue = new PriorityQueue<>(priorityQueueSize, comparator.reversed());
        }
    }

    @Override
    public void reset() {
        // Dropping both queues' heads and rewinding the parent restarts the merge, and the next
        // call reseeds because its queue is empty.
        sortedQueue.clear();
        reverseSortedQueue.clear();
        parentFilter.reset();
    }

    @Override
    public List<CyviRaResource> apply(IteratorDirection direction, long offset, int batchSize, Map<String, Object> params) throws Exception {
        // Stored before paging because initialization and refills read this field to choose the
        // parent's reading direction and the queue that receives new heads.
        this.direction = direction;
        List<CyviRaResource> resources = new ArrayList<>();

            switch (direction) {
                case NEXT:
                    // Forward direction
                    resources = applyForward(offset, batchSize);
                    break;
                case PREVIOUS:
                    // Backwards direction
                    resources = applyBackward(offset, batchSize);
                    break;
                default:
                    LOGGER.error("Invalid iterator direction provided");
                    break;
            }

        // Update last visited order for a given batch
        updateSortMap(resources);

        return resources;
    }

    /**
     * Sorting logic defined for forward direction of iterator
     *
     * @param offset
     * @param batchSize
     * @return
     * @throws Exception
     */
    private List<CyviRaResource> applyForward(long offset, int batchSize) throws Exception {
        List<CyviRaResource> resources = new ArrayList<>();

        // Heads left by backward paging were read past the position, so they go back first.
        pushHeadsBack(reverseSortedQueue, IteratorDirection.NEXT);

        // An empty queue means no forward heads are held: at the start, after a reset, after
        // switching from backward paging or after exhaustion. In that case one head per type is
        // read.
        if (sortedQueue.isEmpty()) {
            // Starting iteration of the data; initialize the necessary elements
            initialize();
        }

        // The first offset merged assets are polled but not returned. Example: offset 1, batch 2
        // drops the smallest asset and returns the next two, leaving the queue refilled for the
        // next call.
        while (resources.size() < batchSize) {
            CyviRaResource asset = getAssetFromSortedQueue(sortedQueue);
            // Null means every type's stream is exhausted, so a short or empty batch is returned.
            if (asset == null) {
                LOGGER.info("No more data available from sorted queue");
                break;
            }
            if (offset <= 0) {
                resources.add(asset);
            }
            // Forward direction
            offset--;
        }
        return resources;
    }

    /**
     * Sorting logic defined for backward direction of iterator
     *
     * @param offset
     * @param batchSize
     * @return
     * @throws Exception
     */
    private List<CyviRaResource> applyBackward(long offset, int batchSize) throws Exception {
        List<CyviRaResource> resources = new ArrayList<>();

        // The forward heads were read ahead of the position and never shown, so they go back to
        // their types and backward paging starts from the last asset shown.
        pushHeadsBack(sortedQueue, IteratorDirection.PREVIOUS);

        // Seeds one backward head per type when no backward heads are held.
        if (reverseSortedQueue.isEmpty()) {
            // Starting iteration of the data; initialize the necessary elements
            initialize();
        }

        while (resources.size() < batchSize) {
            CyviRaResource asset = getAssetFromSortedQueue(reverseSortedQueue);
            // Unlike forward paging, running out of earlier assets before the batch fills throws a
            // data exception, and nothing collected in this call is returned.
            if (asset == null) {
                throw new DataException(new LocalizableMessage("assetprovidermssql.error.FilterNoData"));
            }
            if (offset <= 0) {
                resources.add(asset);
            }
            // Backwards direction
            offset--;
        }

        return resources;
    }

    /**
     * Reads each head of the queue once more from its own type in the given direction, which undoes
     * the read that put it there, and empties the queue.
     */
    private void pushHeadsBack(PriorityQueue<CyviRaResource> queue, IteratorDirection direction) throws Exception {
        // Iteration order over a PriorityQueue is arbitrary, which does not matter here because
        // each read touches only its head's own type; the asset read is discarded.
        for (CyviRaResource head : queue) {
            Map<String, Object> params = new HashMap<>();
            params.put("ASSET_TYPE", ((SqlBaseAsset) head).getAssetType());
            parentFilter.apply(direction, 0, 1, params);
        }
        // Cleared so that the emptiness check in the paging method seeds fresh heads in the new
        // direction.
        queue.clear();
    }

    /**
     * Validate the query context for returning the filter class that needs to be built
     *
     * @param qc
     * @return
     */
    public boolean isValid(QueryContext qc) {
        // True when at least one sort order names a sortable attribute after translation; a null
        // sort list means no sorting.
        boolean requireSorting = false;
        List<String> sortableAttributes = QueryExecutionStrategy.getCommonSortableAttributes();
        if (!Objects.isNull(qc.getSort())) {
            List<Sort.Order> orders =  qc.getSort().stream()
                                        .filter(sortableAttributePredicate(sortableAttributes))
                                        .collect(Collectors.toList());

            requireSorting = !orders.isEmpty();
        }
        return requireSorting;
    }

    private CyviRaResource getAssetFromSortedQueue(PriorityQueue<CyviRaResource> queue) throws Exception {
        // Takes the smallest head, then reads one more asset of the same type so the queue again
        // holds the next candidate of that type.
        CyviRaResource asset = queue.poll();
        if (!Objects.isNull(asset)) {
            // Get next data and add to the queue
            Map<String, Object> params = new HashMap<>();
            params.put("ASSET_TYPE", ((SqlBaseAsset) asset).getAssetType());
            // The refill uses the stored direction, not the queue argument, to decide both which
            // way the parent reads and which queue receives the asset. A type that has run out
            // adds nothing and drops out of the merge.
            List<CyviRaResource> resources = parentFilter.apply(direction, 0, 1, params);
            switch (this.direction) {
                case NEXT:
                    if (!resources.isEmpty()) {
                        queue.add(resources.get(0));
                    }
                    break;
                case PREVIOUS:
                    if (!resources.isEmpty()) {
                        reverseSortedQueue.add(resources.get(0));
                    }
                    break;
                default:
                    LOGGER.error("Invalid iterator direction provided");
                    break;
            }
        }
        return asset;
    }

    /**
     * Builds chained comparator object based on given attributes
     *
     * @param qc get attributes based on sorted order
     * @return
     */
    private Comparator<CyviRaResource> buildComparator(QueryContext qc) {

        // Stays null when no order passes the sortable filter, which leaves the queues uncreated.
        Comparator<CyviRaResource> comparator = null;
        List<String> sortableAttributes = QueryExecutionStrategy.getCommonSortableAttributes();

        // Only orders on sortable attributes are kept, in their given sequence. Each maps to the
        // comparator for its translated name and is reversed when descending.
        List<Comparator<CyviRaResource>> comparators =  qc.getSort().stream()
                .filter(sortableAttributePredicate(sortableAttributes))
                .map(order -> {
                    Comparator<CyviRaResource> selectedComparator = null;
                    if (util.translateCommonSortingField(order.getProperty()).equals(displayNameProp)) {
                        selectedComparator =  displayNameComparator;
                    } else if (util.translateCommonSortingField(order.getProperty()).equals(lastDiscoveredTimeProp)) {
                        selectedComparator =  lastDiscoveredTimeComparator;
                    } else if (util.translateCommonSortingField(order.getProperty()).equals(firstDiscoveredTimeProp)) {
                        selectedComparator =  firstDiscoveredTimeComparator;
                    } else if (util.translateCommonSortingField(order.getProperty()).equals(assetTypeProp)) {
                        selectedComparator =  assetTypeComparator;
                    }
                    if (order.getDirection().isDescending() && !Objects.isNull(selectedComparator)) {
                        selectedComparator =  selectedComparator.reversed();
                    }
                    return selectedComparator;
                }).collect(Collectors.toList());

        // Chains in sort order, so later orders only break ties of earlier ones. Example: display
        // name ascending then last discovered descending compares names first and, for equal
        // names, puts the later time first.
        Iterator<Comparator<CyviRaResource>> iter = comparators.iterator();
        while (iter.hasNext()) {
            if (Objects.isNull(comparator)) {
                comparator = iter.next();
            } else {
                comparator = comparator.thenComparing(iter.next());
            }
        }
        return comparator;
    }

    private Predicate<Sort.Order> sortableAttributePredicate(List<String> sortableAttributes) {
        // Fetches the helper from the provider's static application context rather than the
        // injected field, then tests each translated property against the sortable list.
        final Util util = ProviderConfig.getApplicationContext().getBean(Util.class);
        return order -> sortableAttributes.contains(util.translateCommonSortingField(order.getProperty()));
    }

    /**
     * Starting of the iteration process. Add a set of elements to the sorted queues
     *
     * @throws Exception
     */
    private void initialize() throws Exception {
        // One map is reused, and each put replaces the type before the next single-asset read.
        Map<String, Object> params = new HashMap<>();
        List<CyviRaResource> resources = new ArrayList<>();
        // INSTANCE
        params.put("ASSET_TYPE", AssetType.INSTANCE);
        // A type with no data in the current direction contributes nothing, so the queue may start
        // with fewer than three heads.
        resources.addAll(parentFilter.apply(direction, 0, 1, params));
        // DATABASE
        params.put("ASSET_TYPE", AssetType.DATABASE);
        resources.addAll(parentFilter.apply(direction, 0, 1, params));
        // AVAILABILITY_GROUP
        params.put("ASSET_TYPE", AssetType.AVAILABILITY_GROUP);
        resources.addAll(parentFilter.apply(direction, 0, 1, params));

        // Heads go to the queue that matches the stored direction, which is the queue the caller
        // then polls.
        switch (this.direction) {
            case NEXT:
                sortedQueue.addAll(resources);
                break;
            case PREVIOUS:
                reverseSortedQueue.addAll(resources);
                break;
            default:
                LOGGER.error("Invalid iterator hint provided");
                break;
        }
    }

    /**
     * Update the sort map for a given batch of assets
     *
     * @param resources batch to be updated
     */
    private void updateSortMap(List<CyviRaResource> resources) {
        // Keys are the request's own property names, not the translated ones. Values come from the
        // asset, with null where attributes or detection details are absent. Orders that name none
        // of the four attributes add no entry.
        resources.forEach(resource -> {
                Map<String, Object> sortMap = new HashMap<>();
                CommonAssetAttributes attributes = ((SqlBaseAsset) resource).getCommonAssetAttributes();
                DetectionDetails detection = Objects.isNull(attributes) ? null : attributes.getDetection();
                for (Sort.Order order: queryContext.getSort()) {
                    if (util.translateCommonSortingField(order.getProperty()).equals(displayNameProp)) {
                        sortMap.put(order.getProperty(), Objects.isNull(attributes) ? null : attributes.getDisplayName());
                    }
                    else if (util.translateCommonSortingField(order.getProperty()).equals(assetTypeProp)) {
                        sortMap.put(order.getProperty(), ((SqlBaseAsset) resource).getAssetType());
                    }
                    else if (util.translateCommonSortingField(order.getProperty()).equals(firstDiscoveredTimeProp)) {
                        sortMap.put(order.getProperty(), Objects.isNull(detection) ? null : detection.getFirstDiscoveredTime());
                    }
                    else if (util.translateCommonSortingField(order.getProperty()).equals(lastDiscoveredTimeProp)) {
                        sortMap.put(order.getProperty(), Objects.isNull(detection) ? null : detection.getLastDiscoveredTime());
                    }
                }
                ((SqlBaseAsset) resource).setSortedAttributes(sortMap);
            }
        );
    }
}
