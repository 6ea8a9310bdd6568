/*
 * Checks that closing a FullyCachedAssetIterator alters neither the list it was built from nor the
 * page getNext returned, by comparing both with a copy taken before the iterator existed.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.assetservice.providers.mssql.dto.SqlInstanceDto;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The SQL Server related-assets iterator, which pages through a list held in memory.
 */
public class FullyCachedAssetIteratorTest {

    @Test
    public void closingTheIteratorLeavesTheGivenListAndTheReturnedPageAsTheyWere() {
        List<CyviRaResource> assets = new ArrayList<>(Arrays.asList(new SqlInstanceDto(), new SqlInstanceDto()));
        // The copy is separate, so a change made through the iterator to the shared list can't
        // also change the value it is compared with.
        List<CyviRaResource> expected = new ArrayList<>(assets);
        FullyCachedAssetIterator iterator = new FullyCachedAssetIterator(assets);
        // Asking for 2 takes both elements, so the page covers the whole list.
        List<CyviRaResource> page = iterator.getNext(2);
        iterator.close();
        Assert.assertEquals(expected, assets);
        Assert.assertEquals(expected, page);
    }
}
