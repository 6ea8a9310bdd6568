package com.cyvira.config.resourcelimit.service;

import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.config.exception.ResourceLimitValidationFailedException;
import com.cyvira.config.resourcelimit.controller.ResourceLimitWorkloadType;
import com.cyvira.config.resourcelimit.dto.xml.NamedResource;
import com.cyvira.config.resourcelimit.dto.xml.ResourceDescription;
import com.cyvira.config.resourcelimit.model.ResourceLimitEntity;
import com.cyvira.config.resourcelimit.model.ResourceLimitId;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.webapp.gateway.service.common.OSUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Helper class to handle the resource limit xml file
 */
@Component
class ResourceLimitXmlHandler
{
    /**
     * Reads ResourceLimits.xml into entities and manages the touch file. The public methods are
     * synchronized on this instance, so reads, deletes and touches do not interleave.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(ResourceLimitXmlHandler.class);
    private static final String CURRENT_RL_FILE = "ResourceLimits.xml";
    private static final String NEW_RL_FILE = "ResourceLimitTouchFile.xml";
    private static final String WMC_FOLDER = "wmc";

    /**
     * Reads the resource limit values from the ResourceLimits.xml file
     * and converts it into list of resource limit entities
     * @return List of resource limit entities
     * @throws FileNotFoundException  if the file is not found
     * @throws JAXBException  if XML content is not formatted as expected
     */
    synchronized List<ResourceLimitEntity> getResourceLimitsFromXml() throws FileNotFoundException, JAXBException
    {
        ResourceDescription resourceDescription =  readResourceLimitsXmlFile();
        return convertResourceDescriptionToEntity(resourceDescription);
    }

