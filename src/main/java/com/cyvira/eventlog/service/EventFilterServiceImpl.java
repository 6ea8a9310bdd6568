/*
 * Turns a textual filter into a parameterized SQL where clause and asks the notification
 * repository for one page of matching rows. A blank filter skips parsing and queries with no where
 * clause and no parameters. Otherwise FilterHelper rewrites the string, the injected
 * SqlQueryFilter compiles it, extended attributes are substituted in the resulting where clause,
 * and the clause is converted to positional parameters before the repository call.
 */
package com.cyvira.eventlog.service;

import com.cyvira.eventlog.model.notifications.NotificationsEntity;
import com.cyvira.eventlog.repository.notifications.NotificationRepository;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataOperandException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * The class handles filtered event log requests
 */
@Service
public class EventFilterServiceImpl implements EventFilterService<NotificationsEntity> {

    private static ILogger logger = LoggerFactory.getLogger(EventFilterServiceImpl.class);

    private final NotificationRepository repository;

    /**
     * Compiles filter text into a SqlExpression holding a where clause and its bind parameters.
     */
    private final SqlQueryFilter queryFilter;
    
    /**
     * Created here rather than injected; it handles the rewrite before compilation and the
     * rewrites of the compiled where clause.
     */
    private final FilterHelper filterHelper;

    @Autowired
    public EventFilterServiceImpl(NotificationRepository repository, SqlQueryFilter eventQueryFilter) {
        super();
        this.repository = repository;
        this.queryFilter = eventQueryFilter;
        filterHelper = new FilterHelper();
    }

    @Override
    public Page<NotificationsEntity> findFilteredEvents(String filterStr, LimitOffsetPageRequest pageReq)
            throws NBExpressionVisitException {
        // A null page request fails here with NullPointerException before any parsing; a null
        // filter is allowed and treated like a blank one.
        Validate.notNull(pageReq);
        if (StringUtils.isBlank(filterStr)) {
            return repository.findAllWhere(null, null, pageReq);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("findFilteredEvents(): filter- " + filterStr + " pageReq- " + pageReq);
        }

        String filter;
        SqlExpression exp;
        String executableSql;
        try {
            filter = filterHelper.replaceFilterString(filterStr);
            exp = queryFilter.getFilterFor(filter);
            executableSql = filterHelper.replaceExtendedAttributesInSQLWhereClause(exp.getWhereClause());
        } catch (StackOverflowError e) {
            logger.error(e);
            // caused by excessive recursive calls to convert parse tree to SQL
            throw new InvalidODataOperandException(new LocalizableMessage("common.error.TooLarge"));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("findFilteredEvents():" +
                            "filter- " + filter +
                            " where- " + exp.getWhereClause() +
                            " executableSql- " + executableSql +
                            " params- " + exp.getParameters());
        }

        // now handle sorting and fetch results requested
        return repository.findAllWhere(FilterHelper.convertToPositionalParameterFormatIfNeeded(executableSql),
                exp.getParameters(),
                pageReq);
    }
}
