/*
 * Holds one resolved request for a cursor-paged list: the trimmed after and before cursors, their
 * decoded key lists, the page size and a sort that ends either in a property the cursorable type
 * reports as unique or in its default unique property. Instances are created only through the
 * nested Builder, which normalizes the sort, decodes the cursors against it and validates the
 * size, or are copied with a new size through the protected constructor. The is* methods classify
 * a request by which decoded keys are present.
 */
package com.cyvira.nbpagination.cursor;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbpagination.PaginationConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.domain.Sort;

/**
 * This class is used to mark initial or ongoing pagination, with after and/or before cursors.
 *
 */
public class CursorPageRequest {

    /**
     * Decoded key values, one per sort order, kept next to the cursor text they came from; null
     * means that bound is absent.
     */
    private List<Object> after;
    private String afterCursor;
    private List<Object> before;
    private String beforeCursor;
    private int size;
    private Sort sort;

    private CursorPageRequest(List<Object> after, String afterCursor, List<Object> before, String beforeCursor, int size, Sort sort) {
        this.after = after;
        this.afterCursor = afterCursor;
        this.before = before;
        this.beforeCursor = beforeCursor;
        this.size = size;
        this.sort = sort;
    }

    /**
     * This constructor is used to make a buffered page request in {@link BufferedCursorPageRequest}
     */
    protected CursorPageRequest(CursorPageRequest anotherRequest, int size) {
        this.after = anotherRequest.after;
        this.afterCursor = anotherRequest.afterCursor;
        this.before = anotherRequest.before;
        this.beforeCursor = anotherRequest.beforeCursor;
        // Only the size differs from the source request; the key lists and the sort object are
        // shared, not copied.
        this.size = size;
        this.sort = anotherRequest.sort;
    }

    public Optional<String> getAfterCursor() {
        return Optional.ofNullable(this.afterCursor);
    }

    public Optional<String> getBeforeCursor() {
        return Optional.ofNullable(this.beforeCursor);
    }

    public Optional<List<Object>> getAfter() {
        return Optional.ofNullable(this.after);
    }

    public Optional<List<Object>> getBefore() {
        return Optional.ofNullable(this.before);
    }

    public int getSize() {
        return this.size;
    }

    public Sort getSort() {
        return this.sort;
    }

    /**
     * These checks read the decoded keys, not the cursor strings; build() sets each key together
     * with its string, so the two agree.
     */
    public boolean isOnlyAfter() {
        return after != null && before == null;
    }

    public boolean isOnlyBefore() {
        return after == null && before != null;
    }

    public boolean isBeforeAndAfter() {
        return after != null && before != null;
    }

    @Override
    public String toString() {
        // Prints only the decoded keys and the size, leaving out the cursor strings and the sort.
        return "CursorPageRequest{" +
                "after=" + after +
                ", before=" + before +
                ", size=" + size +
                '}';
    }

    /**
     * A {@link CursorPageRequest} can only be contructed using {@link CursorPageRequest.Builder}
     * <p>
     * It can be configured with a maximum size and a default size.
     * The values constructed into this class cannot be changed.
     *
     */
    public static class Builder {
        /**
         * Defaults from PaginationConstants apply unless overridden; maxSize caps explicit sizes
         * and is also the size used when both cursors are given without one.
         */
        private int maxSize = PaginationConstants.NB_MAX_PAGE_SIZE;
        private int defaultSize = PaginationConstants.DEFAULT_PAGE_LIMIT;
        private CursorableType<?> cursorableType;
        private CursorDecoder cursorDecoder;

        private String after;
        private String before;
        private Integer size;
        private Sort sort;

        public Builder maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder defaultSize(int defaultSize) {
            this.defaultSize = defaultSize;
            return this;
        }

        public Builder cursorableType(CursorableType<?> cursorableType) {
            this.cursorableType = cursorableType;
            // A decoder set earlier is kept, while a later cursorDecoder() call replaces this
            // default Base64 one.
            if (this.cursorDecoder == null) {
                this.cursorDecoder = new Base64CursorDecoder(cursorableType);
            }
            return this;
        }

        public Builder cursorDecoder(CursorDecoder cursorDecoder) {
            this.cursorDecoder = cursorDecoder;
            return this;
        }

        public Builder after(String after) {
            this.after = after;
            return this;
        }

