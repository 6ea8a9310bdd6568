/*
 * Server and cluster of a VM environment, filled by both builders from the rhvServer and cluster
 * map keys; unset fields are written as JSON null.
 */
package com.cyvira.recovery.domain.rhv;

public class RhvVmEnvironment {
	private String rhvServer;
	private String cluster;

	public String getRhvServer() {
		return rhvServer;
	}

	public void setRhvServer(String rhvServer) {
		this.rhvServer = rhvServer;
	}

	public String getCluster() {
		return cluster;
	}

	public void setCluster(String cluster) {
		this.cluster = cluster;
	}
}
