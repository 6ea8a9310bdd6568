package com.cyvira.accesscontrol.checkaccess.cache.disk;

import com.cyvira.accesscontrol.util.ValueHolder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This class exploits the symmetrical interfaces of {@link BlockAllocator} and
 * {@link Map} to implement a map in which the elements are containers in a block
 * allocator.
 *
 * @param <Key> the type of map keys
 * @param <Value> the type of map values
 */
public class BlockAllocatedMap<Key extends Comparable<? super Key>, Value, E extends BlockAllocator.Element<E>> implements Map<Key, Value> {

  private final RootAccessor rootAccessor;

  private final BlockAllocator<E> treeNodes;

  /**
   * Encapsulates operations we can do on the various kinds of nodes in a 2-3 tree.
   */
  private final TreeNodeAccessor<Key, Value, E> accessor;

  /**
   * The TreeNodeType of nodes in this tree.
   */
  private final TreeNodeType nodeType;

  /**
   * Action to perform when notifying upper layers that an offset is invalid.
   */
  private final Consumer<Integer> notifyInvalidNode;

  /**
   * The last node addressed, or null if the last lookup found nothing.
   */
  private Integer lastNode = null;

  /**
   * Constructs a new store.
   *
   * @param treeNodes the allocator administering the actual tree nodes
   * @param rootAccessor a function to access the root pointer
   * @param makeAccessor produces an accessor to inspect and munge nodes on behalf of this map
   * @param nodeType the node type this map will manage
   * @param notifyInvalidNode called with the offset of each node that becomes invalid
   */
  public BlockAllocatedMap(BlockAllocator<E> treeNodes, RootAccessor rootAccessor,
          Function<BlockAllocator<E>, TreeNodeAccessor<Key, Value, E>> makeAccessor, TreeNodeType nodeType,
          Consumer<Integer> notifyInvalidNode) {
    Validate.notNull(treeNodes, "Map requires a BlockAllocator.");
    this.treeNodes = treeNodes;
    this.rootAccessor = rootAccessor;
    this.accessor = makeAccessor.apply(treeNodes);
    Validate.notNull(accessor, "Map requires an accessor.");
    this.nodeType = nodeType;
    this.notifyInvalidNode = notifyInvalidNode;
    assert hasValidState();
  }

  public BlockAllocatedMap(BlockAllocator<E> treeNodes, RootAccessor rootAccessor,
          Function<BlockAllocator<E>, TreeNodeAccessor<Key, Value, E>> makeAccessor, TreeNodeType nodeType) {
    this(treeNodes, rootAccessor, makeAccessor, nodeType, (index) -> {});
  }

  private int getRoot() {
    return rootAccessor.get();
  }

  private void setRoot(int root) {
    rootAccessor.set(root);
  }

  // ### Consistency checking ###

  private boolean hasValidState() {
    int root = getRoot();
    Validate.validState(isBST(root, accessor.minKey(), accessor.maxKey()), "Tree is not a BST.");
    Validate.validState(is23(root, root), "Tree is not a 2-3 tree.");
    Validate.validState(isBalanced(), "Tree is not balanced.");
    Validate.validState(isCorrectType(root), "Tree nodes have wrong type.");
    return true;
  }

  /**
   * Check node ordering.
   */
  private boolean isBST(int node, Key min, Key max) {
    if (node == 0) {
      return true;
    }
    // Keys are exclusive bounds, so a key equal to either bound (a duplicate) fails the check; the
    // accessor's minKey and maxKey must lie outside every stored key.
    Key key = accessor.getKey(node);
    if (key.compareTo(min) <= 0) {
      return false;
    }
    if (key.compareTo(max) >= 0) {
      return false;
    }
    return isBST(accessor.getLeft(node), min, key)
            && isBST(accessor.getRight(node), key, max);
  }

