package com.cyvira.assetservice.service.queryexecution;

import com.cyvira.assetservice.api.CyviRaComparable;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.enums.Direction;

import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Holds at most one pending entry per child query, ordered by the sort comparator, for a k-way
 * merge. Every entry in the heap has already been read from its child, so each child's offset sits
 * one step past its heap entry in the fetch direction.
 */
public class HeapContext {
    private PriorityQueue<HeapNode> heap;
    private AggregatedQueryContext aqc;
    private Comparator<CyviRaComparable> assetComparator;
    private Direction fetchDirection;

    /**
     * Constructor for HeapContext class. The parameter will guide the correct ordering of elements for a global sort.
     *
     * @param aqc the AggregatedQueryContext containing these QueryContexts
     * @param assetComparator the comparator to use to sort the records
     * @param direction the direction to compare and fetch the results
     * @throws AssetServiceException if error occurs
     */
    public HeapContext(AggregatedQueryContext aqc, Comparator<CyviRaComparable> assetComparator, Direction direction)
            throws AssetServiceException {
        this.aqc = aqc;
        this.assetComparator = assetComparator;
        this.fetchDirection = direction;
        // Capacity is the number of workloads plus one, enough for one node per child without
        // resizing; PriorityQueue requires a capacity of at least 1.
        this.heap = new PriorityQueue<>(aqc.getQueryRequest().getWorkloads().size() + 1,
                new HeapNodeComparator(assetComparator));
        // prepare the heap
        primeHeap();
    }

    /**
     * Gets heap.
     *
     * @return the heap
     */
    public PriorityQueue<HeapNode> getHeap() {
        return heap;
    }

    /**
     * Gets the AggregatedQueryContext object.
     *
     * @return aqc
     */
    public AggregatedQueryContext getAqc() {
        return aqc;
    }

    /**
     * Gets assetComparator.
     *
     * @return assetComparator
     */
    public Comparator<CyviRaComparable> getAssetComparator() {
        return assetComparator;
    }

    /**
     * Sets fetch direction.
     *
     * @param fetchDirection the direction to fetch the results
     */
    public void setFetchDirection(Direction fetchDirection) {
        this.fetchDirection = fetchDirection;
    }

    /**
     * Gets fetch direction.
     *
     * @return fetchDirection
     */
    public Direction getFetchDirection() {
        return fetchDirection;
    }

    /**
     * Rebuilds the heap with the given comparator and primes it.
     *
     * @param assetComparator the comparator to use to sort the records
     * @throws AssetServiceException if error occurs
     */
    public void changeComparator(Comparator<CyviRaComparable> assetComparator) throws AssetServiceException {
        // A new queue is needed because PriorityQueue cannot change its comparator; callers must
        // empty the old heap first, or those entries are lost.
        this.heap = new PriorityQueue<>(aqc.getQueryRequest().getWorkloads().size() + 1,
                new HeapNodeComparator(assetComparator));
        primeHeap();
    }

    /**
     * Puts back all the results from heap to queryContexts in order to sync them.
     *
     * @throws AssetServiceException if error occurs
     */
    public void pushElementsBacktoContexts() throws AssetServiceException {
        // push back the element read from the context for all the children
        while (!heap.isEmpty()) {
            HeapNode heapNode = heap.poll();
            if (heapNode != null) {
                // Reading one entry in the current direction undoes the read that put this node in
                // the heap, moving the child's offset back. The caller must set the new direction
                // before calling this, because the undo has to run against the old fetch
                // direction.
                heapNode.getContext().getResults(aqc.getQueryRequest(), 1, fetchDirection);
            }
        }
    }

    /**
     * Reads one element from the context in the current fetch direction and adds it to the heap.
     *
     * @param qc the queryContext
     * @throws AssetServiceException if error occurs
     */
    public void addOneToHeapFromContext(QueryContext qc) throws AssetServiceException {
        // check if element is present before trying to add to heap
        if (isElementPresent(qc)) {
            List results =  qc.getResults(aqc.getQueryRequest(), 1, fetchDirection);
            if (!results.isEmpty()) {
                // An empty read adds no node, so that child drops out of the merge until the heap
                // is reprimed.
                heap.add(new HeapNode(qc, results.get(0)));
            }
        }
    }

    /**
     * Checks if the element is present or not.
     *
     * @param qc the queryContext
     * @return will return true if present and false otherwise
     * @throws AssetServiceException if error occurs
     */
    private boolean isElementPresent(QueryContext qc) throws AssetServiceException {
        // Backward reads stop at offset zero; forward reads rely on the child's hasNext.
        if (fetchDirection == Direction.BACKWARD && qc.getOffset() == 0
                || fetchDirection == Direction.FORWARD && !qc.hasNext(aqc.getQueryRequest())) {
            return false;
        }
        return true;
    }

    /**
     * Prepares the heap by adding one element from each of the child query.
     *
     * @throws AssetServiceException if error occurs
     */
    public void primeHeap() throws AssetServiceException {
        // prepare the heap of one element from each of the child
        for (Object qc: aqc.getQueryContextList()) {
            addOneToHeapFromContext((QueryContext) qc);
        }
    }

    /**
     * Inner class to contain the comparator.
     */
    protected static class HeapNodeComparator implements Comparator<HeapNode> {
        /**
         * The comparator used to order the HeapNode objects.
         */
        private Comparator<CyviRaComparable> assetComparator;

        /**
         * Constructor for the HeapNodeComparator object
         *
         * @param assetComparator the comparator to set
         */
        HeapNodeComparator(Comparator<CyviRaComparable> assetComparator) {
            this.assetComparator = assetComparator;
        }

        /**
         * This method compares the two objects - check whether the left object is smaller than, equal to, or greater
         * than the right object and return an integer result accordingly.
         *
         * @param l the left object
         * @param r the right object
         * @return a -ve number if l < r
         * @return a 0 if l and r are equal
         * @return a +ve number if l > r
         */
        @Override
        public int compare(HeapNode l, HeapNode r) {
            // Entries that are not CyviRaComparable, or a missing comparator, count as equal,
            // so their relative order in the heap is not defined.
            if (assetComparator != null && l.getEntry() instanceof CyviRaComparable &&
                    r.getEntry() instanceof CyviRaComparable) {
                return assetComparator.compare((CyviRaComparable) l.getEntry(), (CyviRaComparable) r.getEntry());
            }
            return 0;
        }
    }

    /**
     * Inner class that contains the entry and the query context which would have returned the entry
     */
    protected static class HeapNode {
        /**
         * The query context that contains this entry
         */
        private QueryContext context;
        /**
         * The entry for this heap node.
         */
        private Object entry;

        /**
         * Constructor
         *
         * @param context the context which contains this entry
         * @param entry the entry for the heap node
         */
        HeapNode(QueryContext context, Object entry) {
            this.context = context;
            this.entry = entry;
        }

        /**
         * Gets the entry.
         *
         * @return entry
         */
        public Object getEntry() {
            return entry;
        }

        /**
         * Gets the context.
         *
         * @return context
         */
        public QueryContext getContext() {
            return context;
        }
    }
}
