/*
 * Builds the JSON request for an alternate-location Oracle database recovery from recovery-point
 * metadata and the caller's recovery options. The constructor copies identifiers from the
 * recovery-point DTOs and builds source and destination DatabaseInfo records. It checks each
 * requested redo, data and temp file rename against the files recorded in the recovery point, and
 * turns the stored spfile JSON into init parameter pairs. Last, it gathers the parent directory of
 * every destination path. That step reads the rename fields set just before it, so it must stay
 * last. toJson serialises the result with Jackson under the annotated property names, leaving out
 * null fields.
 */
package com.cyvira.recovery.dto.oracle;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.util.Pair;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbenums.domain.enums.DatabaseType;
import com.cyvira.recovery.dto.common.Credentials;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalOracleDatabase;
import com.cyvira.recoverypointserviceclient.dto.OracleRecoveryPointDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("RecoveryRequestJson")
public class OracleRecoveryRequestParameters {
	

	@NotNull
	@JsonProperty("BackupName")
	private String backupName;

    /**
     * Filled from the recovery point's backup id; the JSON key differs from the field name.
     */
    @NotNull
    @JsonProperty("NbuBackupID")
    private String backupId;

	/**
	 * Holds the recovery point's maximum SCN as a decimal string, not a counter.
	 */
	@NotNull
	@JsonProperty("SequenceNum")
	private String sequenceNumber;

	/**
	 * The constructor always sets this to the literal "-1"; nothing else in this class changes it.
	 */
	@JsonProperty("JOBID")
	private String jobId;

	@JsonProperty("JobType")
	private String jobType;

	@JsonProperty("source")
	private DatabaseInfo source;

	@JsonProperty("destination")
	private DatabaseInfo destination;

	@JsonProperty("credentials")
	private Credentials credentials;

	@JsonProperty("controlFilePaths")
	private String controlFilePaths;

	@JsonProperty("tempFilePaths")
	private List<RenameEachFile> tempFilePaths;

	@JsonProperty("redoFilePaths")
	private List<RenameEachFile> redoFilePaths;

	@JsonProperty("databaseFilePaths")
	private RenameFilesOptions databaseFilePaths;

	@JsonProperty("InitParameters")
	private List<Pair<String, String>> initParameters;

	@JsonProperty("Parallelism")
	private String parallelism;

	@JsonProperty("RECOVERYPOINT")
	private String recoveryPointId;

	@JsonProperty("ArchiveMode")
	private String archiveLogMode;

	@JsonProperty("OSType")
	private String osType;

	/**
	 * Primitive int, so class-level NON_NULL never omits it; the constructor never sets it, so it
	 * serialises as 0 unless the setter is called.
	 */
	@JsonProperty("timeout")
	private int timeoutSeconds;

	/**
	 * A HashSet, so directories shared by several files appear once, in no fixed order.
	 */
	@JsonProperty("destinationDirectories")
	private Set<String> destinationDirectories;

    @JsonProperty("auxSid")
    private String auxSid;

	@JsonProperty("excludeTablespace")
	private String excludeTablespace;

	/**
	 * Value type for the temp-file lookup map: a temp file's path, its temp tablespace name and
	 * its size, as recorded in the recovery point.
	 */
	static class TempFileRenameInfo {
		String fileName;
		String tableSpace;
		long size;

		public TempFileRenameInfo(String fileName, String tableSpace, long size) {
			this.fileName = fileName;
			this.tableSpace = tableSpace;
			this.size = size;
		}
    }

