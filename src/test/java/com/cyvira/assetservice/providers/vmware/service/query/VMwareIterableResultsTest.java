package com.cyvira.assetservice.providers.vmware.service.query;

import com.cyvira.assetservice.api.SeekReference;

import org.junit.Assert;
import org.junit.Test;

/**
 * The position of the iterator over the results of a VMware query.
 */
public class VMwareIterableResultsTest {

    @Test
    public void aSeekFromTheEndStepsBackFromTheResultCount() {
        VMwareQuery tenResults = new VMwareQuery(null) {
            @Override
            public Long getQueryCount() {
                return 10L;
            }
        };
        Assert.assertEquals(7, new VMwareIterableResults(tenResults).seek(3, SeekReference.SEEK_END));
    }
}
