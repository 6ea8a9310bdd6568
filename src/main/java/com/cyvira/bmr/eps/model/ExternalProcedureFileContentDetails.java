/*
 * Maps one row of the file content table as a JPA entity whose columns bind by the explicit
 * @Column names; it is Serializable and prints all three fields in toString.
 */
package com.cyvira.bmr.eps.model;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The stored file of an external procedure (BmrDba.BMR_FileContent): its id, content id and
 * file name.
 */
@Entity
@Table(name = "BMR_FileContent", schema = "BmrDba")
public class ExternalProcedureFileContentDetails implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "Id")
    private Long id;
    /**
     * Held as a string, separate from the numeric primary key.
     */
    @Column(name = "FileContentId")
    private String fileContentId;
    @Column(name = "Name")
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileContentId() {
        return fileContentId;
    }

    public void setFileContentId(String fileContentId) {
        this.fileContentId = fileContentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ExternalProcedureFileContentDetails [id=" + id + ", fileContentId=" + fileContentId + ", name=" + name + "]";
    }
}