	//@formatter:off
	public OracleRecoveryRequestParameters(
			BaseRecoveryPointDto baseRecoveryPointDto, 
	        OracleRecoveryPointDto oracleRecoveryPointDto,
	        OracleRecoveryObject recoveryObject,
	        OracleRecoveryOptions recoveryOptions,
	        OracleAlternateRecoveryOptions alternateRecoveryOptions) throws InvalidInputException {
		
		// Any exception thrown below aborts construction, so callers never receive a partly built
		// request.
		this.backupName = oracleRecoveryPointDto.getBackupName();
        this.backupId = oracleRecoveryPointDto.getBackupId();
		this.sequenceNumber = String.valueOf(baseRecoveryPointDto.getOptionalOracleRPInfoDto().getMaxScn());
		this.jobId = "-1";
		// Maps the asset type string to a DatabaseType by name, then to the CloneType constant
		// with the same name. Enum.valueOf throws IllegalArgumentException when no CloneType
		// constant has that name.
		this.jobType = Constants.CloneType.valueOf(DatabaseType.fromName(baseRecoveryPointDto.getAssetType()).name()).getValue();
		this.osType = oracleRecoveryPointDto.getOsVersion();
		this.credentials = recoveryObject.getCredentials();

        // The source name is the PDB name when the asset type equals the PDB key, else the
        // database name. The database id comes from the first entry of allDatabases, so that list
        // must be non-empty. Extended attributes must be an OracleRecoveryPointDto or the cast
        // throws.
        this.source = new DatabaseInfo(
        		baseRecoveryPointDto.getAssetType().equals(Constants.CloneType.PDB.getKey())
				? ((OracleRecoveryPointDto)baseRecoveryPointDto.getExtendedAttributes()).getPdbName()
				: ((OracleRecoveryPointDto)baseRecoveryPointDto.getExtendedAttributes()).getDatabaseName(),
        		oracleRecoveryPointDto.getOracleVersion(),
        		Long.toString(baseRecoveryPointDto.getOptionalOracleRPInfoDto().getAllDatabases().get(0).getDbId()),
        		baseRecoveryPointDto.getClientName(),
        		baseRecoveryPointDto.getOptionalOracleRPInfoDto().getOracleHome(),
        		((OracleRecoveryPointDto)baseRecoveryPointDto.getExtendedAttributes()).getInstance());
	        
		// The destination reuses the source's Oracle version and database id; only name, client,
		// home and SID come from the alternate options.
		this.destination = new DatabaseInfo(
				alternateRecoveryOptions.getDatabaseName(),
				oracleRecoveryPointDto.getOracleVersion(), 
				Long.toString(baseRecoveryPointDto.getOptionalOracleRPInfoDto().getAllDatabases().get(0).getDbId()),
				alternateRecoveryOptions.getClient(),
				alternateRecoveryOptions.getOracleHome(), 
				alternateRecoveryOptions.getOracleSID()
				);
		
		// Each control file path is wrapped in single quotes and joined with commas, e.g.
		// ["/u01/c1.ctl", "/u02/c2.ctl"] gives "'/u01/c1.ctl','/u02/c2.ctl'". An empty list gives
		// "", and a null list leaves the field null so it is omitted.
		if (alternateRecoveryOptions.getControlFilePaths() != null)
			this.controlFilePaths = String.join(",",
					alternateRecoveryOptions.getControlFilePaths().stream().map(name -> "'" + name + "'").collect(Collectors.toList()));
		
		// Only PDB recoveries set auxSid and excludeTablespace. The exclude list must be non-null;
		// ["USERS", "TOOLS"] joins to "USERS,TOOLS", and an empty list leaves the field null.
		if(baseRecoveryPointDto.getAssetType().equals(Constants.CloneType.PDB.getKey())) {
			this.auxSid = "kylA";
			if(!baseRecoveryPointDto.getOptionalOracleRPInfoDto().getExcludeTablespaces().isEmpty())
				this.excludeTablespace = baseRecoveryPointDto.getOptionalOracleRPInfoDto().getExcludeTablespaces().stream().collect(Collectors.joining(","));
		}
		// The three validators throw InvalidInputException on the first source path not found in
		// the recovery point.
		this.redoFilePaths = validateAndGetRedoFilesRenameInfo(alternateRecoveryOptions.getRenameEachRedoFile(), baseRecoveryPointDto.getOptionalOracleRPInfoDto().getRedoLogs());
		
		this.databaseFilePaths = validateAndGetDatafilesRenameInfo(alternateRecoveryOptions.getRenameDatabaseFilesOptions(), baseRecoveryPointDto.getOptionalOracleRPInfoDto().getAllDatabases());
		this.tempFilePaths = validateAndGetTempFilesRenameInfo(alternateRecoveryOptions.getRenameEachTempFile(), baseRecoveryPointDto.getOptionalOracleRPInfoDto().getAllDatabases());
		
		this.parallelism = String.valueOf(recoveryOptions.getStreams());
		this.recoveryPointId = baseRecoveryPointDto.getId();
		// The spfile string must parse as a JSON object; otherwise the JSONObject constructor
		// throws JSONException.
		this.initParameters = constructInitParameters(baseRecoveryPointDto.getOptionalOracleRPInfoDto().getSpFile());
		this.archiveLogMode = oracleRecoveryPointDto.getArchiveMode();
		// Must run after redoFilePaths, databaseFilePaths and tempFilePaths are assigned, since it
		// reads those fields.
		this.destinationDirectories = constructDestinationDirectories(alternateRecoveryOptions);
	}
	//@formatter:on