  /**
   * Is this a 2-3 tree?
   */
  private boolean is23(int root, int node) {
    if (node == 0) {
      return true;
    }
    int right = accessor.getRight(node);
    // A red right link is forbidden, so every red link leans left.
    if (isRed(right)) {
      return false;
    }
    int left = accessor.getLeft(node);
    // The root is exempted from the red-red check because deletion turns the root red before
    // descending.
    if (node != root && isRed(node) && isRed(left)) {
      return false;
    }
    return is23(root, left) && is23(root, right);
  }

  /**
   * Are all paths to a leaf the same length?
   */
  private boolean isBalanced() {
    int black = 0;
    int root = getRoot();
    // The black height is measured down the leftmost path, and every other path must match it.
    for (int node = root; node != 0; node = accessor.getLeft(node)) {
      if (!isRed(node)) {
        black++;
      }
    }
    return isBalanced(root, black);
  }

  /**
   * Is the tree entirely composed of the correct node type?
   */
  private boolean isCorrectType(int node) {
    if (node == 0) {
      return true;
    }
    Validate.validState(accessor.getType(node) == nodeType, "Mismatched node type. Expected %s, got %s", nodeType, accessor.getType(node));
    return isCorrectType(accessor.getLeft(node)) && isCorrectType(accessor.getRight(node));
  }

  private boolean isBalanced(int node, int black) {
    if (node == 0) {
      // A path reaching an empty link must have used up exactly the black count of the leftmost
      // path.
      return black == 0;
    }
    if (!isRed(node)) {
      black--;
    }
    return isBalanced(accessor.getLeft(node), black)
            && isBalanced(accessor.getRight(node), black);
  }

  // ### Map implementation ###

  private void internalClear(int node) {
    if (node == 0) {
      return;
    }
    // Both children are read before the node is freed, because delete reuses the node's first word
    // as a free-list link.
    int left = accessor.getLeft(node);
    int right = accessor.getRight(node);
    internalClear(left);
    internalClear(right);
    treeNodes.delete(node);
    // Listeners hear of each node only after the allocator has released it.
    notifyInvalidNode.accept(node);
    lastNode = null;
  }

  @Override
  public void clear() {
    internalClear(getRoot());
    // The root is reset only after every node is freed; an empty tree is represented by offset 0.
    setRoot(0);
  }

  private class BAEntry implements Map.Entry<Key, Value> {
    private final Key key;

    @Override
    public String toString() {
      return String.format("<%s: %s>", getKey(), getValue());
    }

    public BAEntry(Key key) {
      this.key = key;
    }

    @Override
    public boolean equals(Object o) {
      // Keys are compared by reference here, not with equals.
      return o == this || (o instanceof BlockAllocatedMap.BAEntry) && ((BAEntry)o).key == key;
    }

    @Override
    public int hashCode() {
      return new HashCodeBuilder(13, 49).append(key).hashCode();
    }

    @Override
    public Key getKey() {
      return key;
    }

    @Override
    public Value getValue() {
      // Each read goes back to the map, so an entry reflects later puts and removes of its key.
      return get(key);
    }

    @Override
    public Value setValue(Value value) {
      return put(key, value);
    }
  }

  private Set<Map.Entry<Key, Value>> internalFillEntrySet(int node, Set<Map.Entry<Key, Value>> set) {
    if (node == 0) {
      return set;
    }
    int left = accessor.getLeft(node);
    int right = accessor.getRight(node);
    // The set holds entries that read through to the map, so it is a snapshot of keys but not of
    // values.
    set.add(new BAEntry(accessor.getKey(node)));
    return internalFillEntrySet(right, internalFillEntrySet(left, set));
  }

  @Override
  public Set<Map.Entry<Key, Value>> entrySet() {
    return internalFillEntrySet(getRoot(), new HashSet<>());
  }

  @Override
  public Set<Key> keySet() {
    throw new NotImplementedException("not needed yet");
  }

  @Override
  public void putAll(Map<? extends Key, ? extends Value> m) {
    throw new NotImplementedException("not needed yet");
  }


