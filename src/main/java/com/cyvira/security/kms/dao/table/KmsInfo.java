package com.cyvira.security.kms.dao.table;

import com.cyvira.common.util.Utilities;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.kms.dto.KMSTypeEnum;
import com.cyvira.security.kms.dto.KmsConfigRequestDto;
import com.cyvira.security.kms.dto.KmsConfigUpdateRequestDto;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;

/**
 * KMS_Info DB table entity
 * 
 */
@Entity
@Table(name = "KMS_Info", schema = "AUTH_MAIN")
public class KmsInfo implements Serializable {

	private static final long serialVersionUID = 7876153919259108000L;

	private static final ILogger LOGGER = LoggerFactory.getLogger(KmsInfo.class);
	private static final String LOG_PREFIX = KmsInfo.class.getName() + " ";

	@Id
	@Column(name = "KmsKey", unique = true, nullable = false, columnDefinition = "UNSIGNED INT")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long kmsKey;

	@Size(max = 4096)
	@Column(name = "KmsID", unique = true, nullable = false)
	private String kmsId;

	@Size(max = 64)
	@Column(name = "credID")
	private String credId;

	@Column(name = "KmsType", nullable = false)
	private int kmsType;

	@Size(max = 4096)
	@Column(name = "NetworkNames", nullable = false)
	private String kmsServerName;

	@Column(name = "Port", nullable = false)
	private int port;

	@Column(name = "UseForBackup")
	private int enabledForBackup;

	@Column(name = "Priority")
	private int priority;

	@Size(max = 4096)
	@Column(name = "Description")
	private String description;

	@Generated(GenerationTime.INSERT)
	@Column(name = "CreatedDateTime", updatable = false, insertable = false)
	private Date createOn;

	@Generated(GenerationTime.ALWAYS)
	@Column(name = "LastUpdatedDateTime", updatable = false, insertable = false)
	private Date updatedOn;

	/**
	 * Constructs KmsInfo db table bean
	 * 
	 * @param kmsKey
	 * @param kmsId
	 * @param credId
	 * @param kmsType
	 * @param kmsServerName
	 * @param port
	 * @param enabledForBackup
	 * @param priority
	 * @param description
	 * @param createOn
	 * @param updatedOn
	 */
	public KmsInfo(Long kmsKey, String kmsId, String credId, int kmsType, String kmsServerName, int port,
			int enabledForBackup, int priority, String description, Date createOn, Date updatedOn) {
		super();
		this.kmsKey = kmsKey;
		this.kmsId = kmsId;
		this.credId = credId;
		this.kmsType = kmsType;
		this.kmsServerName = kmsServerName;
		this.port = port;
		this.enabledForBackup = enabledForBackup;
		this.priority = priority;
		this.description = description;
		this.createOn = createOn;
		this.updatedOn = updatedOn;
	}

	/**
	 * Constructs KmsInfo instance from object.
	 */
	public KmsInfo(KmsInfo info) {
		super();
		this.kmsKey = info.kmsKey;
		this.kmsId = info.kmsId;
		this.credId = info.credId;
		this.kmsType = info.kmsType;
		this.kmsServerName = info.kmsServerName;
		this.port = info.port;
		this.enabledForBackup = info.enabledForBackup;
		this.priority = info.priority;
		this.description = info.description;
		this.createOn = info.createOn;
		this.updatedOn = info.updatedOn;
	}

	public KmsInfo() {
		super();
	}

	private void setKmipAttributes(KmsConfigRequestDto kmsDto) {

		if (kmsDto.getKmipAttributes() != null) {
			this.credId = kmsDto.getKmipAttributes().getCredId();
			this.port = kmsDto.getKmipAttributes().getPort();
			this.kmsServerName = kmsDto.getKmipAttributes().getKmsServerName();
		} else {
			this.credId = null;
			this.port = 0;
			this.kmsServerName = null;
			this.kmsServerName = Utilities.getLocalServerFqdn();
		}
	}

	/**
	 * Constructs KmsInfo instance from KmsConfigRequestDto object.
	 * 
	 * @param kmsDto
	 */
	public KmsInfo(KmsConfigRequestDto kmsDto) {
		super();
		this.kmsId = kmsDto.getName();
		this.kmsType = kmsDto.getKmsType().getValue();
		this.enabledForBackup = (kmsDto.getEnabledForBackup() != null && kmsDto.getEnabledForBackup() == true) ? 1 : 0;
		this.priority = (kmsDto.getPriority() == null) ? 0 : kmsDto.getPriority();
		this.description = kmsDto.getDescription();

		setKmipAttributes(kmsDto);
	}

	/**
	 * @return the kmsKey
	 */
	public Long getKmsKey() {
		return kmsKey;
	}

