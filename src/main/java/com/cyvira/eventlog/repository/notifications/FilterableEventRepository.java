package com.cyvira.eventlog.repository.notifications;

import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Repository that can find entities by paging parameters and a handwritten where clause.
 */
@NoRepositoryBean
public interface FilterableEventRepository<T, I extends Serializable> extends NBRepository<T, I> {

    /**
     * Find all entities by spring data page request and a filter statement
     * which is passed to the query builder to formulate the query.
     *
     * @param whereFragment the where clause of the query
     * @param parameters the values bound to the where clause
     * @param pageRequest {@link LimitOffsetPageRequest}
     * @return A {@link Page} with the paging metadata and the actual items.
     */
    @Override
    Page<T> findAllWhere(String whereFragment, List parameters, LimitOffsetPageRequest pageRequest);
}
