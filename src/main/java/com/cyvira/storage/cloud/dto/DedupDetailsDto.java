/*
 * Holds a provider's deduplication settings. There is a numeric default chunk size, and there are
 * read and write buffer ranges kept as strings. Nothing here parses or checks those strings, so
 * their format is whatever the producer writes.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The output order lists the read range before the write range, which is the reverse of the order
 * the fields are declared in.
 */
@JsonPropertyOrder({"defaultDeduplicationChunkSizeMegaBytes", "deduplicationReadBufferSizeRangeMegaBytes", "deduplicationWriteBufferSizeRangeMegaBytes"})
public class DedupDetailsDto extends CyviRaResource {
    // The chunk size is a long that starts at 0. The setter stores any value unchanged, with no
    // bounds check.
    private long defaultDeduplicationChunkSizeMegaBytes = 0;
    private String deduplicationWriteBufferSizeRangeMegaBytes;
    private String deduplicationReadBufferSizeRangeMegaBytes;

    public long getDefaultDeduplicationChunkSizeMegaBytes() {
        return defaultDeduplicationChunkSizeMegaBytes;
    }

    public void setDefaultDeduplicationChunkSizeMegaBytes(long defaultDeduplicationChunkSizeMegaBytes) {
        this.defaultDeduplicationChunkSizeMegaBytes = defaultDeduplicationChunkSizeMegaBytes;
    }

    public String getDeduplicationWriteBufferSizeRangeMegaBytes() {
        return deduplicationWriteBufferSizeRangeMegaBytes;
    }

    public void setDeduplicationWriteBufferSizeRangeMegaBytes(String deduplicationWriteBufferSizeRangeMegaBytes) {
        this.deduplicationWriteBufferSizeRangeMegaBytes = deduplicationWriteBufferSizeRangeMegaBytes;
    }

    public String getDeduplicationReadBufferSizeRangeMegaBytes() {
        return deduplicationReadBufferSizeRangeMegaBytes;
    }

    public void setDeduplicationReadBufferSizeRangeMegaBytes(String deduplicationReadBufferSizeRangeMegaBytes) {
        this.deduplicationReadBufferSizeRangeMegaBytes = deduplicationReadBufferSizeRangeMegaBytes;
    }
}
