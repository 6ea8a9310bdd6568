/*
 * Holds one external procedure as a JSON:API resource of type extproc, built by the service from
 * an ExternalProcedureDetails entity through the converter. The resource id is the string
 * nameOfExtProc, not the numeric id. The service fills that name from the file content details
 * after conversion, so a DTO whose file content details are null is returned with a null name.
 */
package com.cyvira.bmr.eps.dto;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Class which contains the detailed attributes of external procedures
 */
@Type(value="extproc", path="/cyvira/bmr/extprocs/{id}")
public class ExternalProcedureDetailsDto extends CyviRaResource
{
    private Long id;

    /**
     * The JSON:API id is read from this string through StringIdHandler. The service sets it only
     * after conversion, copying the name from the file content details.
     */
    @Id(StringIdHandler.class)
    private String nameOfExtProc;

    private String type; 

    private String clientName;

    private Integer osType;

    private String architecture;

    private ExternalProcedureFileContentDetailsDto extProcFileContentDetailsDto;

    /**
     * Kept as Long to match the entity, whose column is an unsigned INT.
     */
    private Long modTime;

    public Long getId() {return id;}
    public void setId(Long id) 
    {
        this.id = id;
    }

    public String getNameOfExtProc() {return nameOfExtProc;}
    public void setNameOfExtProc(String name) 
    {
        this.nameOfExtProc = name;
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

    public Long getModTime() {return modTime;} 

    public void setModTime(Long modTime) {this.modTime = modTime;}

    /**
     * The accessor names differ from the field but match the entity's getFileContentDetails and
     * setFileContentDetails. The service reads this getter to derive nameOfExtProc.
     */
    public ExternalProcedureFileContentDetailsDto getFileContentDetails() 

    {return extProcFileContentDetailsDto;}

    public void setFileContentDetails(
            ExternalProcedureFileContentDetailsDto extProcFileContentDetailsDto) 
    {this.extProcFileContentDetailsDto = extProcFileContentDetailsDto;}

}