	private Set<String> constructDestinationDirectories(OracleAlternateRecoveryOptions alternateRecoveryOptions) {
		// FilenameUtils.getFullPath keeps the prefix and the path up to and including the last
		// separator, e.g. "/u01/oradata/redo1.log" gives "/u01/oradata/".
		Set<String> directories = new HashSet<>();
		
		if(!Objects.isNull(alternateRecoveryOptions.getControlFilePaths())) {
			for(String controlFilePath : alternateRecoveryOptions.getControlFilePaths()) {
				directories.add(FilenameUtils.getFullPath(controlFilePath));
			}
		}
		
		if(!Objects.isNull(this.tempFilePaths))
			for(RenameEachFile tempFilePath : this.tempFilePaths) {
				 directories.add(FilenameUtils.getFullPath(tempFilePath.getDestination()));
			}
		
		if(!Objects.isNull(this.redoFilePaths))
			for(RenameEachFile redoFilePath : this.redoFilePaths) {
				directories.add(FilenameUtils.getFullPath(redoFilePath.getDestination()));
			}
		
		// The datafile branches are exclusive in this order: all-to-one destination first, then
		// per-file renames, then per-tablespace destinations; a later option is ignored when an
		// earlier one is set.
		if(!Objects.isNull(this.databaseFilePaths)) {
			if(!Objects.isNull(this.databaseFilePaths.getRenameAllFilesToOneLocation())) {
				directories.add(FilenameUtils.getFullPath(this.databaseFilePaths.getRenameAllFilesToOneLocation().getDestination()));
			} else if(!Objects.isNull(this.databaseFilePaths.getRenameEachFileToDifferentLocation())) {
				for(RenameEachFile databaseFilePath: this.databaseFilePaths.getRenameEachFileToDifferentLocation()) {
					directories.add(FilenameUtils.getFullPath(databaseFilePath.getDestination()));
				}	
			} else if(!Objects.isNull(this.databaseFilePaths.getRenameTableSpaceFilesToOneLocation())) {
				for (RenameTableSpaceFilesToOneDestination tableSpaceFiles : this.databaseFilePaths.getRenameTableSpaceFilesToOneLocation()) {
					directories.add(FilenameUtils.getFullPath(tableSpaceFiles.getDestination()));
				}
			}	
		}	
		return directories;
	}

	/**
	 * Returns the list unchanged when every requested source equals, case-sensitively, one of the
	 * recovery point's redo log paths. A null list is returned as null, and an empty list passes
	 * with no checks. The source list must be non-null when renames are given.
	 */
	private List<RenameEachFile> validateAndGetRedoFilesRenameInfo(
			List<RenameEachFile> redoFilesRename, List<String> sourceRedoFileList) throws InvalidInputException {
		if (redoFilesRename != null) {
			for (RenameEachFile fileRename : redoFilesRename) {
				// findAny only tests for a match; the value is discarded, and an empty Optional
				// throws InvalidInputException with code 7472 naming the bad source.
				sourceRedoFileList.stream().filter(rf -> rf.equals(fileRename.getSource())).findAny().orElseThrow(
						() -> new InvalidInputException(7472,
								new LocalizableMessage("recovery.error.oracle.InvalidSourceFile", new String[] { fileRename.getSource() })));
			}
		}
		return redoFilesRename;
	}

