package com.cyvira.accesscontrol.checkaccess.cache.disk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * Bidirectional map that uses LRU to manage eviction.
 *
 * A linked list is maintained for eviction. The node next to the tail is the most recently used, the node
 * next to the head is the least recently used. {@code get()}, {@code getKey()} and {@code put()} update the
 * usage. The values that aren't being used will be pushed towards the head and then the excess values are
 * evicted from the map based on the max size.
 *
 * @param <Key> The keys stored in the map.
 * @param <Value> The values stored in the map.
 */
public class LRUBidiMap<Key, Value> {

    /**
     * Both maps point to the same node objects, so every key and every value must be unique:
     * putting a value already held by another key replaces that key's reverse entry and leaves the
     * two maps inconsistent.
     */
    private final Map<Key, ListNode<Key, Value>> forwardLookup = new HashMap<>();
    private final Map<Value, ListNode<Key, Value>> reverseLookup = new HashMap<>();
    /**
     * Sentinel nodes with null key and value; the list runs from tail through its next links
     * toward head, and the entry closest to head is evicted first.
     */
    private final ListNode<Key, Value> head = new ListNode<>(null, null);
    private final ListNode<Key, Value> tail = new ListNode<>(null, null);
    private final int maxSize;

    public LRUBidiMap(int maxSize) {
        this.maxSize = maxSize;
        tail.setNext(head);
        head.setPrev(tail);
        // With assertions disabled, none of the validateStructure checks run.
        assert validateStructure();
    }

    /**
     * Checks whether the given node can be reached from the tail of the map. It also validates
     * that the capacity is not reached while iterating in order to detect loops in the list.
     *
     * @param node Node to be searched for.
     *
     * @return True if node is reachable from the tail, false otherwise.
     */
    private boolean reachableFromTail(ListNode<Key, Value> node) {
        int hops = 0;
        for (ListNode<Key, Value> it = tail.getNext() ; it != head; it = it.getNext()) {
            Validate.validState(it != null, "encountered null while iterating from tail");
            if (it == node) {
                return true;
            }

            ++hops;
            // The limit is maxSize hops, so a correct list longer than maxSize entries would also
            // trip this check.
            Validate.validState(hops < maxSize, "Couldn't find node after %d hops", hops);
        }

        return false;
    }

    /**
     * Checks whether the given node can be reached from the head of the map. It also validates
     * that the capacity is not reached while iterating in order to detect loops in the list.
     *
     * @param node Node to be searched for.
     *
     * @return True if node is reachable from the head, false otherwise.
     */
    private boolean reachableFromHead(ListNode<Key, Value> node) {
        int hops = 0;
        for (ListNode<Key, Value> it = head.getPrev(); it != tail ; it = it.getPrev()) {
            Validate.validState(it != null, "encountered null while iterating from head");
            if (it == node) {
                return true;
            }

            ++hops;
            Validate.validState(hops < maxSize, "Couldn't find node after %d hops", hops);
        }

        return false;
    }

    /**
     * Validates the LRU map structure. This function validates the LRU method by verifying that
     * all objects in forwardLookup and reverseLookup are found in the linked list, iterating from
     * both head and tail. This function is only called when assertions are enabled.
     *
     * @return true if the map is valid, throws an IllegalStateException describing the issue
     *         if the state is invalid.
     */
    private boolean validateStructure() {
        Validate.validState(forwardLookup.size() == reverseLookup.size(),
                "size mismatch: forward (%d) != reverse (%d)",
                forwardLookup.size(), reverseLookup.size());

        forwardLookup.forEach((key, node) -> {
            Validate.validState(reachableFromTail(node),
                    "node for %s isn't reachable from the tail", key);

            Validate.validState(reachableFromHead(node),
                    "node for %s isn't reachable from the head", key);

            // Keys are compared by identity, which works here because each node stores the very
            // key object that was passed to put.
            Validate.validState(key == node.getKey(),
                    "node for %s doesn't match its key", key);

            Validate.validState(reverseLookup.get(node.getValue()) == node,
                    "forward map for %s doesn't match reverse map", key);
        });

        Validate.validState(new HashSet<>(forwardLookup.values())
                        .equals(new HashSet<>(reverseLookup.values())),
                "forward and reverse values don't match");

        return true;
    }

