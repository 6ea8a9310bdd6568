/*
 * Converts Oracle instance data between the stored model, the API DTOs and the back-end properties
 * objects. The model-to-DTO path in convert is built by hand: flat credential fields are grouped
 * into nested credential objects, comma-separated policy names become policy DTOs, and JSON:API
 * "related" links are built that point at the policy and instance-group collections, filtered to
 * those names. The links are built from the current servlet request's mapping, so convert needs a
 * request bound to the calling thread. The other conversions use a new ModelMapper on each call,
 * which matches properties by name. Every method is static and no state is shared between calls.
 */
package com.cyvira.config.oracle.converter;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.config.oracle.dto.AutoInstanceRegistrationDto;
import com.cyvira.config.oracle.dto.OperatingSystemCredentials;
import com.cyvira.config.oracle.dto.OracleCopyAreaInfoDto;
import com.cyvira.config.oracle.dto.OracleCredentials;
import com.cyvira.config.oracle.dto.OracleDataFilesDto;
import com.cyvira.config.oracle.dto.OracleDumpAreaDto;
import com.cyvira.config.oracle.dto.OracleInstanceCredentials;
import com.cyvira.config.oracle.dto.OracleInstanceDto;
import com.cyvira.config.oracle.dto.OracleInstanceGroupNameDto;
import com.cyvira.config.oracle.dto.OracleInstanceWalletCredentials;
import com.cyvira.config.oracle.dto.OraclePDBSDto;
import com.cyvira.config.oracle.dto.OracleRACCredsValidationDto;
import com.cyvira.config.oracle.dto.OracleRACDto;
import com.cyvira.config.oracle.dto.OracleRequestInstanceDto;
import com.cyvira.config.oracle.dto.OracleTableSpacesDto;
import com.cyvira.config.oracle.dto.PolicyNameDto;
import com.cyvira.config.oracle.dto.RmanCredentials;
import com.cyvira.config.oracle.model.OracleInstance;
import com.cyvira.nbars.AutoInstanceRegistrationProperties;
import com.cyvira.nbars.oracle.OracleCopyAreasProperties;
import com.cyvira.nbars.oracle.OracleDataFilesProperties;
import com.cyvira.nbars.oracle.OracleDumpAreaProperties;
import com.cyvira.nbars.oracle.OracleInstanceProperties;
import com.cyvira.nbars.oracle.OraclePDBSProperties;
import com.cyvira.nbars.oracle.OracleRACDatabaseProperties;
import com.cyvira.nbars.oracle.OracleRACInstanceProperties;
import com.cyvira.nbars.oracle.OracleTablespacesProperties;
import com.cyvira.nbenums.domain.enums.DatabaseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponentsBuilder;

/**
*  Converts the Oracle instance Properties to DTO and vice versa
*  
*/
@Component
public class OracleInstancePropertiesConverter {


