/*
 * Stores one cached object's access data as a 16-byte record inside a BlockAllocator block. The
 * record holds an inherit flag byte and two int roots: one for the object's own ACL and one for
 * the ACL applied to its children. Each ACL root heads a tree of IntIntTreeNode entries from the
 * cache's shared node allocator. That tree maps a role id to the root of a second tree, which maps
 * an operation offset to a bitmask int. Every call rebuilds BlockAllocatedMap views over these
 * roots, and RootAccessor callbacks write changed roots back into the record or the outer entry,
 * so no map objects are kept between calls.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.cyvira.accesscontrol.checkaccess.cache.CachedOperation;
import com.cyvira.accesscontrolclient.domain.Propagation;

import java.util.List;
import java.util.Map;

public class ManagedObject extends BlockAllocator.Element<ManagedObject>
{
    /**
     * Byte positions of the fields relative to the record's base offset; the fields begin at 4,
     * and INHERIT uses only one byte of its four-byte slot before ACL at 8.
     */
    static class Offsets
    {
        public static final int INHERIT = 4;
        public static final int ACL = 8;
        public static final int CHILD_ACL = 12;
    }

    public ManagedObject(BlockAllocator<ManagedObject> allocator, int offset)
    {
        super(allocator, offset);
    }

    public boolean getInherit()
    {
        // Any nonzero byte reads as true, though the setter only ever writes 1 or 0.
        return this.allocator.getByte(this.baseOffset + Offsets.INHERIT) != (byte) 0;
    }

    /**
     * The static forms take the allocator and offset directly, so a record can be read or written
     * without creating a ManagedObject for it.
     */
    public static void setInherit(BlockAllocator<ManagedObject> allocator, int offset, boolean value)
    {
        allocator.putByte(offset + Offsets.INHERIT, (byte) (value ? 1 : 0));
    }


    public void setInherit(boolean value)
    {
        setInherit(this.allocator, this.baseOffset, value);
    }

    /**
     * A value of 0 means the object has no ACL tree; the delete, clear and lookup paths check for
     * it and return early.
     */
    public static int getAcl(BlockAllocator<ManagedObject> allocator, int offset)
    {
        return allocator.getInt(offset + Offsets.ACL);
    }

    public int getAcl()
    {
        return getAcl(allocator, this.baseOffset);
    }

    public static int getChildAcl(BlockAllocator<ManagedObject> allocator, int offset)
    {
        return allocator.getInt(offset + Offsets.CHILD_ACL);
    }

    public int getChildAcl()
    {
        return getChildAcl(allocator, this.baseOffset);
    }

    /**
     * 16 bytes, because the last field starts at 12 and is a four-byte int.
     */
    public static int size()
    {
        return Offsets.CHILD_ACL + 4;
    }

    /**
     * Empties the ACL tree whose root sits at the given field offset and then zeroes that field;
     * it returns at once if the field already holds 0.
     */
    private void internalDeleteAcl(final int offset)
    {
        final int aclRoot = this.allocator.getInt(this.baseOffset + offset);

        if (aclRoot == 0)
            return;

        final BlockAllocator<IntIntTreeNode> treeNodes = this.allocator.getCache().getAllocators().getIntIntNodes();

        // make each role an integer-integer map of operations
        Map<Integer, Integer> aclMap = new BlockAllocatedMap<>(
            treeNodes,
            new RootAccessor(() -> this.allocator.getInt(this.baseOffset + offset),
                             root -> this.allocator.putInt(this.baseOffset + offset, root)),
            IntIntTreeNodeAccessor::new,
            TreeNodeType.ROLE_OPERATIONS
        );

        // Each role's operation tree is emptied first, while the outer entries still hold the
        // roots that clearRoleOperations reads through aclMap.get.
        aclMap.forEach((roleId, roleOperationsAddr) -> clearRoleOperations(treeNodes, aclMap, roleId));

        aclMap.clear();

        // Writing 0 explicitly leaves the field in the state the other methods read as no ACL,
        // whatever root the cleared map last wrote back.
        this.allocator.putInt(this.baseOffset + offset, 0);
    }

    public void deleteAcl()
    {
        internalDeleteAcl(Offsets.ACL);
    }

    public void deleteChildAcl()
    {
        internalDeleteAcl(Offsets.CHILD_ACL);
    }

    /**
     * Drops one role from both the object ACL and the child ACL, skipping either tree whose root
     * is 0.
     */
    public void deleteAclByRole(final Integer roleId)
    {
        final BlockAllocator<IntIntTreeNode> treeNodes = this.allocator.getCache().getAllocators().getIntIntNodes();

        if (this.getAcl() != 0) {
            // make each role an integer-integer map of operations
            Map<Integer, Integer> aclMap = new BlockAllocatedMap<>(
                treeNodes,
                new RootAccessor(() -> this.getAcl(),
                                 root -> this.allocator.putInt(this.baseOffset + Offsets.ACL, root)),
                IntIntTreeNodeAccessor::new,
                TreeNodeType.ROLE_OPERATIONS
            );

            // The role's operation subtree is cleared before its entry in the outer map is removed.
            clearRoleOperations(treeNodes, aclMap, roleId);
            aclMap.remove(roleId);
        }

        if (this.getChildAcl() != 0) {
            // make each role an integer-integer map of operations
            Map<Integer, Integer> childAclMap = new BlockAllocatedMap<>(
                treeNodes,
                new RootAccessor(() -> this.getChildAcl(),
                                 root -> this.allocator.putInt(this.baseOffset + Offsets.CHILD_ACL, root)),
                IntIntTreeNodeAccessor::new,
                TreeNodeType.ROLE_OPERATIONS
            );

            clearRoleOperations(treeNodes, childAclMap, roleId);
            childAclMap.remove(roleId);
        }
    }

    /**
     * Empties the operation tree stored under roleId, returning when the role has no entry or its
     * stored root is 0. The inner map reads and writes its root through the outer entry, so any
     * root change made by clear() lands back in aclMap.
     */
    private static void clearRoleOperations(BlockAllocator<IntIntTreeNode> treeNodes, Map<Integer, Integer> aclMap, Integer roleId)
    {
        final Integer roleOperationsAddr = aclMap.get(roleId);
        if (roleOperationsAddr == null || roleOperationsAddr == 0)
            return;

        Map<Integer, Integer> roleOperations = new BlockAllocatedMap<>(
            treeNodes,
            new RootAccessor(() -> aclMap.get(roleId),
                             root -> aclMap.put(roleId, root)),
            IntIntTreeNodeAccessor::new,
            TreeNodeType.OPERATION_SUBSET
        );

        roleOperations.clear();
    }

    /**
     * Sets the operation's bit for the role in the tree at the given field offset. Unlike the
     * clear and get paths, it has no early return on a 0 root or a missing role; the maps are
     * built anyway, and any root they set goes back through the RootAccessor setters.
     */
    private void internalSetOperation(int roleId, CachedOperation operation, int offset)
    {
        final BlockAllocator<IntIntTreeNode> treeNodes = this.allocator.getCache().getAllocators().getIntIntNodes();

        // make each role an integer-integer map of operations
        Map<Integer, Integer> aclMap = new BlockAllocatedMap<>(
            treeNodes,
            new RootAccessor(() -> this.allocator.getInt(this.baseOffset + offset),
                             root -> this.allocator.putInt(this.baseOffset + offset, root)),
            IntIntTreeNodeAccessor::new,
            TreeNodeType.ROLE_OPERATIONS
        );

        // each role's operations are another map
        Map<Integer, Integer> roleOperations = new BlockAllocatedMap<>(
            treeNodes,
            new RootAccessor(() -> aclMap.get(roleId),
                             root -> aclMap.put(roleId, root)),
            IntIntTreeNodeAccessor::new,
            TreeNodeType.OPERATION_SUBSET
        );

        // Operations are keyed by their offset, and getBitmask picks a bit within that int, so
        // several operations can share one entry. For example, a stored 0b0100 with bitmask 0b0001
        // becomes 0b0101, and a missing entry counts as 0.
        int operationBase = operation.getOffset();

        // or in the appropriate operation bit for the given role
        roleOperations.compute(operationBase,
                               (base, current) -> (current == null ? 0 : current.intValue()) | operation.getBitmask()
        );
    }

    /**
     * Clears the operation's bit for the role; it returns without change when the tree, the role
     * entry or the operation entry is absent.
     */
    private void internalClearOperation(int roleId, CachedOperation operation, int offset)
    {
        final BlockAllocator<IntIntTreeNode> treeNodes = this.allocator.getCache().getAllocators().getIntIntNodes();

        final int aclRoot = this.allocator.getInt(this.baseOffset + offset);
        if (aclRoot == 0)
            return;

        // make each role an integer-integer map of operations
        Map<Integer, Integer> aclMap = new BlockAllocatedMap<>(
            treeNodes,
            new RootAccessor(() -> this.allocator.getInt(this.baseOffset + offset),
                             root -> this.allocator.putInt(this.baseOffset + offset, root)),
            IntIntTreeNodeAccessor::new,
            TreeNodeType.ROLE_OPERATIONS
        );

        final Integer roleOperationsAddr = aclMap.get(roleId);
        if (roleOperationsAddr == null)
            return;

        // A role entry that exists is expected to hold a nonzero tree root.
        assert roleOperationsAddr != 0;

        // each role's operations are another map
        Map<Integer, Integer> roleOperations = new BlockAllocatedMap<>(
            treeNodes,
            new RootAccessor(() -> aclMap.get(roleId),
                             root -> aclMap.put(roleId, root)),
            IntIntTreeNodeAccessor::new,
            TreeNodeType.OPERATION_SUBSET
        );

        int operationBase = operation.getOffset();

        final Integer value = roleOperations.get(operationBase);
        if (value == null)
            return;

        final int operationMask = operation.getBitmask();
        // For example, 0b0101 with mask 0b0001 leaves 0b0100. The entry is written back even when
        // the result is 0, so later lookups still find it and report false.
        final int newValue = value & ~operationMask;

        roleOperations.put(operationBase, newValue);
    }

    /**
     * Returns true when any bit of the operation's mask is set for the role, and false when the
     * tree, the role entry or the operation entry is missing.
     */
    private boolean internalGetOperation(int roleId, CachedOperation operation, int offset)
    {
        final int aclRoot = this.allocator.getInt(this.baseOffset + offset);
        if (aclRoot == 0)
            return false;

        final BlockAllocator<IntIntTreeNode> treeNodes = this.allocator.getCache().getAllocators().getIntIntNodes();

        // make each role an integer-integer map of operations
        Map<Integer, Integer> aclMap = new BlockAllocatedMap<>(
            treeNodes,
            new RootAccessor(() -> this.allocator.getInt(this.baseOffset + offset),
                             root -> this.allocator.putInt(this.baseOffset + offset, root)),
            IntIntTreeNodeAccessor::new,
            TreeNodeType.ROLE_OPERATIONS
        );

        final Integer roleOperationsAddr = aclMap.get(roleId);
        if (roleOperationsAddr == null)
            return false;

        // each role's operations are another map
        Map<Integer, Integer> roleOperations = new BlockAllocatedMap<>(
            treeNodes,
            new RootAccessor(() -> aclMap.get(roleId),
                             root -> aclMap.put(roleId, root)),
            IntIntTreeNodeAccessor::new,
            TreeNodeType.OPERATION_SUBSET
        );

        int operationBase = operation.getOffset();

        final Integer value = roleOperations.get(operationBase);
        if (value == null)
            return false;

        final int operationMask = operation.getBitmask();

        return (value & operationMask) != 0;
    }

    public void setOperation(int roleId, CachedOperation operation)
    {
        internalSetOperation(roleId, operation, Offsets.ACL);
    }

    public void clearOperation(int roleId, CachedOperation operation)
    {
        internalClearOperation(roleId, operation, Offsets.ACL);
    }

    public boolean getOperation(int roleId, CachedOperation operation)
    {
        return internalGetOperation(roleId, operation, Offsets.ACL);
    }

    public void setChildOperation(int roleId, CachedOperation operation)
    {
        internalSetOperation(roleId, operation, Offsets.CHILD_ACL);
    }

    public void clearChildOperation(int roleId, CachedOperation operation)
    {
        internalClearOperation(roleId, operation, Offsets.CHILD_ACL);
    }

    public boolean getChildOperation(int roleId, CachedOperation operation)
    {
        return internalGetOperation(roleId, operation, Offsets.CHILD_ACL);
    }

    /**
     * Returns true as soon as any listed role has the operation in the child ACL; an empty list
     * gives false.
     */
    public boolean isBitSetOnChildren(CachedOperation cachedOp, List<Integer> roleIds)
    {
        for (Integer roleId : roleIds) {
            if (getChildOperation(roleId, cachedOp)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same as isBitSetOnChildren but checks the object's own ACL.
     */
    public boolean isBitSetOnObject(CachedOperation cachedOp, List<Integer> roleIds)
    {
        for (Integer roleId : roleIds) {
            if (getOperation(roleId, cachedOp)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString()
    {
        // Shows the inherit flag and both raw root values, where 0 means no tree.
        return String.format("{I=%s, A=%d, C=%d}", getInherit(), getAcl(), getChildAcl());
    }
    
    
    /**
     * The propagation can select the object, its children, both or neither, and each selected ACL
     * gets the bit independently.
     */
    public void setOperationsByPropagation(Propagation prop, int roleId, CachedOperation operation) {
        if (prop.appliesToObject()) {
            this.setOperation(roleId, operation);
        }
        
        // set for children as well when the propagation applies to them
        if (prop.appliesToChildren()) {
            this.setChildOperation(roleId, operation);
        }
    }
}
