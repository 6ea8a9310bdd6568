package com.cyvira.config.cct.model;

import com.cyvira.config.cct.dto.NbuMachineType;

/**
 * This class is used to get the emm machine info details
 */
public class EmmMachineInfo {

	/**
	 * Device short name, with case retained
	 */
	private String machinePrimaryName;

	/**
	 * CyviRa machine type
	 */
	private NbuMachineType machineNbuType;
	/**
	 * Complete host name info
	 */
	private String fqMachineName;

	/**
	 * Required by BeanPropertyRowMapper, which creates an empty instance and fills it through the
	 * setters by column name.
	 */
	public EmmMachineInfo() {

	}

	/**
	 * Argument order is primary name, machine type, then fully qualified name; all three are
	 * strings or enums, so swapping the two names compiles silently.
	 */
	public EmmMachineInfo(String machinePrimaryName, NbuMachineType machineNbuType, String fqMachineName) {
		super();
		this.machinePrimaryName = machinePrimaryName;
		this.machineNbuType = machineNbuType;
		this.fqMachineName = fqMachineName;
	}

	/**
	 * @return the machinePrimaryName
	 */
	public String getMachinePrimaryName() {
		return machinePrimaryName;
	}

	/**
	 * @param machinePrimaryName
	 *            the machinePrimaryName to set
	 */
	public void setMachinePrimaryName(String machinePrimaryName) {
		this.machinePrimaryName = machinePrimaryName;
	}

	/**
	 * @return the machineNbuType
	 */
	public NbuMachineType getMachineNbuType() {
		return machineNbuType;
	}

	/**
	 * @param machineNbuType
	 *            the machineNbuType to set
	 */
	public void setMachineNbuType(NbuMachineType machineNbuType) {
		this.machineNbuType = machineNbuType;
	}

	/**
	 * @return the fqMachineName
	 */
	public String getFqMachineName() {
		return fqMachineName;
	}

	/**
	 * @param fqMachineName
	 *            the fqMachineName to set
	 */
	public void setFqMachineName(String fqMachineName) {
		this.fqMachineName = fqMachineName;
	}
}
