package com.cyvira.comptestdb.hosts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builder for constructing and manipulating host records in the database.
 * This class provides utilities for inserting, deleting, and retrieving
 * hosts from the database.
 */
public class HostBuilder extends DataBuilder {

    /**
     * These defaults are inserted for every field not set. Only values passed to a with method
     * become filters, so fetching a host built entirely on defaults fails because it has no
     * criteria.
     */
    private String hostName = "defaultHostName";
    private String uuid = "default-host-uuid-1234";
    private String masterServer = "defaultMasterServer";
    private String nbuVersion = "defaultNbuVersion";
    private String installedEebs = "defaultInstalledEebs";
    private String installedPackages = "defaultInstalledPackages";
    private String osType = "defaultOsType";
    private String osVersion = "defaultOsVersion";
    private String cpuArchitecture = "defaultCpuArchitecture";
    private String hwDescription = "defaultHwDescription";
    private String vxUpdatePlatform = "defaultVxUpdatePlatform";
    private int isSecureEnabled = 1;
    private String comments = "defaultComments";
    private String trustVersion = "TV1";
    private int machineType = -1;
    private int hypervisorType = 0;
    private String osReleaseVersion = "7.3";
    private int machineNbuType = -1;

    /**
     * This is not a filter. It only decides whether create also inserts a host server row.
     */
    private boolean includeHostServer = false;

    /**
     * Sets the name of the host.
     *
     * @param newValue the host name to use
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withHostName(String newValue) {
        // Setting the same field twice keeps the latest value. The LinkedHashMap keeps the
        // column's first position in the WHERE clause.
        this.hostName = newValue;
        filterCriteria.put("HostName", this.hostName);
        return this;
    }

    /**
     * Sets the UUID of the host.
     *
     * @param newValue the UUID to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withUuid(String newValue) {
        this.uuid = newValue;
        filterCriteria.put("UUID", this.uuid);
        return this;
    }

    /**
     * Sets the master server of the host.
     *
     * @param newValue the master server to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withMasterServer(String newValue) {
        this.masterServer = newValue;
        filterCriteria.put("MasterServer", this.masterServer);
        return this;
    }

    /**
     * Sets the CyviRa version of the host.
     *
     * @param newValue the CyviRa version to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withNbuVersion(String newValue) {
        this.nbuVersion = newValue;
        filterCriteria.put("NbuVersion", this.nbuVersion);
        return this;
    }

    /**
     * Sets the installed EEBs for the host.
     *
     * @param newValue the installed EEBs to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withInstalledEebs(String newValue) {
        this.installedEebs = newValue;
        filterCriteria.put("InstalledEebs", this.installedEebs);
        return this;
    }

    /**
     * Sets the installed packages of the host.
     *
     * @param newValue the installed packages to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withInstalledPackages(String newValue) {
        this.installedPackages = newValue;
        filterCriteria.put("InstalledPackages", this.installedPackages);
        return this;
    }

    /**
     * Sets the OS type of the host.
     *
     * @param newValue the OS type to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withOsType(String newValue) {
        this.osType = newValue;
        filterCriteria.put("OsType", this.osType);
        return this;
    }

    /**
     * Sets the OS version of the host.
     *
     * @param newValue the OS version to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withOsVersion(String newValue) {
        this.osVersion = newValue;
        filterCriteria.put("OsVersion", this.osVersion);
        return this;
    }

    /**
     * Sets the CPU architecture of the host.
     *
     * @param newValue the CPU architecture to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withCpuArchitecture(String newValue) {
        this.cpuArchitecture = newValue;
        filterCriteria.put("CpuArchitecture", this.cpuArchitecture);
        return this;
    }

    /**
     * Sets the hardware description of the host.
     *
     * @param newValue the hardware description to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withHwDescription(String newValue) {
        this.hwDescription = newValue;
        filterCriteria.put("HwDescription", this.hwDescription);
        return this;
    }

    /**
     * Sets the Vx Update platform of the host.
     *
     * @param newValue the Vx Update platform to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withVxUpdatePlatform(String newValue) {
        this.vxUpdatePlatform = newValue;
        filterCriteria.put("VxUpdatePlatform", this.vxUpdatePlatform);
        return this;
    }

    /**
     * Sets whether the host has secure communication enabled.
     *
     * @param newValue the secure communication enabled status to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withSecureEnabled(boolean newValue) {
        // The boolean is stored as 1 or 0 so that it matches the %d slot in the INSERT and becomes
        // an Integer filter.
        this.isSecureEnabled = newValue ? 1 : 0;
        filterCriteria.put("IsSecureEnabled", this.isSecureEnabled);
        return this;
    }

    /**
     * Sets the comments of the host.
     *
     * @param newValue the comments to set
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withComments(String newValue) {
        this.comments = newValue;
        filterCriteria.put("Comments", this.comments);
        return this;
    }

    /**
     * Adds the host server entry.
     *
     * @return the current {@code HostBuilder} instance for method chaining
     */
    public HostBuilder withHostServer() {
        includeHostServer = true;
        return this;
    }