        public Builder before(String before) {
            this.before = before;
            return this;
        }

        public Builder size(Integer size) {
            this.size = size;
            return this;
        }

        public Builder sort(Sort sort) {
            this.sort = sort;
            return this;
        }

        /**
         * build() writes the normalized sort, the trimmed cursors and the chosen size back into
         * this builder's fields, so a second build() treats a defaulted size as explicit and
         * validates it.
         */
        public CursorPageRequest build() throws InvalidInputException {
            if (cursorableType == null) {
                throw new IllegalArgumentException("Cursorable type is required");
            }
            // The sort is normalized before decoding because cursors hold one segment per
            // normalized order; for example, a client sort on a non-unique name becomes name then
            // the default unique property, so an after cursor needs two segments.
            sort = getUniqueSort(sort);
            List<Object> afterKey = null;
            List<Object> beforeKey = null;

            if (after != null) {
                after = after.trim();
                // A whitespace-only cursor is treated as absent rather than as malformed.
                if (after.isEmpty()) {
                    after = null;
                } else {
                    try {
                        afterKey = cursorDecoder.decode(after, sort);
                    } catch (IllegalArgumentException e) {
                        // Every decoder failure is reported as a localized invalid-input error
                        // that names which cursor was bad, without the underlying detail.
                        throw new InvalidInputException(new LocalizableMessage("nbpagination.error.after.Invalid"));
                    }
                }
            }
            if (before != null) {
                before = before.trim();
                if (before.isEmpty()) {
                    before = null;
                } else {
                    try {
                        beforeKey = cursorDecoder.decode(before, sort);
                    } catch (IllegalArgumentException e) {
                        throw new InvalidInputException(new LocalizableMessage("nbpagination.error.before.Invalid"));
                    }
                }
            }

            if (size == null) {
                // With both bounds given and no size, the caller gets up to maxSize items between
                // them; otherwise defaultSize is used.
                if (beforeKey != null && afterKey != null) {
                    // if users are asking both after and before, they want all data in between both parameters
                    size = maxSize;
                } else {
                    size = defaultSize;
                }
            } else {
                // An explicit size must lie between 1 and maxSize; with maxSize 100, a size of 0
                // is too small, 101 is too big and 100 is accepted.
                if (size <= 0) {
                    throw new InvalidInputException(new LocalizableMessage("nbpagination.error.limit.LimitTooSmall"));
                }
                if (size > maxSize) {
                    throw new InvalidInputException(new LocalizableMessage("nbpagination.error.limit.LimitTooBig"));
                }
            }
            return new CursorPageRequest(afterKey, after, beforeKey, before, size, sort);
        }

        /**
         * Normalizes the requested sort so it fully orders the rows, which lets cursors move
         * forwards and backwards without skipping or repeating ties.
         */
        private Sort getUniqueSort(Sort sort) throws InvalidInputException {
            if (sort == null) {
                return Sort.by(Sort.Order.asc(cursorableType.getDefaultUniqueProperty()));
            }

            boolean sortUnique = false;
            List<Sort.Order> sortList = new ArrayList<>();
            Set<String> sortedProperties = new HashSet<>();
            for (Sort.Order so : sort) {
                // Only the first order for a property is kept, so name ascending followed by name
                // descending reduces to name ascending.
                if (sortedProperties.contains(so.getProperty())) {
                    continue;
                }
                sortedProperties.add(so.getProperty());
                sortList.add(so);
                try {
                    // Orders after the first unique property are dropped because it already breaks
                    // every tie; for example, name, id, email with id unique becomes name, id.
                    if (cursorableType.isUnique(so.getProperty())) {
                        sortUnique = true;
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    // isUnique signals an unknown property with IllegalArgumentException, which
                    // becomes a localized not-sortable error naming that property.
                    throw new InvalidInputException(new LocalizableMessage("nbpagination.error.sort.PropertyNotSortable", new String[] { so.getProperty() }));
                }
            }

            // For example, name descending alone becomes name descending then the default unique
            // property ascending.
            if (!sortUnique) {
                // added a fallback sort order to ensure that forwards/backwards covers all results
                sortList.add(Sort.Order.asc(cursorableType.getDefaultUniqueProperty()));
            }

            return Sort.by(sortList);
        }
    }
}