	/**
	 * @param kmsKey the kmsKey to set
	 */
	public void setKmsKey(Long kmsKey) {
		this.kmsKey = kmsKey;
	}

	/**
	 * @return the kmsId
	 */
	public String getKmsId() {
		return kmsId;
	}

	/**
	 * @param kmsId the kmsId to set
	 */
	public void setKmsId(String kmsId) {
		this.kmsId = kmsId;
	}

	/**
	 * @return the credId
	 */
	public String getCredId() {
		return credId;
	}

	/**
	 * @param credId the credId to set
	 */
	public void setCredId(String credId) {
		this.credId = credId;
	}

	/**
	 * @return the kmsType
	 */
	public int getKmsType() {
		return kmsType;
	}

	/**
	 * @param kmsType the kmsType to set
	 */
	public void setKmsType(int kmsType) {
		this.kmsType = kmsType;
	}

	/**
	 * @return the kmsServerName
	 */
	public String getKmsServerName() {
		return kmsServerName;
	}

	/**
	 * @param kmsServerName the kmsServerName to set
	 */
	public void setKmsServerName(String kmsServerName) {
		this.kmsServerName = kmsServerName;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return the enabledForBackup
	 */
	public int getEnabledForBackup() {
		return enabledForBackup;
	}

	/**
	 * @param enabledForBackup the enabledForBackup to set
	 */
	public void setEnabledForBackup(int enabledForBackup) {
		this.enabledForBackup = enabledForBackup;
	}

	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the createOn
	 */
	public Date getCreateOn() {
		return createOn;
	}

	/**
	 * @param createOn the createOn to set
	 */
	public void setCreateOn(Date createOn) {
		this.createOn = createOn;
	}

	/**
	 * @return the updatedOn
	 */
	public Date getUpdatedOn() {
		return updatedOn;
	}

	/**
	 * @param updatedOn the updatedOn to set
	 */
	public void setUpdatedOn(Date updatedOn) {
		this.updatedOn = updatedOn;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * This method responsible for updating the KMS entry in DB
	 * 
	 * @param requestDto
	 * @param kms_type
	 */
	public void updateKMSRecord(KmsConfigUpdateRequestDto requestDto, int kms_type) {
		if (requestDto.getDescription() != null) {
			setDescription(requestDto.getDescription());
			LOGGER.debug(LOG_PREFIX + "Updated description to new value ::" + getDescription());
		}

		if (requestDto.isEnabledForBackup() != null) {
			if (requestDto.isEnabledForBackup()) {
				setEnabledForBackup(1);
			} else {
				setEnabledForBackup(0);
			}
			LOGGER.debug(LOG_PREFIX + "Updated enabledForBackup to new value ::" + getEnabledForBackup());
		}

		if (requestDto.getPriority() != null) {
			setPriority(requestDto.getPriority());
			LOGGER.debug(LOG_PREFIX + "Updated priority to new value ::" + getPriority());
		}

		if (kms_type == KMSTypeEnum.KMIP.getValue() && requestDto.getKmipAttributes() != null) {
			if (requestDto.getKmipAttributes().getCredId() != null) {
				setCredId(requestDto.getKmipAttributes().getCredId());
				LOGGER.debug(LOG_PREFIX + "Updated credId to new value ::" + getCredId());
			}

			if (requestDto.getKmipAttributes().getPort() > 0) {
				setPort(requestDto.getKmipAttributes().getPort());
				LOGGER.debug(LOG_PREFIX + "Updated port to new value ::" + getPort());
			}

			if (requestDto.getKmipAttributes().getKmsServerName() != null
					&& !requestDto.getKmipAttributes().getKmsServerName().isEmpty()) {
				this.kmsServerName = requestDto.getKmipAttributes().getKmsServerName();
				LOGGER.debug(LOG_PREFIX + "Updated kmsServerName to new value ::" + getKmsServerName());
			}
		}

	}

	@Override
	public String toString() {
		return "KmsInfo [kmsKey=" + kmsKey + ", kmsId=" + kmsId + ", credId=" + credId + ", kmsType=" + kmsType
				+ ", kmsServerName=" + kmsServerName + ", port=" + port + ", enabledForBackup=" + enabledForBackup
				+ ", priority=" + priority + ", description=" + description + ", createOn=" + createOn + ", updatedOn="
				+ updatedOn + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + kmsType;
		result = prime * result + ((kmsId == null) ? 0 : kmsId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		KmsInfo other = (KmsInfo) obj;
		if (kmsType != other.kmsType)
			return false;
		if (kmsId == null) {
			if (other.kmsId != null)
				return false;
		} else if (!kmsId.equals(other.kmsId))
			return false;
		return true;
	}

}
