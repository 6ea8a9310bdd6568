/*
 * Builds the input payloads for pre-recovery checks, with one static builder per restore kind. The
 * VMware full-VM and file-restore builders emit a VMRestoreConfiguration XML document: they
 * assemble a DOM through the private element helpers and serialize it with a default Transformer.
 * The RHV and Nutanix builders assemble org.json trees, and the agentless builder serializes a
 * PreRecoveryRestoreSpec with Jackson. The full-VM XML and RHV builders also total disk sizes per
 * datastore or storage domain. No state is shared apart from the logger, and caught failures are
 * rethrown as NBDaoException or NBException carrying code 9953.
 */
package com.cyvira.recovery.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.domain.VmDisk;
import com.cyvira.recovery.domain.generic.PreRecoveryCheckParams;
import com.cyvira.recovery.domain.generic.PreRecoveryRestoreSpec;
import com.cyvira.recovery.domain.nutanix.NutanixFullVmPreRecoveryCheckObject;
import com.cyvira.recovery.domain.nutanix.NutanixFullVmPreRecoveryCheckOptions;
import com.cyvira.recovery.domain.nutanix.NutanixVmDisk;
import com.cyvira.recovery.domain.rhv.RhvFullVmPreRecoveryCheckObject;
import com.cyvira.recovery.domain.rhv.RhvFullVmPreRecoveryCheckOptions;
import com.cyvira.recovery.domain.rhv.RhvVmDisk;
import com.cyvira.recovery.domain.rhv.StorageDomains;
import com.cyvira.recovery.domain.vmware.FullVmPreRecoveryCheckObject;
import com.cyvira.recovery.domain.vmware.FullVmPreRecoveryCheckOptions;
import com.cyvira.recovery.domain.vmware.VmFilePreRecoveryCheckOptions;
import com.cyvira.recovery.exception.NBException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.ObjectUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class RecoveryParsers
{

    private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryParsers.class);

    /**
     * Writes keyword/value configuration elements, then one VMDK element per disk, then one
     * Datastore element per distinct datastore carrying the summed disk size in MB. A blank or
     * malformed disk destination path, or a DOM or transform failure, ends in NBDaoException 9953.
     */
    public static String buildFullVmPreRecoveryCheckInputValidationXml(FullVmPreRecoveryCheckObject preRecoveryCheckObject,
            FullVmPreRecoveryCheckOptions preRecoveryCheckOptions,
            boolean isCluster) throws NBDaoException
    {
        String inputValidationXml = "";
        try
        {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.newDocument();
            // Entries alternate keyword, value, keyword, value;
            // createVmRestoreConfigurationElement reads two entries per step, so the array must
            // keep an even length and each value must follow its keyword.
            String[] keyValuePairArr =
            {
                "VmRestoreType", "vStorage",
                "VmDisplayName", preRecoveryCheckObject.getVmDisplayName(),
                "VmHost", preRecoveryCheckObject.getVmEnvironment().getEsxiServer(),
                "Datacenter", preRecoveryCheckObject.getVmEnvironment().getDatacenter(),
                "Folder", preRecoveryCheckObject.getVmEnvironment().getVmFolder(),
                "Datastore", preRecoveryCheckObject.getVmEnvironment().getVmxDatastore(),
                "ResourcePool", preRecoveryCheckObject.getVmEnvironment().getResourcePoolOrVapp(),
                "Network", preRecoveryCheckObject.getVmEnvironment().getNetwork(),
                "VmOverwrite", preRecoveryCheckOptions.getOverwrite().toString(),
                "RestoreToCluster", Boolean.toString(isCluster),
                "TransferType", preRecoveryCheckOptions.getTransportMode()
            };
            List<String> keyValuePairs = Arrays.asList(keyValuePairArr);

            // root element
            Element rootElement = doc.createElement("VMRestoreConfiguration");
            doc.appendChild(rootElement);
            // Configuration elements are appended first, so they precede all VMDK and Datastore
            // elements in the output.
            createVmRestoreConfigurationElement(doc, rootElement, keyValuePairs);

            // Maps datastore name to the total MB of all disks whose destination lies on that
            // datastore.
            HashMap<String, Long> datastores = new HashMap<>();
            List<VmDisk> vmDisks = preRecoveryCheckObject.getVmDisks();
            for (VmDisk vmDisk : vmDisks)
            {
                String datastoreName = "";
                String destinationPath = "";
                try
                {
                    // The datastore is the text between the first character and the next '/', e.g.
                    // "/ds1/vm/disk.vmdk" gives "ds1".
                    destinationPath = vmDisk.getDestination();
                    datastoreName = getDatastoreName(destinationPath);
                }
                catch (IllegalArgumentException e)
                {
                    // Reached when the destination is blank, because getDatastoreName rejects
                    // blank paths with IllegalArgumentException.
                    LOGGER.error("Destination path "+ destinationPath + " should not be empty: " + e);
                    throw new NBDaoException(9953);
                }
                catch(IndexOutOfBoundsException e)
                {
                    // Reached when no '/' follows the first character, e.g. "/ds1": indexOf
                    // returns -1, and substring(1, -1) throws.
                    LOGGER.error("Destination path "+ destinationPath + " is not in valid format: " + e);
                    throw new NBDaoException(9953);
                }

                // A path with two leading slashes, such as "//vm/disk.vmdk", yields an empty name
                // and is rejected here.
                if(org.apache.commons.lang.StringUtils.isBlank(datastoreName))
                {
                    LOGGER.error("Destination path "+ destinationPath + " contains empty datastore name.");
                    throw new NBDaoException(9953);
                }

                // Sizes accumulate per datastore, e.g. disks of 100 and 50 MB both on "ds1" give a
                // total of 150 for "ds1".
                if (!datastores.containsKey(datastoreName))
                {
                    datastores.put(datastoreName, vmDisk.getSizeMBytes());
                }
                else
                {
                    Long size = datastores.get(datastoreName);
                    size = size + vmDisk.getSizeMBytes();
                    datastores.put(datastoreName, size);
                }
                // The VMDK element records the disk's source name and its own size, not the
                // destination datastore.
                createVmdkElement(doc, rootElement, vmDisk.getSource(), Long.toString(vmDisk.getSizeMBytes()));
            }

            // HashMap iteration order is unspecified, so the order of the Datastore elements can
            // differ between runs.
            Set<Map.Entry<String, Long>> entrySet = datastores.entrySet();
            for (Iterator<Map.Entry<String, Long>> it = entrySet.iterator(); it.hasNext();)
            {
                Map.Entry<String, Long> mEntry = it.next();
                LOGGER.debug("Key: " + mEntry.getKey() + " Value: " + mEntry.getValue());
                createDatastoreElement(doc, rootElement, mEntry.getKey(), Long.toString(mEntry.getValue()));
            }

            // A Transformer created without a stylesheet copies the DOM unchanged into the
            // StringWriter.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            transformer.transform(source, result);

            inputValidationXml = writer.toString();
            LOGGER.debug("Input validation XML: " + inputValidationXml);
        }
        catch (ParserConfigurationException
                | TransformerException
                | IllegalArgumentException
                | DOMException e)
        {
            LOGGER.error("Exception during creation of input validation XML: " + e);
            throw new NBDaoException(9953);
        }

        return inputValidationXml;
    }

    /**
     * Builds the XML for an agentless file restore. It has only keyword/value configuration
     * elements, with no VMDK or Datastore elements.
     */
    public static String buildVmFilePreRecoveryCheckInputValidationXml(VmFilePreRecoveryCheckOptions preRecoveryCheckOptions, String restoreGuid)
                                                                                            throws NBDaoException
    {
            String inputValidationXml = "";
            try
            {
        	 DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                 DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                 Document doc = dBuilder.newDocument();
                 List<String> keyValuePairs = new ArrayList<String>();
                keyValuePairs.add("VmAgentlessFileRestore");
                keyValuePairs.add("true");
                keyValuePairs.add("VmHost");
                keyValuePairs.add(preRecoveryCheckOptions.getEsxiServer());
                keyValuePairs.add("instanceUuid");
                keyValuePairs.add(preRecoveryCheckOptions.getInstanceUuid());
                // In restricted restore mode no Datastore pair is written. The
                // restrictedRestoreMode pair itself is always written further down.
                if (!preRecoveryCheckOptions.getRestrictedRestoreMode())
                {
                    keyValuePairs.add("Datastore");
                    keyValuePairs.add(preRecoveryCheckOptions.getDatastore());
                }
                keyValuePairs.add("SizeKbytes");
                // This size is in kilobytes, unlike the megabyte sizes used by the full-VM
                // builder.
                keyValuePairs.add(String.valueOf(preRecoveryCheckOptions.getSizeKB()));
                keyValuePairs.add("vmRestoreGuid");
                keyValuePairs.add(restoreGuid);
                keyValuePairs.add("restrictedRestoreMode");
                keyValuePairs.add(String.valueOf(preRecoveryCheckOptions.getRestrictedRestoreMode()));
                keyValuePairs.add("recoveryHost");
                keyValuePairs.add(preRecoveryCheckOptions.getRecoveryHost());
                
                String stagingLocation = preRecoveryCheckOptions.getStagingLocation();
                // A null staging location omits the pair entirely, while an empty string is still
                // written as a value.
                if (stagingLocation != null)
                {
                    keyValuePairs.add("stagingLocation");
                    keyValuePairs.add(stagingLocation);
                }

	         // root element
           Element rootElement = doc.createElement("VMRestoreConfiguration");
           doc.appendChild(rootElement);
           createVmRestoreConfigurationElement(doc, rootElement, keyValuePairs);
           TransformerFactory transformerFactory = TransformerFactory.newInstance();
           Transformer transformer = transformerFactory.newTransformer();
           DOMSource source = new DOMSource(doc);
           StringWriter writer = new StringWriter();
           StreamResult result = new StreamResult(writer);
           transformer.transform(source, result);
           inputValidationXml = writer.toString();
           LOGGER.debug("Input validation XML: " + inputValidationXml);
        }
        catch (ParserConfigurationException
                | TransformerException | IllegalArgumentException | DOMException e)
        {
            LOGGER.error("Exception during creation of input validation XML: " + e);
            throw new NBDaoException(9953);
        }
        return inputValidationXml;
    }
    
    /**
     * Produces {"vmRestoreConfiguration":{rhvManager, displayName, cluster, overwriteEnabled,
     * disks, storageDomains}}. Each disks entry carries its name, sizeMbytes and an optional
     * storageDomain array, and storageDomains lists each domain name with the total MB it must
     * hold.
     */
    public static String buildRhvFullVmPreRecoveryCheckInputValidationJson(RhvFullVmPreRecoveryCheckObject preRecoveryCheckObject,
            RhvFullVmPreRecoveryCheckOptions preRecoveryCheckOptions)
                    throws NBDaoException
    {
        JSONObject root = new JSONObject();
        JSONObject env = new JSONObject();
        String diskName;
        Long size;
        

        try {
            env.put("rhvManager", preRecoveryCheckObject.getVmEnvironment().getRhvServer());
            env.put("displayName", preRecoveryCheckObject.getVmDisplayName());
            env.put("cluster", preRecoveryCheckObject.getVmEnvironment().getCluster());

            // A null overwrite option is sent as false, so the key is always present.
            if (preRecoveryCheckOptions.getOverwrite() == null) {
                env.put("overwriteEnabled", false);
            } else {
                env.put("overwriteEnabled", preRecoveryCheckOptions.getOverwrite());
            }

            // Maps storage domain name to the total MB of the disks that list it.
            Map<String, Long> storageDomains = new HashMap<>();
            List<RhvVmDisk> rhvVmDisks = preRecoveryCheckObject.getVmDisks();

            

            JSONArray rhvDiskArr = new JSONArray();
            JSONArray finalStorageDomainArr = new JSONArray();

            // diskName and size are declared outside the loop but are assigned on every iteration
            // before they are used.
            for (Iterator<RhvVmDisk> iterator = rhvVmDisks.iterator(); iterator.hasNext();) {

                RhvVmDisk rhvvmdisk = iterator.next();
                JSONObject rhvDiskArrayElements = new JSONObject();
                String sdStorageType;
                String sdName;

                try {
                    diskName = rhvvmdisk.getName();
                    size = rhvvmdisk.getSizeMBytes();

                    JSONArray storageDomainArr = new JSONArray();

                    for (StorageDomains rhvvmdiskstoragedomains : rhvvmdisk.getStorageDomains()) {
                        try {
                            sdName = rhvvmdiskstoragedomains.getName();
                            sdStorageType = rhvvmdiskstoragedomains.getStorageType();
                        } catch (IllegalArgumentException e) {
                            LOGGER.error("SD name, SD id and Storage Type should not be empty: " + e.getLocalizedMessage());
                
                            throw new NBDaoException(9953);
                        }

                        // A disk's full size is added to every domain it lists, e.g. a 10 MB disk
                        // on domains A and B adds 10 to both A and B.
                        if (!storageDomains.containsKey(sdName)) {
                            storageDomains.put(sdName, rhvvmdisk.getSizeMBytes());
                        } else {
                            Long totalSize = storageDomains.get(sdName);
                            totalSize = totalSize + rhvvmdisk.getSizeMBytes();
                            storageDomains.put(sdName, totalSize);
                        }

                        JSONObject sd = new JSONObject();
                        sd.put("name", sdName);
                        sd.put("storageType", sdStorageType);

                        storageDomainArr.put(sd);
                        // The key is set only inside the domain loop, so a disk with no storage
                        // domains gets no storageDomain key. Repeated puts just store the same
                        // growing array again.
                        rhvDiskArrayElements.put("storageDomain", storageDomainArr);
                    }

                } catch (IllegalArgumentException e) {
                    LOGGER.error("Disk Id, Disk Name and Disk Format should not be empty: " + e.getLocalizedMessage());
        
                    throw new NBDaoException(9953);
                }

                rhvDiskArrayElements.put("sizeMbytes", size);
                rhvDiskArrayElements.put("name", diskName);

                rhvDiskArr.put(rhvDiskArrayElements);
            }

            env.put("disks", rhvDiskArr);

            // Emitted in HashMap order, which is unspecified.
            for (Map.Entry<String, Long> val : storageDomains.entrySet()) {
                JSONObject finalStorageDomains = new JSONObject();

                finalStorageDomains.put("name", val.getKey());
                finalStorageDomains.put("requiredMbytes", val.getValue());

                finalStorageDomainArr.put(finalStorageDomains);
            }

            env.put("storageDomains", finalStorageDomainArr);

            root.put("vmRestoreConfiguration", env);
        } catch (IllegalArgumentException e) {
            
            LOGGER.error("Exception during creation of input validation JSON:" + e.getMessage());
            throw new NBDaoException(9953);

        }

        return root.toString();
    }

    /**
     * Serializes a PreRecoveryRestoreSpec built from the options with Jackson. A
     * JsonProcessingException becomes NBException with message "9953".
     */
    public static String buildVmAgentlessPreRecoveryCheckInputValidationJson (PreRecoveryCheckParams options) throws NBException{

        ObjectMapper objectMapper = new ObjectMapper();
        String jsonString = "";
        PreRecoveryRestoreSpec preRecoveryRestoreSpec = new  PreRecoveryRestoreSpec(options);
        try{
        jsonString = objectMapper.writeValueAsString(preRecoveryRestoreSpec);
        // In WMI mode SSH fields are removed from the text. Each pattern matches a comma, any
        // single character such as the opening quote, the field name, and lazily everything up to
        // the first '}'. For example, ',"SSHKey":{"k":"v"}' is removed.
        if(preRecoveryRestoreSpec.getCommunicationMode().equals("WMI")){
            jsonString = jsonString.replaceAll(",(.)SSHTrustOptions(.*?)}","");
            jsonString = jsonString.replaceAll(",(.)SSHKey(.*?)}","");
        }
         
        return jsonString;
        } catch(JsonProcessingException e){
            throw new NBException(new LocalizableMessage(String.valueOf(9953)));
        }
    }

    /**
     * Appends one {"from": src, "to": dst} rename entry; the option flags below reuse this shape,
     * with the option name in "from" and its value in "to".
     */
    private static void fillJsonArr(JSONArray jsonArr, String src, String dst) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("from", src);
        jsonObj.put("to", dst);
        jsonArr.put(jsonObj);
    }
   
    /**
     * Produces
     * {"cmdList":[{"cmd":"preRecoveryCheck","input":[{"rename_entries":[...]},{"original_entries":{...}}]}]},
     * plus a top-level "UVM" when isPSFPreRecoveryFlag is false. originalEntriesData maps keys
     * such as "/VMSERVER" to sets of backup values. Rename entries record disk moves, flags and
     * name or cluster changes; original entries describe the backed-up VM.
     */
    public static String buildNutanixFullVmPreRecoveryCheckInputValidationJson(NutanixFullVmPreRecoveryCheckObject preRecoveryCheckObject,
            NutanixFullVmPreRecoveryCheckOptions preRecoveryCheckOptions, Map<String, Set<String>> originalEntriesData, boolean isPSFPreRecoveryFlag) throws NBDaoException {

        JSONObject root = new JSONObject();
        JSONArray inputArr = new JSONArray();
        try {
            JSONArray renameEntriesArr = new JSONArray();

            List<NutanixVmDisk> vmDisks = preRecoveryCheckObject.getVmDisks();
            // Disk source-to-destination renames come first in rename_entries.
            for (NutanixVmDisk vmDisk : vmDisks) {
                fillJsonArr(renameEntriesArr, vmDisk.getSource(), vmDisk.getDestination());
            }
            if (preRecoveryCheckOptions != null) {
                // Option names are lowercased, so this one is sent as "overwriteexistingvm".
                fillJsonArr(renameEntriesArr, "overwriteExistingVm".toLowerCase(), Boolean.toString(preRecoveryCheckOptions.getOverwrite()));

                // Each remaining flag is sent only when it is non-null, so unset options are left
                // out.
                Boolean retainVmUuid = preRecoveryCheckOptions.getRetainVmGuid();
                if (retainVmUuid != null)
                {
                    fillJsonArr(renameEntriesArr, "retainvmuuid", Boolean.toString(retainVmUuid));
                }
                Boolean removeNic = preRecoveryCheckOptions.getRemoveNetworkInterfaces();
                if (removeNic != null)
                {
                    fillJsonArr(renameEntriesArr, "removeNetworkInterfaces".toLowerCase(), Boolean.toString(removeNic));
                }
                Boolean retainNicMac = preRecoveryCheckOptions.getRetainNicMacAddress();
                if (retainNicMac != null)
                {
                    fillJsonArr(renameEntriesArr, "retainnicmacaddress", Boolean.toString(retainNicMac));
                }
                Boolean powerOnPostRecovery = preRecoveryCheckOptions.getPowerOnAfterRecovery();
                if (powerOnPostRecovery != null)
                {
                    fillJsonArr(renameEntriesArr, "powerOnAfterRecovery".toLowerCase(), Boolean.toString(powerOnPostRecovery));
                }
            }
            String serverStr = "";
            if (originalEntriesData.containsKey("/VMSERVER")) {
                // Set.toString wraps the values in brackets, e.g. {"clusterA"} becomes
                // "[clusterA]". The substring below strips the brackets to compare against
                // "clusterA".
                serverStr = originalEntriesData.get("/VMSERVER").toString();
            }
            // A missing /VMSERVER entry throws IllegalArgumentException, which the outer catch
            // turns into NBDaoException 9953.
            if (serverStr.isEmpty()) {
                throw new IllegalArgumentException();
            } else {
                if (ObjectUtils.isNotEmpty(preRecoveryCheckObject.getVmEnvironment())) {
                    String alternateCluster = preRecoveryCheckObject.getVmEnvironment().getAhvCluster();
                    // An alternate cluster is sent only when it is non-blank and differs from the
                    // backed-up server.
                    if (org.apache.commons.lang.StringUtils.isNotBlank(alternateCluster)
                            && !alternateCluster.equals(serverStr.substring(1, serverStr.length() - 1))) {
                        fillJsonArr(renameEntriesArr, "ALT_APPLICATION_SERVER", alternateCluster);
                    }
                }
            }

            // Get display name and compare with alternateName
            String displayName = originalEntriesData.get("/DisplayName").toString();
            // Strips the brackets that Set.toString adds, as for the server above, e.g. "[vm1]"
            // becomes "vm1".
            displayName = displayName.substring(1, displayName.length() - 1);
            String renameDisplayName = preRecoveryCheckObject.getVmDisplayName();
            // A vmname rename is sent only when the requested display name differs from the
            // backed-up one.
            if (!displayName.equals(renameDisplayName)) {
                fillJsonArr(renameEntriesArr, "vmname", renameDisplayName);
            }

            JSONObject renameEntries = new JSONObject();
            renameEntries.put("rename_entries", renameEntriesArr);
            inputArr.put(renameEntries);

            // build original entries json from created data
            JSONObject originalEntriesObj = new JSONObject();
            originalEntriesObj.put("name", displayName);
            // Only the first value of the /VMGUID set is used; which value is first depends on the
            // set's iteration order.
            if (originalEntriesData.containsKey("/VMGUID") && originalEntriesData.get("/VMGUID").iterator().hasNext()) {
                originalEntriesObj.put("vm_uuid", originalEntriesData.get("/VMGUID").iterator().next());
            }

            // fill vm_disks array
            JSONArray vmDisksArr = new JSONArray();
            // Each value is "container;uuid;size", e.g. "ctr1;u1;2048" gives name ctr1, uuid u1
            // and size 2048. A non-numeric size throws NumberFormatException, a subclass of
            // IllegalArgumentException, so it ends in NBDaoException 9953.
            for (String data : originalEntriesData.get("/NUTANIX_VM_DISK_INFO")) {
                String containerName = data.split(";")[0];
                String diskUuid = data.split(";")[1];
                String size = data.split(";")[2];

                // vm disk json
                JSONObject vmDiskData = new JSONObject();
                // The PSF flag chooses storage_container_* key names; otherwise data_store_* names
                // carry the same values.
                if (isPSFPreRecoveryFlag) {
                    vmDiskData.put("storage_container_uuid", diskUuid);
                    vmDiskData.put("storage_container_name", containerName);
                }
                else
                {
                    vmDiskData.put("data_store_uuid", diskUuid);
                    vmDiskData.put("data_store_name", containerName);
                }
                // size and actual_size are both set from the same recorded value.
                vmDiskData.put("size", Long.parseLong(size));
                vmDiskData.put("actual_size", Long.parseLong(size));

                vmDisksArr.put(vmDiskData);
            }
            originalEntriesObj.put("vm_disks", vmDisksArr);

            // fill vm network data
            String macInfo = "";
            // The value format is "mac;networkUuid"; only the first value of the set is read.
            if (originalEntriesData.containsKey("/NUTANIX_VM_NETWORK_MAC_ADDRESS")) {
                Iterator<String> strItr = originalEntriesData.get("/NUTANIX_VM_NETWORK_MAC_ADDRESS").iterator();
                if (strItr.hasNext()) {
                    macInfo = strItr.next();
                }
            }

            JSONArray vmNuidsArr = new JSONArray();
            JSONArray vmNicsArr = new JSONArray();
            // Without MAC data, vm_nics and vm_network_uuids are still sent, as empty arrays.
            if (!macInfo.isEmpty()) {
                // only the first nic entry is used
                JSONObject vmNicData = new JSONObject();
                vmNicData.put("mac_address", macInfo.split(";")[0]);
                vmNicsArr.put(vmNicData);

                JSONObject vmNuidData = new JSONObject();
                vmNuidData.put("network_uuid", macInfo.split(";")[1]);
                vmNuidsArr.put(vmNuidData);
            }
            originalEntriesObj.put("vm_nics", vmNicsArr);
            originalEntriesObj.put("vm_network_uuids", vmNuidsArr);

            JSONObject originalEntries = new JSONObject();
            originalEntries.put("original_entries", originalEntriesObj);
            inputArr.put(originalEntries);

            JSONObject cmdList = new JSONObject();
            JSONArray cmdListArr = new JSONArray();

            cmdList.put("cmd", "preRecoveryCheck");
            cmdList.put("input", inputArr);
            cmdListArr.put(cmdList);

            root.put("cmdList", cmdListArr);

            String hypervisorType = "";

            if (originalEntriesData.containsKey("/HypervisorType") && originalEntriesData.get("/HypervisorType").iterator().hasNext()) {
                hypervisorType = originalEntriesData.get("/HypervisorType").iterator().next();
            }

            // A hypervisor type is required in every case but sent only when isPSFPreRecoveryFlag
            // is false. A non-integer value fails Integer.parseInt and also ends in NBDaoException
            // 9953.
            if (hypervisorType.isEmpty()) {
                throw new IllegalArgumentException();
            } else if (!isPSFPreRecoveryFlag) {
                root.put("UVM", Integer.parseInt(hypervisorType));
            }
        } catch (IllegalArgumentException e) {
            LOGGER.error("Exception during creation of input validation JSON:" + e.getMessage());
            throw new NBDaoException(9953);
        }
        return root.toString();
    }

    /**
     * Returns the text between index 1 and the next '/', e.g. "/ds1/a.vmdk" gives "ds1". It throws
     * IllegalArgumentException for a blank path and IndexOutOfBoundsException when no later '/'
     * exists.
     */
    private static String getDatastoreName(String path)
    {
        String datastoreName = "";
        if (org.apache.commons.lang.StringUtils.isBlank(path))
        {
            throw new IllegalArgumentException();
        }
        try
        {
            datastoreName = path.substring(1, path.indexOf('/', 1));
        }
        catch (IndexOutOfBoundsException e)
        {
            // Rethrown unchanged so the caller can log the two failure kinds separately.
            throw e;
        }
        LOGGER.debug("Datastore Name: " + datastoreName);
        return datastoreName;
    }

    /**
     * Consumes the list two entries at a time as keyword then value, appending one element per
     * pair in list order. An odd-length list makes the second next() throw NoSuchElementException.
     */
    private static void createVmRestoreConfigurationElement(Document doc, Element rootElement, List<String> keyValuePairs)
    {
        for (Iterator<String> it = keyValuePairs.iterator(); it.hasNext();)
        {
            String keyword = it.next();
            String value = it.next();

            Element vmRestConfigElement = doc.createElement("VMRestoreConfigurationElement");
            rootElement.appendChild(vmRestConfigElement);

            Attr attr = doc.createAttribute("Keyword");
            attr.setValue(keyword);
            vmRestConfigElement.setAttributeNode(attr);

            attr = doc.createAttribute("Value");
            attr.setValue(value);
            vmRestConfigElement.setAttributeNode(attr);
        }
    }

    /**
     * Appends a Datastore element whose RequiredMbytes holds the summed size of the disks placed
     * on it.
     */
    private static void createDatastoreElement(Document doc, Element rootElement, String name, String requiredMBytes)
    {
        Element datastoreElement = doc.createElement("Datastore");
        rootElement.appendChild(datastoreElement);

        Attr attr = doc.createAttribute("Name");
        attr.setValue(name);
        datastoreElement.setAttributeNode(attr);

        attr = doc.createAttribute("RequiredMbytes");
        attr.setValue(requiredMBytes);
        datastoreElement.setAttributeNode(attr);
    }

    /**
     * Appends a VMDK element naming a disk and its size in MB.
     */
    private static void createVmdkElement(Document doc, Element rootElement, String name, String sizeMBytes)
    {
        Element vmdkElement = doc.createElement("VMDK");
        rootElement.appendChild(vmdkElement);

        Attr attr = doc.createAttribute("Name");
        attr.setValue(name);
        vmdkElement.setAttributeNode(attr);

        attr = doc.createAttribute("SizeMbytes");
        attr.setValue(sizeMBytes);
        vmdkElement.setAttributeNode(attr);
    }
}
