/*
 * Checks the translator in stages. An OData filter is rewritten for the filter parser. The
 * parser's SQL where clause is rewritten to JPA paths on the ast alias. Join clauses are read off
 * that JPA text. A sort request is rewritten, with the joins it needs appended to the caller's
 * list. That list is shared between the test and translateSortRequest, and its order after the
 * call is what the test checks.
 */
package com.cyvira.assetdb.asset.service;

import com.cyvira.assetdb.asset.dao.JoinClause;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.data.domain.Sort;

/**
 * The asset list filter and sort translation: OData on extended attributes and subscriptions rewritten
 * for the filter parser, the parser's SQL rewritten to JPA paths, and the joins both need.
 */
public class AssetTranslatorUtilTest {

    /**
     * Constructed directly, so each test calls it without any setup.
     */
    private final AssetTranslatorUtil translator = new AssetTranslatorUtil();

    @Test
    public void extendedAttributeFiltersBecomeKeyAndValueComparisons() {
        // A tolower around a path ends up around the value side only, and the doubled quote in
        // 'li''nux' survives as the OData escape.
        Assert.assertEquals(
                "(extendedAttributesKey eq 'color' and extendedAttributesValue eq 'red') and "
                        + "(extendedAttributesKey eq 'os' and tolower(extendedAttributesValue) ne 'li''nux')",
                translator.translateFilterStringForNBFilter(
                        "extendedAttributes/color eq 'red' and tolower(extendedAttributes/os) ne 'li''nux'"));
        // A "$" in a value is copied as text, not read as a group reference.
        Assert.assertEquals("((extendedAttributesKey eq 'path') and contains(extendedAttributesValue,'a$1'))",
                translator.translateFilterStringForNBFilter("contains(extendedAttributes/path,'a$1')"));
    }

    @Test
    public void subscriptionLambdasLoseTheirWrapperOnlyWhenTheVariableMatches() {
        // The wrapper is stripped for both lambdas, the one declaring s and the one declaring x,
        // so the variable name need not be s.
        Assert.assertEquals("(sloId eq 'gold') and (startswith(sloName,'Pl'))",
                translator.translateFilterStringForNBFilter(
                        "assetSubscriptions/any(s: s/sloId eq 'gold') and assetSubscriptions/any(x: startswith(x/sloName, 'Pl'))"));
        // Here the path uses t while the lambda declares s, so the text comes back unchanged
        // rather than half rewritten.
        String otherVariable = "assetSubscriptions/any(s: t/sloId eq 'gold')";
        Assert.assertEquals(otherVariable, translator.translateFilterStringForNBFilter(otherVariable));
    }

    @Test
    public void parsedFilterBecomesJpaPathsWithTheJoinsTheyNeed() throws Exception {
        // The parser is built for the AssetDto fields with an empty second list, and its where
        // clause is the input translateSQLWhereClauseToJPA expects.
        SqlQueryFilter sqlFilter = SqlQueryFilter.getAssetDbSqlQueryFilter(AssetDto.class, Collections.emptyList());
        SqlExpression sql = sqlFilter.getFilterFor(translator.translateFilterStringForNBFilter(
                "workloadType eq 'VMware' and extendedAttributes/color eq 'red' and id eq 'a1'"));

        String jpa = translator.translateSQLWhereClauseToJPA(sql.getWhereClause());

        // workloadType maps to a path through assetType, which is why the join check below expects
        // AssetType before WorkloadType.
        Assert.assertTrue(jpa, jpa.contains("ast.assetType.workloadType.workloadName = ?"));
        Assert.assertTrue(jpa, jpa.contains("(ast.id = ?)"));
        // The key and value comparison becomes a subquery on searchAttributes, so each extended
        // attribute filter adds two bind parameters, key then value.
        Assert.assertTrue(jpa, jpa.contains(
                "(ast.assetId IN (SELECT sa.asset.assetId from ast.searchAttributes sa WHERE ((sa.key = ?) AND (sa.value = ?))))"));
        Assert.assertFalse(jpa, jpa.contains("extendedAttributes"));
        // Parameters follow the filter from left to right: VMware, then color and red from the
        // subquery, then a1.
        Assert.assertEquals(Arrays.asList("VMware", "color", "red", "a1"), sql.getParameters());

        List<JoinClause> joins = translator.findJoinClausesInSQLWhereClause(jpa);
        // Only the assetType paths yield joins here, while ast.id and the searchAttributes
        // subquery add none.
        Assert.assertEquals(Arrays.asList("AssetType", "WorkloadType"), entityNames(joins));
        // AssetType is joined once even when both type paths are filtered on.
        Assert.assertEquals(Arrays.asList("AssetType", "WorkloadType", "AssetSubscriptions"), entityNames(translator.findJoinClausesInSQLWhereClause(
                translator.translateSQLWhereClauseToJPA("(assetType = ?) AND (workloadType = ?) AND (sloName = ?)"))));
    }