  @Override
  public Value remove(Object key) {
    Value result = get(key);
    // A null result means the key is absent, and internalDelete requires the key to be present.
    if (result != null) {
      // The cast is unchecked, so a key of the wrong type fails only when it is compared.
      internalDelete((Key)key);
    }
    return result;
  }

  @Override
  public Value put(Key key, Value value) {
    // Storing the accessor's zero value is treated as a removal, so such values are never kept in
    // the tree.
    if (accessor.isZeroValue(value)) {
      return remove(key);
    }
    ValueHolder<Value> result = new ValueHolder<>();
    int root = internalPut(getRoot(), key, value, result);
    // The root is always black after an insert, even when a color flip has turned it red.
    accessor.setColor(root, TreeNodeColor.BLACK);
    setRoot(root);
    assert hasValidState();
    return result.getValue();
  }

  /**
   * Get a map entry, if present, and set
   * {@link BlockAllocatedMap#lastNode} as a side-effect.
   */
  @Override
  public Value get(Object key) {
    Key target = (Key)key;
    for (int node = getRoot(); node != 0; ) {
      Key nodeKey = accessor.getKey(node);
      UnaryOperator<Integer> next;
      if (target.compareTo(nodeKey) < 0) {
        next = this::left;
      } else if (nodeKey.compareTo(target) < 0) {
        next = this::right;
      } else {
        // Like every lookup, this records the node found in lastNode, or null when the key is
        // absent.
        lastNode = node;
        return accessor.getValue(node);
      }
      node = next.apply(node);
    }
    lastNode = null;
    return null;
  }

  /**
   * Return the last node we read from or wrote to.
   *
   * @return the last node accessed
   */
  public Integer lastNodeFound() {
    return lastNode;
  }

  @Override
  public boolean containsValue(Object value) {
    throw new NotImplementedException("not needed yet");
  }

  private boolean contains(Key target) {
    for (int node = getRoot(); node != 0; ) {
      Key nodeKey = accessor.getKey(node);
      UnaryOperator<Integer> next;
      if (target.compareTo(nodeKey) < 0) {
        next = this::left;
      } else if (nodeKey.compareTo(target) < 0) {
        next = this::right;
      } else {
        lastNode = node;
        return true;
      }
      node = next.apply(node);
    }
    lastNode = null;
    return false;
  }

  @Override
  public boolean containsKey(Object key) {
    Key target = (Key)key;
    return contains(target);
  }

  @Override
  public boolean isEmpty() {
    return getRoot() == 0;
  }

  private int internalSize(int node) {
    if (node == 0) {
      return 0;
    }
    return 1 + internalSize(accessor.getLeft(node)) + internalSize(accessor.getRight(node));
  }

  @Override
  public int size() {
    return internalSize(getRoot());
  }

  @Override
  public Collection<Value> values() {
    return entrySet().stream().map((entry) -> entry.getValue()).collect(Collectors.toList());
  }

  // ### Supporting methods for TreeMap core ###

  private int left(int node) {
    return accessor.getLeft(node);
  }

  private int right(int node) {
    return accessor.getRight(node);
  }

  private boolean isRed(int node) {
    return node != 0 && accessor.getColor(node) == TreeNodeColor.RED;
  }