    public HostBuilder withTrustVersion(String trustVersion) {
        this.trustVersion = trustVersion;
        filterCriteria.put("TrustVersion", this.trustVersion);
        return this;
    }

    public HostBuilder withMachineType(int newValue) {
        this.machineType = newValue;
        filterCriteria.put("MachineType", this.machineType);
        return this;
    }

    public HostBuilder withHypervisorType(int newValue) {
        this.hypervisorType = newValue;
        filterCriteria.put("HypervisorType", this.hypervisorType);
        return this;
    }

    public HostBuilder withOsReleaseVersion(String newValue) {
        this.osReleaseVersion = newValue;
        filterCriteria.put("OsReleaseVersion", this.osReleaseVersion);
        return this;
    }

    public HostBuilder withMachineNbuType(int newValue) {
        this.machineNbuType = newValue;
        filterCriteria.put("MachineNbuType", this.machineNbuType);
        return this;
    }

    /**
     * Generates the SQL insert statement for adding the host to the database.
     *
     * @return the SQL insert statement
     */
    @Override
    protected String insertSql() {
        // Column order must match the argument order in the format call below. There are 18
        // columns, with %d used for the four int fields.
        String queryTemplate = "INSERT INTO " + tableName() + " ( "
                + "UUID, HostName, MasterServer, NbuVersion, InstalledEebs, InstalledPackages, "
                + "OsType, OsVersion, CpuArchitecture, HwDescription, VxUpdatePlatform, IsSecureEnabled, "
                + "Comments, TrustVersion, MachineType, HypervisorType, OsReleaseVersion, MachineNbuType) "
                + "values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', '%s',"
                + " %d, %d, '%s', %d);";

        return String.format(queryTemplate, escape(uuid), escape(hostName), escape(masterServer),
                escape(nbuVersion), escape(installedEebs), escape(installedPackages), escape(osType),
                escape(osVersion), escape(cpuArchitecture), escape(hwDescription), escape(vxUpdatePlatform),
                isSecureEnabled, escape(comments), escape(trustVersion), machineType, hypervisorType,
                escape(osReleaseVersion), machineNbuType);
    }

    /**
     * Generates the SQL delete statement for removing the host from the database.
     *
     * @return the SQL delete statement
     */
    @Override
    protected String deleteSql() {
        // This guard keeps a DELETE without conditions from being built and protects addFiltering
        // from an empty map.
        if (filterCriteria.isEmpty()) {
            throw new IllegalArgumentException("At least one filter criteria must be provided");
        }

        String query = addFiltering("DELETE FROM " + tableName() + " WHERE ");
        return query.toString();
    }

    /**
     * Generates the SQL select statement for retrieving the host from the database.
     *
     * @return the SQL select statement
     */
    @Override
    protected String readSql() {
        if (filterCriteria.isEmpty()) {
            throw new IllegalArgumentException("At least one filter criteria must be provided");
        }

        String query = addFiltering("SELECT * FROM " + tableName() + " WHERE ");
        return query.toString();
    }

    /**
     * Generates the SQL select statement for counting matching hosts in the database.
     *
     * @return the SQL count statement
     */
    @Override
    protected String countSql() {
        // With no criteria this counts the whole table and does not call addFiltering.
        String query = "SELECT COUNT(*) AS Count FROM " + tableName();
        if (!filterCriteria.isEmpty()) {
            query += " WHERE ";
            query = addFiltering(query);
        }

        return query;
    }

    /**
     * Returns the name of the database table associated with this builder.
     *
     * @return the name of the database table
     */
    @Override
    protected String tableName() {
        return "EMM_MAIN.EMM_Host";
    }

    /**
     * On create, this adds an alias row named after the lowercased host name and, only if
     * withHostServer was used, a server row named after the host. On delete, it always targets the
     * alias and server rows by HostKey alone.
     */
    @Override
    protected List<DataBuilder> createForeignKeyEntities(Map<String, Object> dataRow,
            boolean isCreate) {
        List<DataBuilder> delegates = new ArrayList<>();

        // The row must contain HostKey as an Integer, otherwise the unboxing cast fails. A null
        // row, as when the host was not found, throws here.
        int hostKey = (int) dataRow.get("HostKey");
        String hostName = (String) dataRow.get("HostName");

        HostMappingBuilder hostMappingBuilder = new HostMappingBuilder().withHostKey(hostKey);
        if (isCreate) {
            // On delete the alias filter is HostKey only, so every alias of the host is removed,
            // not just the lowercased one.
            hostMappingBuilder = hostMappingBuilder.withAliasName(hostName.toLowerCase());
        }
        delegates.add(hostMappingBuilder);

        // If isCreate is true without includeHostServer, neither branch runs and no server row is
        // added.
        if (includeHostServer && isCreate) {
            HostServerBuilder hostServerBuilder = new HostServerBuilder().withHostKey(hostKey).
                    withServerName(hostName);
            delegates.add(hostServerBuilder);
        } else if (!isCreate) {
            HostServerBuilder hostServerBuilder = new HostServerBuilder().withHostKey(hostKey);
            delegates.add(hostServerBuilder);
        }

        return delegates;
    }

}
