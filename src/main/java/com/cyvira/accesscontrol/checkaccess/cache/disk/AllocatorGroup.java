/*
 * Bundles five block allocators, one each for metadata records, managed objects, int-to-int tree
 * nodes, access definition count tree nodes and segment follow tree nodes. The references are
 * final and the getters return the same instances, so every caller holding the group shares the
 * same allocators and their stored data.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

/**
 * The {@code AllocatorGroup} is a simple container for a group of block allocators.
 */
public class AllocatorGroup {
    private final BlockAllocator<Metadata> metadataRecords;
    private final BlockAllocator<ManagedObject> managedObjects;
    private final BlockAllocator<IntIntTreeNode> intInt;
    private final BlockAllocator<AccessDefinitionCountTreeNode> adCounts;
    private final BlockAllocator<SegmentFollowTreeNode> segmentNodes;

    public AllocatorGroup(
            BlockAllocator<Metadata> metadataRecords,
            BlockAllocator<ManagedObject> managedObjects,
            BlockAllocator<IntIntTreeNode> intInt,
            BlockAllocator<AccessDefinitionCountTreeNode> adCounts,
            BlockAllocator<SegmentFollowTreeNode> segmentNodes) {
        this.metadataRecords = metadataRecords;
        this.managedObjects = managedObjects;
        this.intInt = intInt;
        this.adCounts = adCounts;
        this.segmentNodes = segmentNodes;
    }

    public BlockAllocator<Metadata> getMetadata() {
        return metadataRecords;
    }

    public BlockAllocator<ManagedObject> getManagedObjects() {
        return managedObjects;
    }

    public BlockAllocator<IntIntTreeNode> getIntIntNodes() {
        return intInt;
    }

    public BlockAllocator<AccessDefinitionCountTreeNode> getAdCounts() {
        return adCounts;
    }

    public BlockAllocator<SegmentFollowTreeNode> getSegmentNodes() {
        return segmentNodes;
    }

    @Override
    public String toString() {
        // Uses %n, the platform line separator, to print each allocator on its own labelled line.
        return String.format("meta: %s%nmo: %s%nintint: %s%nadcount: %s%nseg: %s",
                metadataRecords,
                managedObjects,
                intInt,
                adCounts,
                segmentNodes);
    }
}
