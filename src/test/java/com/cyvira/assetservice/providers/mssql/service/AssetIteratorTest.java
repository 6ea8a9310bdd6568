/*
 * Checks that an AssetIterator whose filter chain is replaced by a recording stub skips, on its
 * next read, only the distance from the start to the target of the latest absolute seek. The stub
 * records each offset that apply receives and serves nothing. Reflection sets the private
 * resourceFilter and maxResult fields before the seeks and the read.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.providers.mssql.service.filter.ResourceFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * The SQL Server asset iterator's paging: the distance a read skips is the one from where the filter chain last
 * served to the position the seeks have set.
 */
public class AssetIteratorTest {

    @Test
    public void twoForwardSeeksInARowAreBothSkippedOnTheNextRead() throws Exception {
        // Collects every offset the stub is asked to skip, in call order, so one assertion checks
        // both how many reads ran and what each skipped.
        List<Long> skipped = new ArrayList<>();
        ResourceFilter filter = new ResourceFilter() {
            @Override
            public List<CyviRaResource> apply(IteratorDirection direction, long offset, int batchSize,
                    Map<String, Object> params) {
                skipped.add(offset);
                return Collections.emptyList();
            }

            @Override
            public void reset() {
            }
        };
        AssetIterator iterator = new AssetIterator(new QueryContext());
        Field resourceFilter = AssetIterator.class.getDeclaredField("resourceFilter");
        resourceFilter.setAccessible(true);
        resourceFilter.set(iterator, filter);
        Field maxResult = AssetIterator.class.getDeclaredField("maxResult");
        maxResult.setAccessible(true);
        // The bound of 20 lies above both seek targets, 5 and 10.
        maxResult.setLong(iterator, 20);
        iterator.seek(5, SeekReference.SEEK_SET);
        // Nothing has been read yet, so the expected skip is 10. It is not 5 plus 10 = 15 or 10
        // minus 5 = 5, because the second absolute seek replaces the first target.
        iterator.seek(10, SeekReference.SEEK_SET);
        iterator.getNext(1);
        // A single recorded call with offset 10 shows the read skipped once, straight from 0 to
        // 10.
        Assert.assertEquals(Collections.singletonList(10L), skipped);
    }
}