	/**
	 * Returns the same options object, changed in place when needed. In the all-to-one case it
	 * stores every datafile number from all databases and tablespaces in stream order, e.g.
	 * tablespaces holding files 1, 2 and 5 give [1, 2, 5]. In the per-file case each source must
	 * match a recorded datafile path. Any other option passes through unchecked.
	 */
	private RenameFilesOptions validateAndGetDatafilesRenameInfo(RenameFilesOptions dbFilesRename,
			List<OptionalOracleDatabase> dbList) throws InvalidInputException {
		if (dbFilesRename != null) {
			if (dbFilesRename.getRenameAllFilesToOneLocation() != null) {
				List<Integer> dfNum = dbList.stream()
						.flatMap(db -> db.getTableSpaces().stream()
								.flatMap(ts -> ts.getFiles().stream().map(df -> df.getFileNumber())))
						.collect(Collectors.toList());
				dbFilesRename.getRenameAllFilesToOneLocation().setSourceFileNumbers(dfNum);
			} else if (dbFilesRename.getRenameEachFileToDifferentLocation() != null) {
				List<String> sourceFileList = dbList.stream()
						.flatMap(db -> db.getTableSpaces().stream()
								.flatMap(ts -> ts.getFiles().stream().map(df -> df.getPath())))
						.collect(Collectors.toList());
				for (RenameEachFile fileRename : dbFilesRename.getRenameEachFileToDifferentLocation()) {
					sourceFileList.stream().filter(path -> path.equals(fileRename.getSource())).findAny().orElseThrow(
							() -> new InvalidInputException(7472, new LocalizableMessage(
									"recovery.error.oracle.InvalidSourceFile", new String[] { fileRename.getSource() })));
				}
			}
		}
		return dbFilesRename;
	}

	/**
	 * Builds a path-to-info map over every temp tablespace file of every database.
	 * Collectors.toMap throws IllegalStateException if two entries share a path. Each requested
	 * rename then receives the recorded size and tablespace name in place. For example, source
	 * "/u01/temp01.dbf" in tablespace TEMP with size 2048 sets size 2048 and tableSpaceName
	 * "TEMP".
	 */
	private List<RenameEachFile> validateAndGetTempFilesRenameInfo(
			List<RenameEachFile> tempFilesRename, List<OptionalOracleDatabase> dbList) throws InvalidInputException {
		if (tempFilesRename != null) {
			Map<String, TempFileRenameInfo> tempfileMap = dbList.stream()
					.flatMap(db -> db.getTempTableSpaces().stream().flatMap(tts -> 
						tts.getFiles().stream()
							.map(df -> new TempFileRenameInfo(df.getPath(), tts.getName(), df.getSize()))))
					.collect(Collectors.toMap(info -> info.fileName, info -> info));
			for (RenameEachFile tmpFileRename : tempFilesRename) {
				TempFileRenameInfo info = tempfileMap.get(tmpFileRename.getSource());
				if (info != null) {
					tmpFileRename.setSize(info.size);
					tmpFileRename.setTableSpaceName(info.tableSpace);
				} else
					throw new InvalidInputException(7472, new LocalizableMessage(
							"recovery.error.oracle.InvalidSourceFile", new String[] { tmpFileRename.getSource() }));
			}
		}
		return tempFilesRename;
	}
	
	
	/**
	 * Copies every top-level spfile key except control_files into name/value pairs; the order
	 * follows org.json's key iteration and is not guaranteed to match the input text.
	 */
	private List<Pair<String, String>> constructInitParameters(String spfileString) {

		JSONObject spfile = new JSONObject(spfileString);
		Iterator<String> keys = spfile.keys();
		List<Pair<String, String>> parameters = new ArrayList<>(); 
		while (keys.hasNext()) {
			String key = keys.next();
			if(!"control_files".equals(key))
				parameters.add(new Pair<String, String>(key, spfile.getString(key)));
		}
		
		return parameters;
	}

	public JSONObject toJson() throws JsonProcessingException {
		ObjectMapper mapper = new ObjectMapper();
		return new JSONObject(mapper.writeValueAsString(this));
	}
	
	/**
	 * One database endpoint of the request; the annotated keys, with their mixed casing, are the
	 * JSON names emitted.
	 */
	public static class DatabaseInfo {
		
		@JsonProperty("DatabaseName")
		private String databaseName;
		
		@JsonProperty("oracleVersion")
		private String version;
		