    @Test
    public void sortsOnExtendedAttributesAndRelatedTablesAddTheirJoins() throws InvalidInputException {
        // The second argument, 20, is the offset checked below, and the four orders cover an
        // extended attribute, two related tables and a plain column.
        LimitOffsetPageRequest request = new LimitOffsetPageRequest(10, 20,
                Sort.by(Sort.Order.desc("extendedAttributes/size"), Sort.Order.asc("assetLastBackupStatuses.time"),
                        Sort.Order.asc("assetSubscriptions.sloName"), Sort.Order.asc("displayName")));
        // The raw sort text is set separately and must come through the translation untouched, as
        // checked below.
        request.setSortByFields("-extendedAttributes/size,assetLastBackupStatuses.time");
        // Starts with an AssetSubscriptions join, so the sort on assetSubscriptions.sloName adds
        // no second one.
        List<JoinClause> joins = new ArrayList<>(Collections.singletonList(new JoinClause("AssetSubscriptions")));

        LimitOffsetPageRequest translated = translator.translateSortRequest(request, joins);

        // Only the extended attribute order changes, to searchAttributes.value with its descending
        // direction kept, and the other three pass through as they are.
        Assert.assertEquals(Sort.by(Sort.Order.desc("searchAttributes.value"), Sort.Order.asc("assetLastBackupStatuses.time"),
                Sort.Order.asc("assetSubscriptions.sloName"), Sort.Order.asc("displayName")), translated.getSort());
        Assert.assertEquals(20, translated.getOffset());
        Assert.assertEquals("-extendedAttributes/size,assetLastBackupStatuses.time", translated.getSortByFields());
        // New joins follow the existing one in sort order: SearchAttributes for size, then
        // AssetLastBackupStatuses.
        Assert.assertEquals(Arrays.asList("AssetSubscriptions", "SearchAttributes", "AssetLastBackupStatuses"), entityNames(joins));
        // The search attribute join is limited to the sorted key, which is bound as a parameter,
        // here size.
        Assert.assertEquals("searchAttributes.key = ?", joins.get(1).getJoinPredicate().get());
        Assert.assertEquals(Collections.singletonList("size"), joins.get(1).getJoinPredicateParameters());
    }

    @Test(expected = InvalidInputException.class)
    public void sortOnExtendedAttributeWithoutAUsableKeyIsRejected() throws InvalidInputException {
        // Same form as the accepted size sort but with key Size, and translateSortRequest throws
        // instead of returning a request.
        translator.translateSortRequest(new LimitOffsetPageRequest(10, 0, Sort.by("extendedAttributes/Size")), new ArrayList<>());
    }

    /**
     * Reduces joins to their entity names in list order, so the assertions check both which joins
     * exist and their order.
     */
    private static List<String> entityNames(List<JoinClause> joins) {
        List<String> names = new ArrayList<>();
        for (JoinClause join : joins) {
            names.add(join.getJoinEntity());
        }
        return names;
    }
}