    /**
     * Converts the Oracle instance model to Oracle instance DTO
     * @param instance
     * @param clazz
     * @return Oracle instance DTO
     */
    public static OracleInstanceDto convert(OracleInstance instance, Class<OracleInstanceDto> clazz) {

	OracleInstanceDto instanceDto = new OracleInstanceDto();
	OracleInstanceCredentials credentials = new OracleInstanceCredentials();
	// Stays null unless the model carries a group id, so a group-less instance gets a null group
	// and no group link.
	OracleInstanceGroupNameDto instanceGroup = null;

	// Each credential object is assembled from separate flat fields of the model; none of them is
	// null-checked here, so null model values pass straight into the DTO.
	credentials.setOperatingSystemCredentials(new OperatingSystemCredentials(instance.getUnixUsername(),
		instance.getWinUsername(), instance.getWinDomainName()));
	credentials.setOracleCredentials(new OracleCredentials(instance.getOracleUsername(), instance.getOracleTNS()));
	credentials.setRmanCredentials(new RmanCredentials(instance.getRmanUsername(), instance.getRmanTNS()));
	credentials.setOracleWalletCredentials(new OracleInstanceWalletCredentials(instance.getOracleWalletPath(),
		instance.getOracleWalletTNS()));
	// Whether a group exists is decided by its id, but the link filter built below uses the group
	// name.
	if (instance.getInstanceGroupId() != null) {
	    instanceGroup = new OracleInstanceGroupNameDto();
	    instanceGroup.setInstanceGroupId(instance.getInstanceGroupId());
	    instanceGroup.setInstanceGroupName(instance.getInstanceGroup());
            instanceDto.setInstanceGroupRelationshipLinks(getInstanceGroupLink(instance.getInstanceGroup()));
	}
		
	// prepare lists of policies from the comma separated names & set to InstanceDto
	List<PolicyNameDto> policies = new ArrayList<>();
	List<PolicyNameDto> instanceGroupPolicies = new ArrayList<>();
	if (instance.getPolicies() != null) {
	    // Names are not trimmed, so "gold, silver" yields "gold" and " silver". String.split drops
	    // trailing empty pieces, so "a,b," gives two names. An empty string still gives one policy
	    // whose name is empty.
	    String[] names = instance.getPolicies().split(",");
	    for (int i = 0; i < names.length; i++) {
	        PolicyNameDto policy = new PolicyNameDto(names[i]);
	        policies.add(policy);
	    }
	}
	if (instance.getInstanceGroupPolicies() != null) {
	    String[] names = instance.getInstanceGroupPolicies().split(",");
	    for (int i = 0; i < names.length; i++) {
	        PolicyNameDto policy = new PolicyNameDto(names[i]);
	        instanceGroupPolicies.add(policy);
	    }
	}
        // Policy DTOs and their link are set only when at least one name was parsed, so the link
        // builder below never receives an empty list from here.
        if (!policies.isEmpty()) {
             instanceDto.setPolicyDtos(policies);
             instanceDto.setPolicyLink(getPolicyLink(policies));
        }
	if(!instanceGroupPolicies.isEmpty()) {
            instanceDto.setInstanceGroupPolicyDtos(instanceGroupPolicies);
            instanceDto.setInstanceGroupPolicyLink(getPolicyLink(instanceGroupPolicies));
        }
		
	instanceDto.setInstanceName(instance.getInstanceName());
	instanceDto.setInstanceType(instance.getInstanceType());
	instanceDto.setHostName(instance.getHostName());
	instanceDto.setState(instance.getState());
	instanceDto.setCredentials(credentials);
	instanceDto.setOracleHome(instance.getOracleHome());
	instanceDto.setOverrideTnsAdmin(instance.getTnsAdmin());
	instanceDto.setInstanceGroup(instanceGroup);
	instanceDto.setRegisteredTimeUTC(instance.getRegisteredTimeUTC());
	instanceDto.setVerifier(instance.getVerifier());
	instanceDto.setId(instance.getId());
	instanceDto.setoracleRACId(instance.getOracleRACId());
	instanceDto.setBackupPriority(instance.getBackupPriority());
	instanceDto.setBackupHost(instance.getBackupHost());
	// The OS type is not stored on the model; it is derived from the Oracle home path each time.
	instanceDto.setOsType(OracleInstanceDto.computeOsType(instance.getOracleHome()));

	return instanceDto;
    }

