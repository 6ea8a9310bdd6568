/*
 * Maps one row of the Oracle control-file recovery-point table to a persistent object. Lombok's
 * @Getter and @Setter generate every accessor, and together they implement the
 * DarsOracleControlFileRecoveryPointsModel interface. Several columns hold JSON text, and the
 * SCN-like counters are stored as BigDecimal. getNamespace places each row under the Oracle asset
 * namespace, keyed by the row's assetId, so access checks depend on that field being set.
 */
package com.cyvira.recoverypointservice.model;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.OracleNamespaces;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Renaming a field renames its generated getter and setter, which would break the interface
 * contract, because the interface methods are satisfied only by Lombok output.
 */
@Entity
@Table(name = "DARS_Oracle_ControlFile_RecoveryPoints", schema = "DARS_MAIN", catalog = "NBDB")
public class DarsOracleControlFileRecoveryPointsExModel implements DarsOracleControlFileRecoveryPointsModel, Authorizable, Serializable {

	/**
	 * The primary key is the RecoveryPointId column, and the database generates it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@EnableNBFilter
	@Column(name = "RecoveryPointId")
	@Getter
	@Setter
	private String recoveryPointId;

	@Column(name = "ImageKey")
	@Getter
	@Setter
	private Long imageKey;

	@Column(name = "BackupID")
	@Getter
	@Setter
	private String nbuBackupID;

	@EnableNBFilter
	@Column(name = "NbuClientName")
	@Getter
	@Setter
	private String nbuClientName;

	@EnableNBFilter
	@Column(name = "AssetId")
	@Getter
	@Setter
	private String assetId;

	@Column(name = "Name")
	@Getter
	@Setter
	private String name;

	/**
	 * The JSON columns (schema, base schema, spfile, redo log, metadata) are declared as
	 * LONGVARCHAR, so they are not bounded by a default VARCHAR length.
	 */
	@Column(name = "SchemaJson", columnDefinition = "LONGVARCHAR")
	@Getter
	@Setter
	private String schemaJson;

	@Column(name = "Type")
	@Getter
	@Setter
	private int type;

	@Column(name = "Valid")
	@Getter
	@Setter
	private int valid;

	@Column(name = "ParentDatabaseAssetId")
	@Getter
	@Setter
	private String parentDatabaseAssetId;

	@Column(name = "BaseSchemaJson", columnDefinition = "LONGVARCHAR")
	@Getter
	@Setter
	private String baseSchemaJson;

	@Column(name = "SpfileJson", columnDefinition = "LONGVARCHAR")
	@Getter
	@Setter
	private String spfileJson;

	@Column(name = "RedoLogJson", columnDefinition = "LONGVARCHAR")
	@Getter
	@Setter
	private String redoLogJson;

	@Column(name = "MetadataJson", columnDefinition = "LONGVARCHAR")
	@Getter
	@Setter
	private String metadataJson;

	@Column(name = "CheckpointChangeNum")
	@Getter
	@Setter
	private BigDecimal checkpointChangeNum;

	@Column(name = "CheckpointChangeTime")
	@Getter
	@Setter
	private Long checkpointChangeTime;

	@Column(name = "ResetlogChangeNum")
	@Getter
	@Setter
	private java.math.BigDecimal resetlogChangeNum;

	/**
	 * The field is named resetlogTime while the column is ResetlogChangeTime, so the accessors are
	 * getResetlogTime/setResetlogTime, as the interface expects.
	 */
	@Column(name = "ResetlogChangeTime")
	@Getter
	@Setter
	private Long resetlogTime;

	@Column(name = "ArchiveMode")
	@Getter
	@Setter
	private String archiveMode;

	@EnableNBFilter
	@Column(name = "RmanBackupName")
	@Getter
	@Setter
	private String rmanBackupName;

	@EnableNBFilter
	@Column(name = "BackupMethod")
	@Getter
	@Setter
	private int backupMethod;

	@EnableNBFilter
	@Column(name = "BackupTag")
	@Getter
	@Setter
	private String backupTag;

	@Column(name = "BackupType")
	@Getter
	@Setter
	private String backupType;

	@Column(name = "SCN")
	@Getter
	@Setter
	private BigDecimal scn;

	@Column(name = "NbuBackupTime")
	@Getter
	@Setter
	private Long nbuBackupTime;

	@EnableNBFilter
	@Column(name = "BackupEndTime")
	@Getter
	@Setter
	private Long backupEndTime;

	@Column(name = "Incarnation")
	@Getter
	@Setter
	private java.math.BigDecimal incarnation;

	/**
	 * Builds a new Namespace on each call from ASSETS_ORACLE_NAMESPACE and the path {"DATABASE",
	 * assetId}. With assetId "A1", the path is ["DATABASE", "A1"]; a null assetId leaves a null
	 * second element.
	 */
	@Override
	public Namespace getNamespace() {
		return new Namespace(OracleNamespaces.ASSETS_ORACLE_NAMESPACE, new String[] {"DATABASE", this.assetId });
	}
}