		@JsonProperty("DATABASEID")
		private String databaseId;
		
		@JsonProperty("ClientName")
		private String client;
		
		@JsonProperty("oracleHome")
		private String oracleHome;
		
		@JsonProperty("oracleSid")
		private String oracleSid;
		

		public DatabaseInfo(String databaseName, String version, String databaseId, String client, String oracleHome,
				String oracleSid) {
			this.databaseName = databaseName;
			this.version = version;
			this.databaseId = databaseId;
			this.client = client;
			this.oracleHome = oracleHome;
			this.oracleSid = oracleSid;
		}

		public String getDatabaseName() {
			return databaseName;
		}

		public void setDatabaseName(String databaseName) {
			this.databaseName = databaseName;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getDatabaseId() {
			return databaseId;
		}

		public void setDatabaseId(String databaseId) {
			this.databaseId = databaseId;
		}

		public String getClient() {
			return client;
		}

		public void setClient(String client) {
			this.client = client;
		}

		public String getOracleHome() {
			return oracleHome;
		}

		public void setOracleHome(String oracleHome) {
			this.oracleHome = oracleHome;
		}

		public String getOracleSid() {
			return oracleSid;
		}

		public void setOracleSid(String oracleSid) {
			this.oracleSid = oracleSid;
		}
	}

	public String getBackupName() {
		return backupName;
	}

	public void setBackupName(String backupName) {
		this.backupName = backupName;
	}

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public DatabaseInfo getSource() {
		return source;
	}

	public void setSource(DatabaseInfo source) {
		this.source = source;
	}

	public DatabaseInfo getDestination() {
		return destination;
	}

	public void setDestination(DatabaseInfo destination) {
		this.destination = destination;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	public String getControlFilePaths() {
		return controlFilePaths;
	}

	public void setControlFilePaths(String controlFilePaths) {
		this.controlFilePaths = controlFilePaths;
	}

	public List<RenameEachFile> getTempFilePaths() {
		return tempFilePaths;
	}

	public void setTempFilePaths(List<RenameEachFile> tempFilePaths) {
		this.tempFilePaths = tempFilePaths;
	}

	public List<RenameEachFile> getRedoFilePaths() {
		return redoFilePaths;
	}

	public void setRedoFilePaths(List<RenameEachFile> redoFilePaths) {
		this.redoFilePaths = redoFilePaths;
	}

	public RenameFilesOptions getDatabaseFilePaths() {
		return databaseFilePaths;
	}

	public void setDatabaseFilePaths(RenameFilesOptions databaseFilePaths) {
		this.databaseFilePaths = databaseFilePaths;
	}

	public List<Pair<String, String>> getInitParameters() {
		return initParameters;
	}

	public void setInitParameters(List<Pair<String, String>> initParameters) {
		this.initParameters = initParameters;
	}

	public String getParallelism() {
		return parallelism;
	}

	public void setParallelism(String parallelism) {
		this.parallelism = parallelism;
	}

	public String getRecoveryPointId() {
		return recoveryPointId;
	}

	public void setRecoveryPointId(String recoveryPointId) {
		this.recoveryPointId = recoveryPointId;
	}

	public String getArchiveLogMode() {
		return archiveLogMode;
	}

	public void setArchiveLogMode(String archiveLogMode) {
		this.archiveLogMode = archiveLogMode;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	/**
	 * Boxes the primitive field; the setter unboxes, so passing null throws NullPointerException.
	 */
	public Integer getTimeoutSeconds() {
		return timeoutSeconds;
	}

	public void setTimeoutSeconds(Integer timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	public Set<String> getDestinationDirectories() {
		return destinationDirectories;
	}

	public void setDestinationDirectories(Set<String> destinationDirectories) {
		this.destinationDirectories = destinationDirectories;
	}

	public String getBackupId() {
		return backupId;
	}

	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}

	public String getAuxSid() {
		return auxSid;
	}

	public void setAuxSid(String auxSid) {
		this.auxSid = auxSid;
	}

    public String getExcludeTablespace() {
        return excludeTablespace;
    }

    public void setExcludeTablespace(String excludeTablespace) {
        this.excludeTablespace = excludeTablespace;
    }
}
