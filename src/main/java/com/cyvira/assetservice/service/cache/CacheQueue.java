/*
 * A doubly linked list built from QueueEntry's own next and prev links, so a known node can be
 * unlinked in constant time. It has no locking of its own; AssetServiceCache uses it only under
 * its lock. Its iterator supports removing the last returned node during a walk.
 */
package com.cyvira.assetservice.service.cache;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class CacheQueue {
	
	private QueueEntry first = null;
	private QueueEntry last = null;
	
	long size = 0;
	
	public void addLast(QueueEntry node) {
		if (null == node) return;
		if (null == first) {
			first = node;
		} else {
			last.next = node;
			node.prev = last;
		}
		last = node;
		node.next = null;
		size++;
	}

	/**
	 * The node must currently be in this queue. A detached node has both links null, so it would
	 * be taken for the only element: first and last would be reset, and size would still drop.
	 */
	public void remove(QueueEntry node) {
		if (null == node) return;
		if (node.prev != null)
			node.prev.next = node.next;
		else
			first = node.next;
		
		if (node.next != null)
			node.next.prev = node.prev;
		else
			last = node.prev;
		
		node.next = null;
		node.prev = null;
		size--;
	}

	public CacheQueueIterator iterator() {
		return new CacheQueueIterator(this);
	}
	/**
	 * On an empty queue remove(null) does nothing, and null is returned.
	 */
	public QueueEntry poll() {
		QueueEntry node = first;
		remove(node);
		return node;
	}
	public QueueEntry peek() {
		return first;
	}
	public QueueEntry peekLast() {
		return last;
	}
	public QueueEntry getFirst() {
		return first;
	}
	public long size() {
		return size;
	}
	public boolean isEmpty() {
		return 0 == size;
	}

	static class CacheQueueIterator implements Iterator<QueueEntry> {
		private QueueEntry current;
		private QueueEntry lastAccessed;
		private CacheQueue queue;

		public CacheQueueIterator(CacheQueue queue) {
			this.queue = queue;
			this.current = queue.first;
		}

		@Override
		public boolean hasNext() {
			return null != this.current;
		}

		@Override
		public QueueEntry next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			// The cursor moves forward before returning, so remove() can unlink the returned node
			// without breaking the walk.
			this.lastAccessed = current;
			this.current = current.next;
			return lastAccessed;
		}

		@Override
		public void remove() {
			if (null == this.lastAccessed) {
				throw new IllegalStateException();
			}
			this.queue.remove(this.lastAccessed);
			this.lastAccessed = null;
		}
	}
}
