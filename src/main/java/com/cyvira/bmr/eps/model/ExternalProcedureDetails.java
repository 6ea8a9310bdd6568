/*
 * Maps an external procedure onto the BMR_EpFile table in the BmrDba schema. Name is read from the
 * secondary table BMR_FileContent, whose Id column joins to this row's primary key. The service
 * builds its SqlQueryFilter for this class. The fields marked EnableNBFilter are type, clientName,
 * osType, architecture and name, and the controller's default filter refers to type. A second link
 * to file content goes through the FileContentId column as a one-to-one association that cascades
 * every operation.
 */
package com.cyvira.bmr.eps.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;
import javax.persistence.Table;
import javax.validation.constraints.Size;

/**
 * Class which contains the detailed attributes of external procedures
 */
@Entity
@Table(name = "BMR_EpFile", schema = "BmrDba")
@SecondaryTable(name = "BMR_FileContent",
        schema = "BmrDba",
        pkJoinColumns = @PrimaryKeyJoinColumn(name = "Id")
)
public class ExternalProcedureDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With IDENTITY the database assigns the id on insert, so a new entity's id stays null until
     * it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "Id")
    private Long id;

    /**
     * Bean validation rejects values longer than 1024 characters, and the same limit applies to
     * clientName and architecture.
     */
    @Size(max = 1024)
    @EnableNBFilter
    @Column(name = "Type")
    private String type; 

    @Size(max = 1024)
    @EnableNBFilter
    @Column(name = "ClientName")
    private String clientName;

    /**
     * An unsigned SMALLINT holds 0 to 65535, which fits in an Integer.
     */
    @EnableNBFilter
    @Column(name = "OsType", columnDefinition = "UNSIGNED  SMALLINT")
    private Integer osType;

    @EnableNBFilter
    @Size(max = 1024)
    @Column(name = "Architecture")
    private String architecture;

    /**
     * An unsigned INT reaches 4294967295, which is above Integer.MAX_VALUE (2147483647), so the
     * value needs a Long.
     */
    @Column(name = "ModTime", columnDefinition = "UNSIGNED INT")
    private Long modTime;

    /**
     * The association below writes FileContentId through its join column. This field only reads
     * the column, because JPA allows just one writable mapping per column.
     */
    @Column(name = "FileContentId", insertable = false, updatable = false)
    private String fileContentId;

    /**
     * This value comes from the BMR_FileContent row whose Id equals this row's Id. That join is
     * separate from the FileContentId association below.
     */
    @EnableNBFilter
    @Column(name = "Name", table = "BMR_FileContent")
    private String name;

    /**
     * With CascadeType.ALL, persisting, merging, refreshing or removing this entity does the same
     * to its file content entity.
     */
    @OneToOne(cascade = {CascadeType.ALL})
    @JoinColumn(name = "FileContentId")
    private ExternalProcedureFileContentDetails extProcFileContentDetails;

    public Long getId() 
    {
        return id;
    }

    public void setId(Long id) 
    {
        this.id = id;
    }

    public String getType() 
    {
        return type;
    }

    public void setType(String type) 
    {
        this.type = type;
    }

    public String getClientName() 
    {
        return clientName;
    }

    public void setClientName(String clientName) 
    {
        this.clientName = clientName;

    }

    public Integer getOsType() 
    {
        return osType;
    }

    public void setOsType(Integer osType) 
    {
        this.osType = osType;
    }

    public String getArchitecture() 
    {
        return architecture;
    }

    public void setArchitecture(String architecture) 
    {
        this.architecture = architecture;
    }

    public ExternalProcedureFileContentDetails getFileContentDetails() {return extProcFileContentDetails;}

    public void setFileContentDetails(ExternalProcedureFileContentDetails extProcFileContentDetails)
    {this.extProcFileContentDetails = extProcFileContentDetails;}

    public Long getModTime() {return modTime;}

    public void setModTime(Long modTime) {this.modTime = modTime;}

    /**
     * The string includes the associated file content's own toString, but leaves out name and
     * fileContentId.
     */
    @Override
    public String toString() 
    {
        return "EpDetails [id=" + id
                + ", type=" + type
                + ", clientName=" + clientName 
                + ", osType=" + osType 
                + ", architecture=" + architecture
                + ", extProcFileContentDetails=" + extProcFileContentDetails
                + ", modTime=" + modTime +
                "]";
    }

}
