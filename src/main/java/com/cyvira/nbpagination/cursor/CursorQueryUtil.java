package com.cyvira.nbpagination.cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.util.Pair;

/**
 * A utility class that can convert a {@link CursorPageRequest} into a SQL query where clause.
 * 
 * @param <T>
 *            Object mapped to a database row.
 */
public class CursorQueryUtil<T> {
	private CursorableType<T> cursorableType;
	private CursorEncoder<T> cursorEncoder;

	/**
	 * Defaults to Base64CursorEncoder over the same type, so cursors decode against the same
	 * sortable fields.
	 */
	public CursorQueryUtil(CursorableType<T> cursorableType) {
		this.cursorableType = cursorableType;
		this.cursorEncoder = new Base64CursorEncoder<>(cursorableType);
	}

	public CursorQueryUtil(CursorableType<T> cursorableType, CursorEncoder<T> cursorEncoder) {
		this.cursorableType = cursorableType;
		this.cursorEncoder = cursorEncoder;
	}

	/**
	 * Create the actual where clause for a cursor.
	 * 
	 * @param pageRequest
	 *            The page request object.
	 * @param origWhere
	 *            Optional clause to prepend.
	 * @param origParams
	 *            Parameters are required if origWhere is provided and used.
	 * @return The where clause of the query, paired with the parameters for the PreparedStatement.
	 */
	public Pair<String, List<Object>> getQuery(CursorPageRequest pageRequest, String origWhere, List<Object> origParams) {
		StringBuilder where = new StringBuilder();
		List<Object> params = new ArrayList<>();
		// The caller's clause is wrapped in parentheses so an OR inside it cannot bind to the
		// cursor conditions that get ANDed after it.
		if (StringUtils.isNotBlank(origWhere)) {
			where.append("(").append(origWhere).append(")");
			params.addAll(origParams);
		}
		// Add the after cursor if it exists
		if (pageRequest.getAfter().isPresent()) {
			addCursor(where, params, pageRequest.getAfter().get(), pageRequest.getSort(), true);
		}

		// Add the before cursor if it exists
		if (pageRequest.getBefore().isPresent()) {
			addCursor(where, params, pageRequest.getBefore().get(), pageRequest.getSort(), false);
		}
		return Pair.of(where.toString(), params);
	}

	/**
	 * Get the proper sort object for a query.
	 * 
	 * @param pageRequest
	 *            The page request object containing user specified sorts.
	 * @return A sort that should be used for the actual query.
	 */
	public Sort getQuerySort(CursorPageRequest pageRequest) {
		List<Sort.Order> querySort = new ArrayList<>();
		for (Sort.Order so : pageRequest.getSort()) {
			// A before-only request is queried in reverse so the rows nearest the cursor come
			// first. getPage restores the user's order afterwards.
			Sort.Order newSo = reverseQuery(pageRequest)
					? new Sort.Order(so.isAscending() ? Sort.Direction.DESC : Sort.Direction.ASC, so.getProperty())
					: so;

			// Nulls sort lowest, matching addCursor, which treats null as below any value: first
			// when ascending, last when descending.
			newSo = newSo.isAscending() ? newSo.nullsFirst() : newSo.nullsLast();
			querySort.add(newSo);
		}
		return Sort.by(querySort);
	}

	/**
	 * Get a page that was queried in the correct order but trimmed.
	 * 
	 * @param pageRequest
	 *            The original page request.
	 * @param items
	 *            The list of items that was queried (including the additional item used to determine if there is a next
	 *            page).
	 * @return CursorPage of the query.
	 */
	public CursorPage<T> getPage(CursorPageRequest pageRequest, List<T> items) {
		String nextCursor = null;
		String prevCursor = null;
		boolean rangeTruncated = false;

		// An empty result leaves both cursors null, so the page has no next or prev link.
		if (!items.isEmpty()) {
			prevCursor = cursorEncoder.encode(items.get(0), pageRequest.getSort());
			if (pageRequest.getBefore().isPresent() && pageRequest.getAfter().isPresent()) {
				// Between query: both an after and a before cursor were given
				if (items.size() > pageRequest.getSize()) {
					rangeTruncated = true;
					// go ahead and trim the results in this case
					items = items.subList(0, pageRequest.getSize());
				}
				// the next cursor is always set to the last returned item
				nextCursor = cursorEncoder.encode(items.get(items.size() - 1), pageRequest.getSort());
			} else {
				// The query fetches size + 1 rows. The extra row only signals that a next page
				// exists and is never returned.
				if (items.size() > pageRequest.getSize()) {
					// there are more items in the forward direction
					// trim the extra entry used to check for it
					items = items.subList(0, pageRequest.getSize());
					// There is a next cursor, set the next cursor
					nextCursor = cursorEncoder.encode(items.get(items.size() - 1), pageRequest.getSort());
				} else {
					// There is not a next cursor because there was not an +1 item returned
					nextCursor = null;
				}

				// Before-only pages come back in reversed order: the first row is nearest the
				// cursor. Swapping the cursors and reversing the list restores the user's view.
				// The forward-looking next cursor becomes the prev cursor.
				if (pageRequest.getBefore().isPresent()) {
					// swap the values
					String tmp = nextCursor;
					nextCursor = prevCursor;
					prevCursor = tmp;
					// reverse the returned results, it's put in the order of the original query, not
					// the order the user expects
					Collections.reverse(items);
				} else if (!pageRequest.getAfter().isPresent()) {
					// This is the first page, so there is no previous cursor
					prevCursor = null;
				}
			}
		}
		return new SimpleCursorPage<>(nextCursor, prevCursor, pageRequest.getSize(), items, rangeTruncated);
	}

