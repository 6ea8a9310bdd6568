package com.cyvira.accesscontrol.checkaccess.cache.disk;

/**
 * Base class to be used to provide specific node type operation
 * implementation.
 */
public abstract class TreeNodeAccessor<Key, Value, E extends BlockAllocator.Element<E>> {

    /**
     * Shared with subclasses, whose accessors read and write node fields at offsets inside this
     * allocator.
     */
    protected final BlockAllocator<E> allocator;

    /**
     * Create the node operation manager.
     *
     * @param allocator The allocator.
     */
    public TreeNodeAccessor(BlockAllocator<E> allocator) {
        this.allocator = allocator;
    }

    /**
     * Get the node's color
     *
     * @param nodeOffset The node offset.
     * @return The node's color or black if the node is nil
     */
    public abstract TreeNodeColor getColor(int nodeOffset);

    /**
     * Get the node's type
     *
     * @param nodeOffset The node offset.
     * @return The node type.
     */
    public abstract TreeNodeType getType(int nodeOffset);

    /**
     * Get a node's left child.
     *
     * @param nodeOffset The node offset.
     * @return The node's left child or nil if the node is nilLeaf
     */
    public abstract int getLeft(int nodeOffset);

    /**
     * Get a node's right child.
     *
     * @param nodeOffset The node offset.
     * @return The node's right child or nil if the node is nilLeaf
     */
    public abstract int getRight(int nodeOffset);

    /**
     * Get a node's key.
     *
     * @param nodeOffset The node offset.
     * @return The node's key.
     */
    public abstract Key getKey(int nodeOffset);

    /**
     * Get a node's value
     *
     * @param nodeOffset The node offset.
     * @return The node's value.
     */
    public abstract Value getValue(int nodeOffset);

    /**
     * Determine if @value is considered zero or empty.
     * @param value the value
     * @return true if the provided value is functionally zero.
     */
    public abstract boolean isZeroValue(Value value);

    /**
     * Update the nodes color.
     *
     * @param nodeOffset The node offset.
     * @param color The node new color.
     */
    public abstract void setColor(int nodeOffset, TreeNodeColor color);

    /**
     * Update a node's type
     *
     * @param nodeOffset The node offset.
     * @param type The node's new type.
     */
    public abstract void setType(int nodeOffset, TreeNodeType type);

    /**
     * Set a node's left child.
     *
     * @param nodeOffset The node offset.
     * @param left The node new left.
     */
    public abstract void setLeft(int nodeOffset, int left);

    /**
     * Set a node's right child.
     *
     * @param nodeOffset The node offset.
     * @param right The node new right.
     */
    public abstract void setRight(int nodeOffset, int right);

    /**
     * Update a node's key.
     *
     * @param nodeOffset The node offset.
     * @param key The node's new key.
     */
    public abstract void setKey(int nodeOffset, Key key);

    /**
     * Update a node's value.
     *
     * @param nodeOffset The node offset.
     * @param value The node's new value
     */
    public abstract void setValue(int nodeOffset, Value value);

    /**
     * Get the smallest allowed key.
     * @return the smallest allowed key.
     */
    public abstract Key minKey();

    /**
     * Get the largest allowed key.
     * @return the largest allowed key.
     */
    public abstract Key maxKey();
}
