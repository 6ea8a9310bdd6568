/*
 * Models a job as a node in a tree, addressed by a dot-separated path of integer job ids made from
 * an optional parent path plus the node's own id. Ordering and equality come from compareTo, which
 * compares those paths segment by segment as numbers. The children set, a TreeSet, uses that
 * ordering too. asCursorableType exposes the path string as the key for cursor pagination.
 */
package com.cyvira.admin.jobs.service.listener;

import com.cyvira.nbpagination.cursor.CursorableType;
import com.cyvira.nbpagination.cursor.SortableField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.Validate;

public class JobNode implements Comparable<JobNode> {

	private Integer jobId;
	private boolean namespaceCalculationAttempted = false;
	private String namespace;
	private JobNode parent;
	/**
	 * The TreeSet orders and de-duplicates through compareTo, so a second child with the same path
	 * is not added.
	 */
	private Set<JobNode> children = Collections.synchronizedSet(new TreeSet<JobNode>());
	private Optional<String> parentPath = Optional.empty();

	private static final String HIERARCHY_PATH_SEPARATOR = ".";
	
	
	public JobNode(Integer jobId) {
		this.jobId = jobId;
	}
	
	/**
	 * Only the parent link is set here; the child's path and its place in the set come from its
	 * own parentPath, so setParentPath must be called before adding.
	 */
	public JobNode addChild(JobNode child) {
		child.setParent(this);
		children.add(child);
		return child;
	}
	
	public void removeChild(JobNode child) {
		children.remove(child);
	}
	
	public void setParentPath(Optional<String> parentPath) {
		this.parentPath = parentPath;
	}
	
	/**
	 * For example, id 7 with parent path "1.3" gives "1.3.7", and with an empty parent path it
	 * gives "7".
	 */
	public String getPathHierarchy() {
		AtomicReference<String> path = new AtomicReference<>("" + jobId);
		parentPath.ifPresent(p -> path.set(p + HIERARCHY_PATH_SEPARATOR + jobId));

		return path.get();
	}
	
	
	public Set<JobNode> getChildren() {
		return children;
	}
	public JobNode getParent() {
		return parent;
	}
	private void setParent(JobNode parent) {
		this.parent = parent;
	}

	public Integer getJobId() {
		return jobId;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setNamespaceCalculationAttempted(boolean namespaceCalculationAttempted) {
		this.namespaceCalculationAttempted = namespaceCalculationAttempted;
	}

	public boolean getNamespaceCalculationAttempted() {
		return this.namespaceCalculationAttempted;
	}
	
	@Override
	public String toString() {
		return "JobNode [jobId=" + jobId + ", namespace=" + namespace + "]";
	}
	
	/**
	 * Nodes that compare equal have the same last path segment, which is the job id, so hashing
	 * the id alone agrees with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jobId == null) ? 0 : jobId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof  JobNode) {
			return compareTo((JobNode) obj) == 0;
		}
		else {
			return false;	
		}
	}

	@Override
	public int compareTo(JobNode o) {
		Validate.notBlank(o.getPathHierarchy(), "Cant compare null job hierarchy path.");
		Validate.notBlank(this.getPathHierarchy(), "Cant compare null job hierarchy path.");
		
		// Each segment must parse as an int below, or parseInt throws NumberFormatException.
		String[] otherHierarchy = o.getPathHierarchy().split("\\" + HIERARCHY_PATH_SEPARATOR);
		String[] thisHierarchy = this.getPathHierarchy().split("\\" + HIERARCHY_PATH_SEPARATOR);
		
		int segmentsTocheck = ((otherHierarchy.length > thisHierarchy.length) ? thisHierarchy.length : otherHierarchy.length);

		int result = 0;
		
		// compare segment by segment numerically; on a common prefix the shorter path sorts first
		for(int i = 0; i < segmentsTocheck; i++) {
			if(Integer.parseInt(otherHierarchy[i]) != Integer.parseInt(thisHierarchy[i])) {
				// For example, this "1.3" against other "1.5": at index 1, 5 > 3 gives -1, so this
				// sorts first.
				result = (Integer.parseInt(otherHierarchy[i]) > Integer.parseInt(thisHierarchy[i])) ? -1 : 1;
				break;
			}
			result = 0;
		}
		
		if(result == 0 ) {
			if(otherHierarchy.length == thisHierarchy.length) {
				result = 0;
			}
			else {
				// For example, this "1.3" against other "1.3.7" shares every checked segment, and
				// the longer other gives -1, so a parent sorts before its descendants.
				result = (otherHierarchy.length > thisHierarchy.length) ? -1 : 1;
			}
		}
		
		return result;
	}

	public static CursorableType<JobNode> asCursorableType() 
	{
		List<SortableField<JobNode, ?>> fields = new ArrayList<>();
		// The path is the only field and is also named as the key in the constructor.
		fields.add(new SortableField<JobNode, String>(
				"hierarchyPath", 
				node -> node.getPathHierarchy(),
				String.class, 
				false,
				true));
		return new CursorableType<>(fields, "hierarchyPath");
	}

}
