/*
 * Builds a JSON:API collection document from one cursor page. The page's items become the document
 * data, and the limit, cursors, total and truncation flag go into meta under "pagination".
 * UriPathBuilder builds the first, self, next and prev links, each carrying the page size, the
 * given filter and the request's sort, so following a link keeps the same ordering.
 */
package com.cyvira.nbpagination.cursor;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.nbpagination.UriPathBuilder;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CursorPageWrapper<T> extends NBJSONCollectionDocumentWrapper<List<T>> {

	/**
	 * Private, so instances come only from the of factories, which assemble the links and meta
	 * first.
	 */
	private CursorPageWrapper(List<T> items, Map<String, Link> links, Map<String, Object> meta) {
		super(items);
		setMeta(meta);
		setLinks(new Links(links));
	}

	public static <T> CursorPageWrapper<T> of(CursorPage<T> page, CursorPageRequest pageRequest) {
		// Delegates with a null filter.
		return of(page, pageRequest, null);
	}

	public static <T> CursorPageWrapper<T> of(CursorPage<T> page, CursorPageRequest pageRequest, String filter) {
		Map<String, Link> links = new HashMap<>();
		Map<String, Object> meta = new HashMap<>();
		Map<String, Object> pageMeta = new HashMap<>();
		pageMeta.put("limit", page.getPageSize());
		// Empty Optionals are stored as null values, so the next, prev, last and total keys are
		// always present in the pagination meta.
		pageMeta.put("next", page.getNextCursor().orElse(null));
		pageMeta.put("prev", page.getPrevCursor().orElse(null));
		pageMeta.put("last", page.getLastCursor().orElse(null));
		pageMeta.put("total", page.getTotal().orElse(null));
		// The rangeTruncated key is added only when true and is absent otherwise.
		if (page.isRangeTruncated())
			pageMeta.put("rangeTruncated", true);

		meta.put("pagination", pageMeta);

		// Set the first URI
		String firstUri = new UriPathBuilder().limit(page.getPageSize()).filter(filter).sort(pageRequest.getSort()).build();
		// The first link carries no cursor, so it restarts the listing with the same limit, filter
		// and sort.
		links.put("first", new Link(firstUri));

		// Set the self uri
		String selfUri = new UriPathBuilder().limit(page.getPageSize()).after(pageRequest.getAfterCursor().orElse(null))
				.before(pageRequest.getBeforeCursor().orElse(null)).filter(filter).sort(pageRequest.getSort()).build();
		links.put("self", new Link(selfUri));

		// A next link exists only when the page has a next cursor; it pages forward with that
		// cursor as "after".
		if (page.getNextCursor().isPresent()) {
			String nextUri = new UriPathBuilder().limit(page.getPageSize()).filter(filter).sort(pageRequest.getSort())
					.after(page.getNextCursor().get())
					.build();
			links.put("next", new Link(nextUri));
		}

		// The prev link pages backward, passing the page's prev cursor as "before".
		if (page.getPrevCursor().isPresent()) {
			String prevUri = new UriPathBuilder().limit(page.getPageSize()).filter(filter).sort(pageRequest.getSort())
					.before(page.getPrevCursor().get())
					.build();
			links.put("prev", new Link(prevUri));
		}

		return new CursorPageWrapper<>(page.getItems(), links, meta);
	}

}
