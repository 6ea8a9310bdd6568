/*
 * Writes audit records for denied storage-server, replication and target-server requests. Each
 * method compares the operation with RootNamespaces constants by identity and passes StorageAudit
 * a fixed numeric code plus an identifying value. An operation that matches no branch writes
 * nothing.
 */
package com.cyvira.storage.storageserver.util;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.storage.audit.StorageAudit;
import com.cyvira.storage.storageserver.dto.ReplicationTargetDto;
import com.cyvira.storage.storageserver.dto.ReplicationTargetResponseDto;
import com.cyvira.storage.storageserver.dto.StorageServerDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StorageServerRbacAuditing {

	@Autowired
	private StorageAudit audit;
	
	 /**
	  * The object must be a StorageServerDto, or a ClassCastException is thrown. ADD audits the
	  * name, while VIEW, UPDATE and DELETE audit the storage server id.
	  */
	 public void auditUnauthorizedAccessStorageServer(Namespace operation, Authorizable object) {
	        if (operation == RootNamespaces.ADD) {
	            audit.audit(Integer.valueOf(1845), ((StorageServerDto) object).getName());
	        } else if (operation == RootNamespaces.VIEW) {
	            audit.audit(Integer.valueOf(1846), ((StorageServerDto) object).getStorageServerId());
	        } else if (operation == RootNamespaces.UPDATE) {
	            audit.audit(Integer.valueOf(1847), ((StorageServerDto) object).getStorageServerId());
	        } else if (operation == RootNamespaces.DELETE) {
	            audit.audit(Integer.valueOf(1848), ((StorageServerDto) object).getStorageServerId());
	        }
	    }
	    
	    
	    /**
	     * ADD expects a ReplicationTargetDto and audits the nested target storage server. VIEW and
	     * DELETE expect a ReplicationTargetResponseDto and audit its replication target id. UPDATE
	     * writes nothing.
	     */
	    public void auditUnauthorizedAccessStorageServerReplication(Namespace operation, Authorizable object) {
            if (operation == RootNamespaces.ADD) {
                audit.audit(Integer.valueOf(1843), ((ReplicationTargetDto) object).getTargetStorageServerInfo().getTargetStorageServer());
            } else if (operation == RootNamespaces.VIEW) {
                audit.audit(Integer.valueOf(1844), ((ReplicationTargetResponseDto) object).getReplicationTargetId());
            } else if (operation == RootNamespaces.DELETE) {
                audit.audit(Integer.valueOf(1842), ((ReplicationTargetResponseDto) object).getReplicationTargetId());
            }
        }
 
    /**
     * Only VIEW is audited, and the id is passed through unchanged.
     */
    public void auditUnauthorizedAccessTargetStorageServer(Namespace operation, String replicationTargetId) {
        if (operation == RootNamespaces.VIEW) {
            audit.audit(Integer.valueOf(1859), replicationTargetId);
        }
    }

}
