package com.cyvira.assetdb.asset.service;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;

import java.util.Collections;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The OData to SQL filter converter of the asset database, over the filterable members of
 * {@link AssetDto}; the asset services read it under the bean name assetDbSqlQueryFilterConverter.
 */
@Configuration
public class AssetDbQueryFilterConfiguration {

    /**
     * Spring names the bean after this method, so renaming the method breaks lookups by
     * assetDbSqlQueryFilterConverter.
     */
    @Bean
    public SqlQueryFilter assetDbSqlQueryFilterConverter() {
        return SqlQueryFilter.getAssetDbSqlQueryFilter(AssetDto.class, Collections.emptyList());
    }
}