    /**
     * Updates the LRU list to reflect the recent usage of the node. The linked list is managed
     * by moving the node next to the tail and then removing the least recently used node from the
     * list and from the respective maps.
     *
     * @param node Node to be updated into the list.
     */
    private void updateUsage(ListNode node) {
        assert node != null;
        assert node != head;
        assert node != tail;

        // A node already first after tail needs no relinking; a new node has null links and is
        // spliced in directly.
        if (node.getPrev() != tail) {
            // If the node is already linked, remove it from the linked list.
            if (node.getNext() != null) {
                assert node.getPrev() != null;
                node.getNext().setPrev(node.getPrev());
                node.getPrev().setNext(node.getNext());
            }

            // Add the node next to the tail.
            node.setNext(tail.getNext());
            node.setPrev(tail);
            node.getNext().setPrev(node);
            tail.setNext(node);
        } else {
            assert tail.getNext() == node;
            assert size() <= maxSize;
        }

        // Remove least recently used node's usage references.
        if (size() > maxSize) {
            // The doomed node keeps its stale links, which is allowed because it is no longer in
            // either map.
            ListNode doomed = head.getPrev();
            doomed.getPrev().setNext(head);
            head.setPrev(doomed.getPrev());
            forwardLookup.remove(doomed.getKey());
            reverseLookup.remove(doomed.getValue());
            assert size() == maxSize;
        }
    }

    /**
     * Gets a value from the BidiMap using Key.
     *
     * @param key The key to find the value.
     *
     * @return The value of the node if found, otherwise null.
     */
    public synchronized Value get(Key key) {
        ListNode<Key, Value> node = forwardLookup.get(key);
        if (node != null) {
            updateUsage(node);
            assert validateStructure();
            return node.getValue();
        }
        return null;
    }

    /**
     * Gets a key from the BidiMap using Value.
     *
     * @param value The value used to locate the key.
     *
     * @return The key associated with the value if found, otherwise null.
     */
    public synchronized Key getKey(Value value) {
        ListNode<Key, Value> node = reverseLookup.get(value);
        if (node != null) {
            updateUsage(node);
            assert validateStructure();
            return node.getKey();
        }
        return null;
    }

    /**
     * Puts a value to the BidiMap using Key.
     *
     * @param key The key used to locate the value.
     * @param value The value to be associated with the key.
     *
     * @return The previous value of the node, or null if a new node is added.
     */
    public synchronized Value put(Key key, Value value) {
        // A null value means removal, so null can never be stored as a value.
        if (value == null) {
            return remove(key);
        }

        Value oldValue = null;
        ListNode<Key, Value> node = forwardLookup.get(key);
        if (node == null) {
            node = new ListNode<>(key, value);
            forwardLookup.put(key, node);
            reverseLookup.put(value, node);
        } else {
            oldValue = node.getValue();

            // Remove the stale mapping.
            reverseLookup.remove(oldValue);

            node.setValue(value);
            reverseLookup.put(value, node);
        }

        updateUsage(node);
        assert validateStructure();
        return oldValue;
    }

    /**
     * Removes an entry from the BidiMap.
     *
     * @param key The key of entry to be removed.
     *
     * @return The value present in the entry if removed, otherwise null.
     */
    public synchronized Value remove(Key key) {
        ListNode<Key, Value> node = forwardLookup.remove(key);

        if (node != null) {
            reverseLookup.remove(node.getValue());
            // The removed node keeps its own links; only its neighbours are rejoined around it.
            node.getNext().setPrev(node.getPrev());
            node.getPrev().setNext(node.getNext());
            assert validateStructure();
            return node.getValue();
        }

        assert validateStructure();
        return null;
    }

    /**
     * Removes an entry from the BidiMap.
     *
     * @param value The value of entry to be removed.
     *
     * @return The key in the entry if removed, otherwise null.
     */
    public synchronized Key removeValue(Value value) {
        ListNode<Key, Value> node = reverseLookup.remove(value);
        if (node != null) {
            forwardLookup.remove(node.getKey());
            node.getNext().setPrev(node.getPrev());
            node.getPrev().setNext(node.getNext());
            assert validateStructure();
            return node.getKey();
        }

        assert validateStructure();
        return null;
    }

    /**
     * Checks if BidiMap contains the key.
     *
     * @param key The key to be verified.
     *
     * @return true if entry exists, false otherwise.
     */
    public synchronized boolean containsKey(Key key) {
        return forwardLookup.containsKey(key);
    }

    /**
     * Gets the size of the BidiMap.
     *
     * @return The size of the map.
     */
    public synchronized int size() {
        return forwardLookup.size();
    }

    /**
     * The ListNode is the node of a doubly linked list. The nodes will always be linked appropriately if
     * that node is in use. If a node is not in use, the prev and next pointers MAY be null.
     *
     * @param <Key> The type of key that this element stores.
     * @param <Value> The type of value that this element stores.
     */
    private static class ListNode<Key, Value> {

        private final Key key;
        private Value value;
        private ListNode<Key, Value> next;
        private ListNode<Key, Value> prev;

        public ListNode(Key key, Value value) {
            this.key = key;
            this.value = value;
        }

        public Key getKey() {
            return this.key;
        }

        public void setValue(Value value) {
            this.value = value;
        }

        public Value getValue() {
            return this.value;
        }

        public void setNext(ListNode next) {
            this.next = next;
        }

        public ListNode getNext() {
            return this.next;
        }

        public void setPrev(ListNode prev) {
            this.prev = prev;
        }

        public ListNode getPrev() {
            return this.prev;
        }
    }
}
