package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element of the document; JAXB marshals and unmarshals the whole tree from here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Cloudstore")
public class CloudStoreDto {
    
    /**
     * The list fields start as null and are only set by unmarshalling or the setters.
     */
    @XmlElement(name = "CloudPlatformProvider")
    private List<CloudPlatformProviderDto> cloudPlatformProvider;
    @XmlElement(name = "CloudInstance")
    private List<CloudInstanceDto> cloudInstance;
    @XmlElement(name = "CloudInstanceAliasList")
    private List<CloudInstanceAliasListDto> cloudInstanceAliasList;
    @XmlElement(name = "STSCredentials")
    private STSCredentialsDto stsCredentials;
    @XmlAttribute(name = "Version")
    private String version;
    /**
     * Error and Success are separate optional elements; either may be null.
     */
    @XmlElement(name = "Error")
    private ErrorDto error;
    @XmlElement(name = "Success")
    private SuccessDto success;

    /**
     * Each Dozer mapping string must match its field name.
     */
    @Mapping("cloudPlatformProvider")
        public List<CloudPlatformProviderDto> getCloudPlatformProvider() {
            return cloudPlatformProvider;
        }
    
    /**
     * Throws NullPointerException if the list was never set or unmarshalled; set the list first.
     */
    public void addCloudPlatformProviderDto(CloudPlatformProviderDto cloudPlatformProviderDto){
    	cloudPlatformProvider.add(cloudPlatformProviderDto);
    }    

    public void setCloudPlatformProvider(List<CloudPlatformProviderDto> cloudPlatformProvider) {
        this.cloudPlatformProvider = cloudPlatformProvider;
    }   
   
     /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }
    
      @Mapping("cloudInstance")
        public List<CloudInstanceDto> getCloudInstance() {
            return cloudInstance;
        }

        public void setCloudInstance(List<CloudInstanceDto> cloudInstance) {
            this.cloudInstance = cloudInstance;
        }
        /**
         * Same rule as addCloudPlatformProviderDto: the list must already exist.
         */
        public void addCloudInstanceDto(CloudInstanceDto cloudInstanceDto){
        	cloudInstance.add(cloudInstanceDto);
        }    

        /**
     * Gets the value of the error property.
     * 
     * @return
     *     possible object is
     *     {@link ErrorDto }
     *     
     */
    @Mapping("error")
    public ErrorDto getError() {
        return error;
    }

    /**
     * Sets the value of the error property.
     * 
     * @param value
     *     allowed object is
     *     {@link ErrorDto }
     *     
     */
    public void setError(ErrorDto value) {
        this.error = value;
    }   
    @Mapping("cloudInstanceAliasList")
    public List<CloudInstanceAliasListDto> getCloudInstanceAliasList() {
        return cloudInstanceAliasList;
    }

    public void setCloudInstanceAliasList(List<CloudInstanceAliasListDto> cloudInstanceAliasList) {
        this.cloudInstanceAliasList = cloudInstanceAliasList;
    }
    
    @Mapping("stsCredentials")
    public STSCredentialsDto getStsCredentials() {
        return stsCredentials;
    }

    public void setStsCredentials(STSCredentialsDto stsCredentials) {
        this.stsCredentials = stsCredentials;
    }
    /**
     * Gets the value of the success property.
     * 
     * @return
     *     possible object is
     *     {@link SuccessDto }
     *     
     */
    @Mapping("success")
    public SuccessDto getSuccess() {
        return success;
    }

    /**
     * Sets the value of the success property.
     * 
     * @param value
     *     allowed object is
     *     {@link SuccessDto }
     *     
     */
    public void setSuccess(SuccessDto value) {
        this.success = value;
    }       
}