    /**
     * Create uri for the given policies
     * @param policies
     * @return Links
     */
    private static Links getPolicyLink(List<PolicyNameDto> policies) {
        // Builds a filter expression that ORs one equality test per policy. For ["gold", "silver"]
        // the filter is policyName eq 'gold' or policyName eq 'silver', sent as the filter query
        // parameter on /config/policies.
        Map<String, Link> policyLinkMap = new HashMap<>();
        StringBuilder filter = new StringBuilder("");
        // The first name is appended without the " or " prefix; the loop below starts at index 1
        // and adds the prefix to each later name.
        if (!policies.isEmpty()) {
            filter.append("policyName eq '" + policies.get(0).getName() + "'");
        }
        for (int idx = 1; idx < policies.size(); idx++) {
            filter.append(" or policyName eq '" + policies.get(idx).getName() + "'");
        }
        // The base scheme, host, port and servlet path come from the current request; with no
        // request bound to the thread, Spring throws IllegalStateException.
        UriComponentsBuilder path = ServletUriComponentsBuilder.fromCurrentServletMapping().path("/config/policies");
        // An empty list produces the bare /config/policies URI with no filter parameter.
        if (filter.length() > 0) {
            path.queryParam("filter", filter.toString());
        }
        // The link is stored under the "related" key, the JSON:API relationship name for the
        // linked collection.
        policyLinkMap.put("related", new Link(path.toUriString()));
        return new Links(policyLinkMap) ; 
    }
    /**
     * Create uri for the given instance group
     * @param instanceGroupName
     * @return Links
     */
    private static Links getInstanceGroupLink(String instanceGroupName) {
        Map<String, Link> instanceGroupLinkMap = new HashMap<>();
        StringBuilder filter = new StringBuilder("");
        // For a group named prod the filter is groupName eq 'prod'. A null name is concatenated as
        // the text null.
        filter.append("groupName eq '" + instanceGroupName + "'");
        UriComponentsBuilder path = ServletUriComponentsBuilder.fromCurrentServletMapping().path("/config/workloads/oracle/instance-groups");
        path.queryParam("filter", filter.toString());
        instanceGroupLinkMap.put("related", new Link(path.toUriString()));
        return new Links(instanceGroupLinkMap);
    }

    /**
     * Converts the datafiles in Properties file to DTO List
     * @param dataFileProp
     * @return List of Oracle data files DTO
     */
    public static List<OracleDataFilesDto> convertDataFilesToDTOList(List<OracleDataFilesProperties> dataFileProp) {
	// Each item is mapped independently by matching property names; a null input list throws
	// NullPointerException when stream() is called.
	ModelMapper mapper = new ModelMapper();
	List<OracleDataFilesDto> dataFiles = dataFileProp.stream()
		.map(obj -> mapper.map(obj, OracleDataFilesDto.class)).collect(Collectors.toList());
	return dataFiles;
    }

    /**
     * converts the tablespaces in Properties file to DTO List
     * @param tableSpacesProp
     * @return List of Oracle table spaces DTO's
     */
    public static List<OracleTableSpacesDto> convertTableSpacesToDTOList(List<OracleTablespacesProperties> tableSpacesProp) {
	ModelMapper mapper = new ModelMapper();

	List<OracleTableSpacesDto> tableSpacesDtoProp = tableSpacesProp.stream()
		.map(obj -> mapper.map(obj, OracleTableSpacesDto.class)).collect(Collectors.toList());

	return tableSpacesDtoProp;
    }

    
    /**
     * converts the dump areas in Properties file to DTO List
     * @param dumpAreaProp
     * @return List of Oracle Dump Areas DTO's
     */
    public static List<OracleDumpAreaDto> convertDumpAreaToDTOList(List<OracleDumpAreaProperties> dumpAreaProp){
    	ModelMapper mapper = new ModelMapper();

    	// Same name-based mapping as the data-file and tablespace conversions, applied to dump
    	// areas; the output keeps the input order.
    	List<OracleDumpAreaDto> dumpAreaDtoProp = dumpAreaProp.stream()
    			.map(obj -> mapper.map(obj, OracleDumpAreaDto.class))
    			.collect(Collectors.toList());
    	
    	return dumpAreaDtoProp;
    }

    /**
     * Converts the copyAreas in the Properties file to DTO list
     * 
     * @param copyAreasProps
     * @return List of OracleCopyAreaInfoDto
     */
    public static List<OracleCopyAreaInfoDto> convertCopyAreasToDtoList(List<OracleCopyAreasProperties> copyAreasProps) {
	ModelMapper mapper = new ModelMapper();

	List<OracleCopyAreaInfoDto> copyAreasDtoProps = copyAreasProps.stream()
		.map(prop -> mapper.map(prop, OracleCopyAreaInfoDto.class)).collect(Collectors.toList());
	return copyAreasDtoProps;
    }