    /**
     * Reads the resource limit xml file
     * @return ResourceDescription instance populated with xml values
     * @throws FileNotFoundException  if the file is not found
     * @throws JAXBException  if the xml content is not as expected
     */
    private ResourceDescription readResourceLimitsXmlFile() throws FileNotFoundException, JAXBException
    {
        String resourceLimitPath = getResourceLimitPath();
        LOGGER.info("Resource limit file path: " + resourceLimitPath);
        File rlFile = new File(resourceLimitPath);
        if(rlFile.exists())
        {
            // A new JAXBContext is built on every read. This is acceptable because it happens only
            // in the one-off startup sync.
            JAXBContext context = JAXBContext.newInstance(ResourceDescription.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // parse without resolving external entities or DTDs
            try
            {
                SAXParserFactory parserFactory = SAXParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                // Turning these features off stops entities and DTDs from being fetched from
                // outside the file. Without this, the xml could make the parser read other files
                // or reach the network.
                parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
                // Passing the file as a URI lets the SAX reader resolve it directly. Parser setup
                // errors are wrapped as JAXBException, so callers handle a single type.
                return (ResourceDescription) unmarshaller.unmarshal(new SAXSource(xmlReader, new InputSource(rlFile.toURI().toString())));
            }
            catch (ParserConfigurationException | SAXException e)
            {
                throw new JAXBException(e);
            }
        }
        // Also reached when the path exists as a directory check fails; callers treat this as
        // "nothing to import".
        throw new FileNotFoundException();
    }

    /**
     * Converts the resource description instance into list of resource limit entities
     * @param description          instance of resource description
     * @return List<ResourceLimitEntity>  list of resource limit entities extracted from resource description
     */
    private List<ResourceLimitEntity> convertResourceDescriptionToEntity(ResourceDescription description)
    {
        List<ResourceLimitEntity> resourceLimitEntities = new ArrayList<>();
        if ((null != description) && (null != description.getNamedResources()))
        {
            for (NamedResource parentNamedResource : description.getNamedResources())
            {
                try
                {
                    // A parent whose name is not a known workload is logged and skipped, and the
                    // other parents are still imported.
                    ResourceLimitWorkloadType workloadType = ResourceLimitWorkloadType.valueFor(parentNamedResource.getName());
                    resourceLimitEntities.addAll(convertChildResourcesToEntity(parentNamedResource, workloadType));
                }
                catch(ResourceLimitValidationFailedException e)
                {
                    LOGGER.error(parentNamedResource.getName() + " is not in the supported list of workloads");
                }
            }
        }
        return resourceLimitEntities;
    }

    /**
     * Converts the given named resource, instance of child resource (nested with in the given parent resource)
     * object into list of resource limit entities
     * @param parentNamedResource instance of named resource, parent resource
     * @param workloadType actual workload type of the parent resource object
     * @return List<ResourceLimitEntity>   list of resource limit entities constructed with child resource objects
     */
    private List<ResourceLimitEntity> convertChildResourcesToEntity(NamedResource parentNamedResource, ResourceLimitWorkloadType workloadType)
    {
        List<ResourceLimitEntity> resourceLimitEntities = new ArrayList<>();
        if ((null != parentNamedResource) && (null != parentNamedResource.getNamedResources()))
        {
            for(NamedResource childNamedResource : parentNamedResource.getNamedResources())
            {
                String resource = childNamedResource.getName();
                if(StringUtils.isNotBlank(resource))
                {
                    // A child name of the form "type|granular" splits at the first bar only. For
                    // example "Jobs|a|b" gives key "Jobs" and granular "a|b". A name without a bar
                    // gets granular "", which marks the row system defined.
                    String[] resArray = resource.split("\\|", 2);
                    String resourceKey = resArray[0];
                    String granularValue = resArray.length == 2 ? resArray[1] : "";
                    ResourceLimitId id = new ResourceLimitId(workloadType.getDisplayName(), resourceKey, granularValue);
                    ResourceLimitEntity entity = new ResourceLimitEntity();
                    entity.setId(id);
                    try
                    {
                        // A limit that is not an integer, or is null, drops just that child and
                        // logs the error.
                        entity.setLimitValue(Integer.parseInt(childNamedResource.getLimit()));
                        resourceLimitEntities.add(entity);
                    } catch (NumberFormatException e)
                    {
                        LOGGER.error("Error occurred while converting the resource limit value.", e);
                    }
                }
            }
        }
        return resourceLimitEntities;
    }

    /**
     * Deletes the existing resource limit file and creates the touch file
     */
    synchronized void handleResourceLimitFile()
    {
        String resourceLimitPath = getResourceLimitPath();
        File currentFile = new File(resourceLimitPath);
        if (currentFile.exists())
        {
            // A failed delete is only logged, so the same file would be imported again on the next
            // startup.
            boolean result = FileUtils.deleteQuietly(currentFile);
            if (!result)
            {
                LOGGER.error("Unable to delete the resource limit file");
            }
        }
        createResourceLimitTouchFile();
    }

    /**
     * Creates the resource limit touch file if it does not exist yet
     */
    synchronized void createResourceLimitTouchFile()
    {
        String resourceLimitTouchFilePath = getResourceLimitTouchFilePath();
        LOGGER.info("Creating resource limit touch file: " + resourceLimitTouchFilePath);
        File file = new File(resourceLimitTouchFilePath);
        try
        {
            // An existing touch file is left unchanged, so its timestamp is not refreshed here.
            if(!file.exists())
            {
                boolean result = file.createNewFile();
                if (!result)
                {
                    LOGGER.info("Unable to create the resource limits file");
                }
            }
        }
        catch(IOException e)
        {
            LOGGER.error("Error occurred while trying to create the new resource limits file" + e);
        }
    }

    /**
     * Updates the modified time stamp of the touch file, creating the file if it is missing
     */
    synchronized void updateResourceLimitTouchFileTimestamp()
    {
        String resourceLimitTouchFilePath = getResourceLimitTouchFilePath();
        LOGGER.info("Updating resource limit touch file modified time: " + resourceLimitTouchFilePath);
        File file = new File(resourceLimitTouchFilePath);
        try
        {
            // A missing file is only created, so on that call the timestamp comes from creation
            // rather than from touch.
            if(!file.exists())
            {
                createResourceLimitTouchFile();
            }
            else
            {
                FileUtils.touch(file);
            }
        }
        catch (IOException e)
        {
            LOGGER.error("Error occurred while trying to update the modified timestamp of the resource limits file." + e);
        }
    }

    /**
     * Constructs the resource limit file path; on windows the file lies directly
     * in the global var folder, on other platforms in its wmc sub folder
     *
     * @return String ResourceLimits.xml file path
     */
    String getResourceLimitPath()
    {
        // The touch file is always under wmc, but on Windows the xml file sits directly in the var
        // global folder.
        String basePath = NBSystemProperties.getVarGlobalPath();
        if (OSUtils.isWindows())
        {
            return basePath + File.separator + CURRENT_RL_FILE;
        }
        return basePath + File.separator + WMC_FOLDER + File.separator + CURRENT_RL_FILE;
    }

    /**
     * Constructs the resource limit touch file path in the wmc folder
     * of the global var folder
     * @return String resourceLimitTouchFile path
     */
    String getResourceLimitTouchFilePath()
    {
        String basePath = NBSystemProperties.getVarGlobalPath();
        return basePath + File.separator + WMC_FOLDER + File.separator + NEW_RL_FILE;
    }
}