	/**
	 * Add a cursor to the where clause.
	 * 
	 * @param where
	 *            The where clause to append to.
	 * @param params
	 *            The parameters to append to.
	 * @param compositeKey
	 *            The key values of the cursor to add.
	 * @param sort
	 *            The sort of the cursor.
	 * @param after
	 *            Indicates to add an after clause if true otherwise before.
	 */
	private void addCursor(StringBuilder where, List<Object> params, List<Object> compositeKey, Sort sort, boolean after) {
		// Keyset condition built as an OR of prefixes. For sort (a, b) after (1, 2): (a > ?0) OR
		// (a = ?0 AND b > ?1).
		List<Sort.Order> sortList = StreamSupport.stream(sort.spliterator(), false).collect(Collectors.toList());
		if (!where.toString().isEmpty()) {
			where.append(" AND ");
		}

		// Used to store a mapping of non-null columns to their parameter index
		Map<Integer, Integer> paramIndexMap = new HashMap<>();
		// Fill the map and paramList
		for (int i = 0; i < compositeKey.size(); ++i) {
			Object keyPart = compositeKey.get(i);

			if (keyPart != null) {
				paramIndexMap.put(i, params.size());
				params.add(keyPart);
			}
		}

		where.append("(");
		boolean first = true; // prevent appending with "OR" on first condition
		for (int i = 0; i < sortList.size(); ++i) { // one condition per sort column, from the most significant

			Integer iParamIndex = paramIndexMap.get(i);
			String property = sortList.get(i).getProperty();
			// Ascending after and descending before both need ">". The other two cases need "<".
			String comparisonOperator = ((after && sortList.get(i).isAscending()) || (!after && sortList.get(i).isDescending()))
					? ">" : "<";

			// If this is null, then there's no parameter to compare to. That means if we're
			// trying to get values less than that, we can skip it because there's no feasible < NULL value
			if (iParamIndex == null && "<".equals(comparisonOperator))
				continue;

			// append OR (if not first condition)
			if (!first) {
				where.append(" OR (");
			} else {
				where.append("(");
				first = false;
			}

			// add comparisons for anything more significant
			for (int j = 0; j < i; ++j) {
				Integer jParamIndex = paramIndexMap.get(j);
				// if column j is null, then just check nullability
				if (jParamIndex == null) {
					where.append(sortList.get(j)
							.getProperty())
							.append(" IS NULL AND ");
				} else {
					where.append(sortList.get(j)
							.getProperty())
							.append(" = ?")
							.append(jParamIndex)
							.append(" AND ");
				}
			}

			// if the key part is null, any non-null value of this column comes after it
			if (iParamIndex == null) {
				where.append(property)
						.append(" IS NOT NULL)");
			} else if (cursorableType.isNullable(property) && "<".equals(comparisonOperator)) {
				// if the column is nullable and the operator is going to be <, null values
				// also satisfy the comparison
				where.append("(");
				where.append(property)
						.append(" ")
						.append(comparisonOperator)
						.append(" ?")
						.append(iParamIndex);
				// add on the null check, which will make the whole parenthesis true if correct
				where.append(" OR ")
						.append(property)
						.append(" IS NULL");
				// close the check
				where.append("))");
			} else { // make the comparison
				where.append(property)
						.append(" ")
						.append(comparisonOperator)
						.append(" ?")
						.append(iParamIndex)
						.append(")");
			}
		}
		// no feasible condition was added, so no row lies beyond the cursor
		if (first) {
			where.append("1 = 0");
		}
		where.append(")");
	}

	/**
	 * Does the query get executed in reverse?
	 * 
	 * @param pageRequest
	 *            The page request object.
	 * @return True if the query is actually being executed in the opposite direction.
	 */
	private boolean reverseQuery(CursorPageRequest pageRequest) {
		// A request with both cursors runs forward.
		return pageRequest.getBefore().isPresent() && !pageRequest.getAfter().isPresent();
	}
}