  /**
   * The new key is inserted below node, the three fix-ups run on the way back up, and the new
   * subtree root is returned. Any replaced value is reported through previousValue.
   */
  private int internalPut(int node, Key newKey, Value newValue, ValueHolder<Value> previousValue) {
    if (node == 0) {
      node = treeNodes.new_();
      accessor.setKey(node, newKey);
      accessor.setValue(node, newValue);
      accessor.setColor(node, TreeNodeColor.RED);
      accessor.setType(node, nodeType);
      assert previousValue.getValue() == null;
      lastNode = node;
      return node;
    }
    Key hKey = accessor.getKey(node);
    if (newKey.compareTo(hKey) < 0) {
      int left = accessor.getLeft(node);
      int newLeft = internalPut(left, newKey, newValue, previousValue);
      // Links are written only when a rotation below has changed the child, which saves writes to
      // the mapped file.
      if (left != newLeft) {
        accessor.setLeft(node, newLeft);
      }
    } else if (newKey.compareTo(hKey) > 0) {
      int right = accessor.getRight(node);
      int newRight = internalPut(right, newKey, newValue, previousValue);
      if (right != newRight) {
        accessor.setRight(node, newRight);
      }
    } else {
      previousValue.setValue(accessor.getValue(node));
      accessor.setValue(node, newValue);
      lastNode = node;
    }
    // The fix-ups run in this order: lean a red link left, split two reds in a row, then push a
    // 4-node's red upward.
    if (isRed(accessor.getRight(node)) && !isRed(accessor.getLeft(node))) {
      node = rotateLeft(node);
    }
    int left = accessor.getLeft(node);
    if (isRed(left) && isRed(accessor.getLeft(left))) {
      node = rotateRight(node);
    }
    if (isRed(accessor.getLeft(node)) && isRed(accessor.getRight(node))) {
      flipColors(node);
    }
    return node;
  }

  /**
   * Make a left-leaning link lean to the right.
   */
  private int rotateRight(int node) {
    assert node != 0;
    int left = accessor.getLeft(node);
    assert isRed(left);
    accessor.setLeft(node, accessor.getRight(left));
    accessor.setRight(left, node);
    accessor.setColor(left, accessor.getColor(node));
    accessor.setColor(node, TreeNodeColor.RED);
    return left;
  }

  /**
   * Remove the node with the given key; the key must be present.
   */
  public void internalDelete(Key key) {
    assert contains(key);
    int root = getRoot();
    // When both root children are black the root is made red, so the descent starts with a red
    // link to borrow from.
    if (!isRed(accessor.getLeft(root)) && !isRed(accessor.getRight(root))) {
      accessor.setColor(root, TreeNodeColor.RED);
    }
    int newRoot = internalDelete(root, key);
    setRoot(newRoot);
    // After the last node is removed the root is 0, which cannot be colored.
    if (!isEmpty()) {
      accessor.setColor(newRoot, TreeNodeColor.BLACK);
    }
    assert hasValidState();
  }

  /**
   * Recursive left-leaning red-black delete; the key must be present, and node is never 0 when
   * this is called.
   */
  private int internalDelete(int node, Key key) {
    Key nodeKey = accessor.getKey(node);
    int left = accessor.getLeft(node);
    if (key.compareTo(nodeKey) < 0) {
      if (!isRed(left) && !isRed(accessor.getLeft(left))) {
        node = moveRedLeft(node);
        left = accessor.getLeft(node);
      }
      accessor.setLeft(node, internalDelete(left, key));
      return balance(node);
    }
    // Rotating a red left link to the right lets a match be removed from the right side.
    if (isRed(left)) {
      node = rotateRight(node);
    }
    nodeKey = accessor.getKey(node);
    int right = accessor.getRight(node);
    // A match with no right child is a leaf here, because left links lean and the left child was
    // not red, so the node can be freed directly.
    if (key.compareTo(nodeKey) == 0 && right == 0) {
      treeNodes.delete(node);
      lastNode = null;
      notifyInvalidNode.accept(node);
      return 0;
    }
    if (!isRed(right) && !isRed(accessor.getLeft(right))) {
      node = moveRedRight(node);
      right = accessor.getRight(node);
    }
    nodeKey = accessor.getKey(node);
    if (key.compareTo(nodeKey) == 0) {
      // A matching interior node takes the key and value of its successor, and the successor's
      // node is freed. The node at this offset keeps its place but now holds different data, so it
      // is also reported as invalid.
      int nextGreater = min(right);
      accessor.setKey(node, accessor.getKey(nextGreater));
      accessor.setValue(node, accessor.getValue(nextGreater));
      accessor.setRight(node, deleteMin(right));
      lastNode = null;
      notifyInvalidNode.accept(node);
    } else {
      accessor.setRight(node, internalDelete(right, key));
    }
    return balance(node);
  }