    /**
     * Converts Oracle Request Instance DTO to Oracle Instance Properties
     * @param oracleRequestInstanceDto
     * @return Instances Properties
     */
    public static OracleInstanceProperties convertInstancestoProps(OracleRequestInstanceDto oracleRequestInstanceDto) {
	ModelMapper mapper = new ModelMapper();
	// Produces a new properties object, with destination fields filled from same-named request
	// fields.
	return mapper.map(oracleRequestInstanceDto, OracleInstanceProperties.class);

    }
    /**
     * Maps the RAC credential-validation DTO by property name, then copies the wallet path from
     * the nested RAC database credentials, since that value sits two levels deep in the DTO. The
     * nested credentials and wallet objects must be non-null or this throws NullPointerException.
     */
    public static OracleRACDatabaseProperties convertRACDatabasetoProps(OracleRACCredsValidationDto oracleRACCredsValidationDto) {
        ModelMapper mapper = new ModelMapper();
        OracleRACDatabaseProperties oracleRACDatabaseProperties =  mapper.map(oracleRACCredsValidationDto, OracleRACDatabaseProperties.class);
        oracleRACDatabaseProperties.setOracleWalletPath(oracleRACCredsValidationDto.getOracleRACDatabaseCredentials().getOracleWalletCredentials().getOracleWalletPath());
        return oracleRACDatabaseProperties;

    }
    /**
     * Converts Oracle RAC DTO to Oracel RAC Instance Properties
     * @param racDto
     * @return OracleRACInstanceProperties
     */
    public static OracleRACInstanceProperties convertRACInstancestoProps(OracleRACDto racDto) {
	ModelMapper mapper = new ModelMapper();
	return mapper.map(racDto, OracleRACInstanceProperties.class);

    }

    /**
     * Converts the PDBs in Properties file to DTO List, leaving out the CDB root
     * @param pdbsProp
     * @return List of PDB's DTO's
     */
    public static List<OraclePDBSDto> convertPDBSToDTOList(List<OraclePDBSProperties> pdbsProp) {
	ModelMapper mapper = new ModelMapper();

	List<OraclePDBSDto> pdbsDtoProp = pdbsProp.stream()
		.filter(obj -> obj.getDatabaseType() != DatabaseType.CDBROOT)
		.map(obj -> mapper.map(obj, OraclePDBSDto.class)).collect(Collectors.toList());

	return pdbsDtoProp;
    }

    /**
     * Converts Oracle AutoRegistration instance properties to its DTO
     * @param autoInstanceRegistrationProp
     * @return AutoInstanceRegistrationDto
     */
    public static AutoInstanceRegistrationDto convertAutoInstanceRegistrationToDTO(AutoInstanceRegistrationProperties autoInstanceRegistrationProp) {		
	ModelMapper mapper = new ModelMapper();
    	return mapper.map(autoInstanceRegistrationProp, AutoInstanceRegistrationDto.class);
    } 

    /**
     * Converts from Oracle Instance DTO to Oracle Instance Properties
     * Used for Oracle Instances
     * @param oracleInstanceDto
     * @return OracleInstanceProperty
     */
    public static OracleInstanceProperties convertInstanceDtoToProps(OracleInstanceDto oracleInstanceDto) {
	ModelMapper mapper = new ModelMapper();
	// With ambiguity ignored, a destination property that matches more than one source property is
	// left unmapped instead of making the mapping fail.
	mapper.getConfiguration().setAmbiguityIgnored(true);
	PropertyMap<OracleInstanceDto, OracleInstanceProperties> propMap = new PropertyMap<OracleInstanceDto, OracleInstanceProperties>() {

            @Override
            protected void configure() {
        	// The nested credentials are excluded from mapping, so the properties result carries
        	// no instance credentials from the DTO.
        	skip(destination.getOracleInstanceCredentials());
            }
        };
        mapper.addMappings(propMap);

	OracleInstanceProperties instanceProperties = mapper.map(oracleInstanceDto, OracleInstanceProperties.class);
	// The group is stored by name only. A DTO with no instance group stores a null group.
	instanceProperties.setInstanceGroup(oracleInstanceDto.getInstanceGroup() == null ? null
		: oracleInstanceDto.getInstanceGroup().getInstanceGroupName());
	return instanceProperties;
    }

}
