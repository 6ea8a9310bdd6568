/*
 * Describes one Oracle dump area as a JSON:API "oracleDumpArea" resource: its name, the database
 * it belongs to and that database's type, where it is mounted and which device backs it. The
 * integer instance id serves as the resource id.
 */
package com.cyvira.config.oracle.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("oracleDumpArea")
public class OracleDumpAreaDto extends CyviRaResource {

	@Id
	private Integer instanceId;
	private String dumpAreaName;

	/**
	 * Only databaseName is marked for the CyviRa filter, so filtering on the other fields is
	 * not enabled by this class.
	 */
	@EnableNBFilter
	private String databaseName;
	private String databaseType;

	private String mountPoint;
	private String devicePath;

	/**
	 * Leaves every field null so a deserializer can create the object first and fill it through
	 * the setters.
	 */
	public OracleDumpAreaDto() {
	}

	/**
	 * Sets every field except instanceId, which stays null until setInstanceId is called.
	 */
	public OracleDumpAreaDto(String dumpAreaName, String databaseName, String databaseType, String mountPoint,
			String devicePath) {
		super();
		this.dumpAreaName = dumpAreaName;
		this.databaseName = databaseName;
		this.databaseType = databaseType;
		this.mountPoint = mountPoint;
		this.devicePath = devicePath;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public String getDumpAreaName() {
		return dumpAreaName;
	}

	public void setDumpAreaName(String dumpAreaName) {
		this.dumpAreaName = dumpAreaName;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}

	public String getMountPoint() {
		return mountPoint;
	}

	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}

	public String getDevicePath() {
		return devicePath;
	}

	public void setDevicePath(String devicePath) {
		this.devicePath = devicePath;
	}

	@Override
	public String toString() {
		return "OracleDumpAreaDto [instanceId=" + instanceId + ", dumpAreaName=" + dumpAreaName + ", databaseName="
				+ databaseName + ", databaseType=" + databaseType + ", mountPoint=" + mountPoint + ", devicePath="
				+ devicePath + "]";
	}

}
