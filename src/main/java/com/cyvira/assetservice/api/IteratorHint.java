package com.cyvira.assetservice.api;

/**
 * Represents various hints to the client-side {@link NbQuery#getResultIterator(IteratorHint) result
 * iterator} implementation to assist in retrieving data from the server. Currently used to
 * help the result iterator client implementations setup the caches. Please refer to the individual
 * values for more explanations.
 */
public enum IteratorHint {
    /**
     * Hints the server that it will use the iterator as a forward-only cursor. That is, to just call
     * {@link NbIterableResults#hasNext() hasNext} and {@link NbIterableResults#getNext(int) getNext}, which does not
     * require random access into the underlying list of resources and hence, the cache in the client can be committed
     * just-in-time.
     * <p>
     * The primary benefit of doing so is that the client does not need to know how many resources the query
     * will yield since all it will be doing is to grab the next however much elements from the cache,
     * while fetching more from the server just-in-time. This is not to say the implementation cannot
     * choose to use any other caching mechanism. If a mechanism is used that involves using a more
     * heap-intensive storage strategy (such as an in-memory list), the primary benefit of not knowing the
     * size of the resource list is lost.
     *
     * @see NbIterableResults#hasNext()
     * @see NbIterableResults#getNext(int)
     */
    FORWARD_ONLY,
    /**
     * Default hint that relays to client to use default caching mechanism that requires to know the size of
     * the resource list ahead of time to allocate enough buffer to store them. This hint also allows for
     * random access within the list.
     */
    RANDOM_ACCESS;
}