  /**
   * Make the left child or one of its children red, borrowing from the right
   * sibling if possible.
   */
  private int moveRedLeft(int node) {
    assert node != 0 : "node is null";
    int left = accessor.getLeft(node);
    assert isRed(node) : "node isn't red";
    assert !isRed(left) : "left is red";
    assert !isRed(accessor.getLeft(left)) : "left.left is red";
    flipColors(node);
    int right = accessor.getRight(node);
    // If the right sibling has a red left child, a node is borrowed from it, which undoes the
    // temporary 4-node made by flipColors.
    if (isRed(accessor.getLeft(right))) {
      accessor.setRight(node, rotateRight(right));
      node = rotateLeft(node);
      flipColors(node);
    }
    return node;
  }

  /**
   * Make sure the right link is red; used by deletion operation to make sure
   * the tree isn't out of balance.
   */
  private int moveRedRight(int node) {
    assert node != 0;
    int right = accessor.getRight(node);
    assert isRed(node) && !isRed(right) && !isRed(accessor.getLeft(right));
    flipColors(node);
    // A red left-left grandchild lets a node move to the right side through one rotation.
    if (isRed(accessor.getLeft(accessor.getLeft(node)))) {
      node = rotateRight(node);
      flipColors(node);
    }
    return node;
  }

  private int min(int node) {
    assert node != 0;
    int left = accessor.getLeft(node);
    return (left == 0) ? node : min(left);
  }

  /**
   * Delete nearest reachable minimum node, and return a reference to the
   * now-smaller tree.
   *
   * @return the tree after node was deleted
   */
  private int deleteMin(int node) {
    // The leftmost node has no right child, because red links lean left, so it can be freed
    // directly.
    int left = accessor.getLeft(node);
    if (left == 0) {
      treeNodes.delete(node);
      notifyInvalidNode.accept(node);
      return 0;
    }
    if (!isRed(left) && !isRed(accessor.getLeft(left))) {
      node = moveRedLeft(node);
      left = accessor.getLeft(node);
    }
    accessor.setLeft(node, deleteMin(left));
    return balance(node);
  }

  /**
   * Restore red-black tree invariant.
   */
  private int balance(int node) {
    assert node != 0;
    // Unlike internalPut, any red right link is rotated here, since deletion can leave one beside
    // a red left link.
    if (isRed(accessor.getRight(node))) {
      node = rotateLeft(node);
    }
    int left = accessor.getLeft(node);
    if (isRed(left) && isRed(accessor.getLeft(left))) {
      node = rotateRight(node);
      left = accessor.getLeft(node);
    }
    if (isRed(left) && isRed(accessor.getRight(node))) {
      flipColors(node);
    }
    return node;
  }

  /**
   * Make a right-leaning link lean to the left.
   */
  private int rotateLeft(int node) {
    assert node != 0;
    int right = accessor.getRight(node);
    assert isRed(right);
    accessor.setRight(node, accessor.getLeft(right));
    accessor.setLeft(right, node);
    accessor.setColor(right, accessor.getColor(node));
    accessor.setColor(node, TreeNodeColor.RED);
    return right;
  }

  /**
   * Flip colors of a node and its two children.
   */
  private void flipColors(int node) {
    assert node != 0;
    int left = accessor.getLeft(node);
    int right = accessor.getRight(node);
    assert accessor.getLeft(node) != 0;
    assert accessor.getRight(node) != 0;
    // A flip only ever splits a 4-node (black parent, red children) or merges one back (red
    // parent, black children).
    assert !isRed(node) && isRed(left) && isRed(right)
            || isRed(node) && !isRed(left) && !isRed(right);
    TreeNodeColor color = accessor.getColor(node);
    accessor.setColor(node, color.flipped());
    color = accessor.getColor(left);
    accessor.setColor(left, color.flipped());
    color = accessor.getColor(right);
    accessor.setColor(right, color.flipped());
  }
}
