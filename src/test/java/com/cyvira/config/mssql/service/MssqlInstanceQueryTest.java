/*
 * Checks how the MSSQL instance service turns a filter string into a where clause and a parameter
 * list, and how sort strings are rewritten and validated. setUp injects a dao subclass by
 * reflection into the service's private dao field; it records each where clause and parameter list
 * and returns an empty page, so the tests read the last recorded entry instead of results. Sort
 * checks call SortUtils directly.
 */
package com.cyvira.config.mssql.service;

import com.cyvira.config.mssql.dao.MSSQLInstanceDao;
import com.cyvira.config.mssql.model.MssqlInstance;
import com.cyvira.config.mssql.util.MssqlConstants;
import com.cyvira.config.mssql.util.SortUtils;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;

/**
 * The SQL Server instance list's query rules: an OData filter on the derived state becomes a
 * condition on the registration time and ignoreUntil columns, and the sort fields state and the
 * nested group name are rewritten to real columns before being checked against the allowed set.
 */
public class MssqlInstanceQueryTest {

    /**
     * JUnit 4 builds a new instance per test method, so the service and the capture lists start
     * fresh for every test.
     */
    private final MSSQLInstanceService service = new MSSQLInstanceService();
    private final List<String> whereClauses = new ArrayList<>();
    private final List<List<Object>> parameters = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MSSQLInstanceDao dao = new MSSQLInstanceDao() {
            @Override
            public Page<MssqlInstance> fetchMssqlInstances(String whereClause, List<Object> parameterList,
                    LimitOffsetPageRequest pageRequest) {
                whereClauses.add(whereClause);
                parameters.add(parameterList);
                return new PageImpl<>(Collections.emptyList());
            }
        };
        // The field is found by the name dao; renaming it makes getDeclaredField throw
        // NoSuchFieldException in setUp.
        Field field = MSSQLInstanceService.class.getDeclaredField("dao");
        field.setAccessible(true);
        field.set(service, dao);
    }

    /**
     * Limit 10, offset 0; the page is discarded and the last captured where clause is returned.
     */
    private String where(String filter) throws InvalidInputException {
        service.fetchAllInstances(filter, LimitOffsetPageRequest.makeValid(10, 0));
        return whereClauses.get(whereClauses.size() - 1);
    }

    @Test
    public void stateFilterBecomesRegistrationAndIgnoreUntilCondition() throws InvalidInputException {
        Assert.assertEquals("(RegisteredDateTime != 0 and ignoreUntil = 0)", where("state eq 'ACTIVE'"));
        // ne gives the negation of the ACTIVE condition, with = and != swapped and and turned into
        // or.
        Assert.assertEquals("(RegisteredDateTime = 0 or ignoreUntil != 0)", where("state ne 'ACTIVE'"));
        Assert.assertEquals("(RegisteredDateTime != 0 and ignoreUntil != 0)", where("state eq 'INACTIVE'"));
        // The state term becomes a literal condition, while instanceName becomes a placeholder
        // whose value inst1 lands in the parameter list; the two terms are joined with an
        // upper-case AND, each in its own parentheses.
        Assert.assertEquals("(RegisteredDateTime = 0) AND (instanceName = ?)", where("state eq 'UNREGISTERED' and instanceName eq 'inst1'"));
        Assert.assertEquals(Collections.singletonList("inst1"), parameters.get(parameters.size() - 1));
        // A blank filter gives a null where clause, not an empty string.
        Assert.assertNull(where("  "));
    }

    @Test
    public void stateSearchMatchesEveryStateNameOrNone() throws InvalidInputException {
        // State names are matched ignoring case, and the condition of each matching state is ORed
        // in: active matches ACTIVE and INACTIVE, UN only UNREGISTERED, and no match gives the
        // false condition 1 = 0.
        Assert.assertEquals("((RegisteredDateTime != 0 and ignoreUntil = 0) or (RegisteredDateTime != 0 and ignoreUntil != 0))",
                where("contains(state,'active')"));
        Assert.assertEquals("((RegisteredDateTime = 0))", where("startswith(state,'UN')"));
        Assert.assertEquals("(1 = 0)", where("endswith(state,'XYZ')"));
    }

    @Test
    public void derivedSortFieldsAreRewrittenThenChecked() throws InvalidInputException {
        // state becomes registeredTimeUTC in the requested direction followed by ignoreUntil in
        // the opposite one, and the group field loses its mssqlInstanceGroup. prefix; other fields
        // such as id pass unchanged in place.
        String sort = SortUtils.transformSortByStateAndSortByInstanceGroup("-state,mssqlInstanceGroup.instanceGroupName,id");
        Assert.assertEquals("registeredTimeUTC,-ignoreUntil,instanceGroupName,id", sort);
        Assert.assertEquals("-registeredTimeUTC,ignoreUntil,-instanceGroupName",
                SortUtils.transformSortByStateAndSortByInstanceGroup("state,-mssqlInstanceGroup.instanceGroupName"));
        // Validation passing without an exception is the check here.
        SortUtils.validateSortFields(LimitOffsetPageRequest.makeValid(10, 0, JSONAPIParameterParser.parseSort(sort)),
                MssqlConstants.INSTANCE_SORT_FIELDS);

        try {
            // One unknown field among valid ones is enough for the exception.
            SortUtils.validateSortFields(LimitOffsetPageRequest.makeValid(10, 0, JSONAPIParameterParser.parseSort("id,-bogus")),
                    MssqlConstants.INSTANCE_SORT_FIELDS);
            Assert.fail("unknown sort field was accepted");
        } catch (InvalidInputException expected) {
            Assert.assertEquals(8961, expected.getErrorCode());
        }
    }
}
