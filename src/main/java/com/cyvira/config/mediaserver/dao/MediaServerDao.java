/*
 * Reads media servers from EMM, sets each one's up or down state from NBSL host info, and fills in
 * OS version, release and UUID from the EMM host and alias tables. fetchAllMediaServers lists
 * machines through EmmMachine and maps them to DTOs. It checks each DTO against the NBSL HostInfo
 * array and appends HostInfo entries of type 5. It then sorts by host name and matches the servers
 * to EMM host records. fetchMediaServer takes the same path for a single host. Between steps, host
 * names travel as one comma-separated string of single-quoted names: quoteHostName builds it and
 * parseQuotedNames splits it back into bound query parameters.
 */
package com.cyvira.config.mediaserver.dao;

import Symantec.NetBackup.SL.ComparisionOperatorType;
import Symantec.NetBackup.SL.DeviceMgmt.HostInfo;

import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.Machine_Record_SeqHolder;
import Veritas.EMM.Server;

import com.cyvira.cloud.serviceprovider.dao.ServiceProviderDao;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;
import com.cyvira.cloudstore.dto.ServiceProvider;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.config.mediaserver.dto.MediaServerDto;
import com.cyvira.config.mediaserver.mapper.MediaServerMapper;
import com.cyvira.config.mediaserver.util.HostOsType;
import com.cyvira.config.mediaserver.util.CyviRaVersionUtils;
import com.cyvira.config.servers.dao.EmmHelperFactory;
import com.cyvira.config.servers.dao.EmmMachine;
import com.cyvira.config.servers.dao.EmmObjectFactory;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.utilities.HostnameValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MediaServerDao {

	private static final ILogger LOGGER = LoggerFactory.getLogger(MediaServerDao.class);

	@Autowired
	private NBSLUtil nbslUtil;
	
	@Autowired
	private EmmHelperFactory emmHelperFactory;
	
	@Autowired
	private EmmObjectFactory emmObjectFactory;

	@Autowired
	private ServiceProviderDao serviceProviderDao;
	
	@Autowired
    private MediaServerMapper mediaServerMapper;
	
	/**
	 * Runs the native SQL against the EMM_MAIN host and alias tables, mapping rows to
	 * EMMHostRecord and EMMHostAlias.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Get EMM Server reference
	 * @return Server
	 * @throws NBException 
	 */
	private Server getEmmServerRef() throws NBException {
		return emmObjectFactory.getServer();
	}
	
	/**
	 * Method to fetch the all the media server list from EMM
	 * @return MediaServerDto list
	 * @throws NBException 
	 */
	public List<MediaServerDto> fetchAllMediaServers() throws NBException {
		LOGGER.debug("Entering fetchAllMediaServers");

	    Machine_Record_SeqHolder mediaList = null;
		List<MediaServerDto> mediaServers = null;
		//Get the media server list
		try {
			// The EMM listing is tied to the local server's FQDN, and the mapper turns the
			// returned holder into the DTO list that every later step adds to and sorts.
			Server serverRef = getEmmServerRef();
			EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
		    mediaList = emmMachine.listMachines(serverRef, emmObjectFactory,
		    		Utilities.getLocalServerFqdn());
            mediaServers = mediaServerMapper.mapArray(mediaList);
		} catch (NBConnectionException e) {
			LOGGER.error("Failed to get media server list from EMM " + e.getMessage());
			throw new NBException(8820, "config.error.media-server.FailedMediaSevers");
		} catch (EntityNotFoundException e) {
			LOGGER.error("No media server found in emm " + e.getMessage());
			throw e;
		}
		
		// Collects names as "'a','b'," with a trailing comma, which the substring in the lookup
		// below strips off.
		StringBuilder mediaNames = new StringBuilder();
			
		try {
			//Get the HostInfo with appcluster 
			HostInfo[] hostInfo = nbslUtil.populateHostInfoWithAppClusterList();

			//Create media server response
			for (MediaServerDto media : mediaServers) {
				//Check the machine state and set up value
				checkAndSetMachineState(media, hostInfo);
				mediaNames.append(quoteHostName(media.getHostName())).append(",");
			}

			// Virtual servers come only from the HostInfo array, so they are added after the EMM
			// servers have had their state checked and are never passed through
			// checkAndSetMachineState.
			List<MediaServerDto> virtualMediaServerList = getVirtualMediaServerList(hostInfo);
			if (!virtualMediaServerList.isEmpty()) {
				for (MediaServerDto media : virtualMediaServerList) {
					mediaServers.add(media);
					mediaNames.append(quoteHostName(media.getHostName())).append(",");
				}
			}

		}
		catch (NBSLException e) {
			// When NBSL fails, no machine state is checked and no virtual servers are added. Each
			// non-null server instead carries the NBSL error code and is still queued for the OS
			// lookup.
			Logger.error("Caught Exception while fetching HostInfo with AppClusterInfo");
			Logger.error(e.getMessage());
			if (!mediaServers.isEmpty()) {
				for (MediaServerDto media : mediaServers) {
					if (media != null) {
						media.setNbuStatusCode(e.getErrorCode());
						mediaNames.append(quoteHostName(media.getHostName())).append(",");
					}
				}
			}
		}
		
        LOGGER.debug("Entering updateOsReleaseVersion");
		// An empty name string means there are no servers, so both the sort and the database
		// lookup are skipped.
		if(mediaNames.length() > 0) {
			Comparator<MediaServerDto> compare = Comparator.comparing(MediaServerDto::getHostName);
			// Sorting happens here so the returned list is ordered by host name whether or not the
			// OS details are found.
			Collections.sort(mediaServers, compare);

		    List<EMMHostRecord> emmHostList = null;
			// For "'a','b'," the substring yields "'a','b'". Only the names are used, and they are
			// parsed back into query parameters.
			emmHostList = getMediaServerListInfoFromEMMHostDB(mediaNames.substring(0, mediaNames.length()-1));
			updateOsReleaseVersion(emmHostList,mediaServers.iterator());			
		}
		return mediaServers;
	}

    /**
     * Matches the media servers one at a time against the EMM host records and copies the OS
     * version, release and UUID from the first record that matches. Each matched record is removed
     * from emmHosts, so no record is used for two servers. Recursion goes through
     * updateRecordForOsVersion after a match; a server that matches no record is left unchanged
     * and the walk goes on with the next server.
     */
    private void updateOsReleaseVersion(List<EMMHostRecord> emmHosts,Iterator<MediaServerDto> mediaServerIt) {
        LOGGER.debug("Entering updateOsReleaseVersion");
        if (null == mediaServerIt  || false == mediaServerIt.hasNext()) {
            LOGGER.debug("no more mediaServers");
            return;
        } 
        if (emmHosts == null || emmHosts.isEmpty() ) {
            LOGGER.debug("no more emmHostRecords");
            return;
        }
        
        MediaServerDto mediaServer = mediaServerIt.next();
        LOGGER.debug("Seaching for media: " + mediaServer.getHostName());
        // Every remaining record is scanned, not just the first, so the match does not depend on
        // the two lists sharing an order.
        for(int nIndex = 0; nIndex < emmHosts.size(); nIndex ++) {
            boolean bFound = false;
            Set<EMMHostAlias> hostMappings = emmHosts.get(nIndex).getHostMappings();
            
            if ( hostMappings != null ) {
                Iterator<EMMHostAlias> emmAliasIt = hostMappings.iterator();
                while(emmAliasIt.hasNext()) {
                    EMMHostAlias alias = emmAliasIt.next();
                    LOGGER.debug("Comparing for alias: " + alias.getMappedHostName() + " = " + mediaServer.getHostName());
                    if (HostnameValidator.isSameHost(alias.getMappedHostName(), mediaServer.getHostName())) {
                        bFound = true;
                        updateRecordForOsVersion(emmHosts, mediaServerIt, mediaServer, nIndex);
                        break;
                    }
                }
                
                // A record with aliases is matched only through its aliases and never by its own
                // host name; if no alias matches, the scan moves to the next record.
                if (bFound) return;
            } else {
                LOGGER.debug("Comparing for hostname: " + emmHosts.get(nIndex).getHostName() + " = " + mediaServer.getHostName());

                if(HostnameValidator.isSameHost(emmHosts.get(nIndex).getHostName(), mediaServer.getHostName())) {
                    updateRecordForOsVersion(emmHosts, mediaServerIt, mediaServer, nIndex);
                    return;
                }
            }
        }
        // No record matched this server, so its fields stay as they are and the shared iterator
        // moves on to the next server.
        updateOsReleaseVersion(emmHosts, mediaServerIt);
    }

    private void updateRecordForOsVersion(List<EMMHostRecord> emmHosts, Iterator<MediaServerDto> mediaServerIt, MediaServerDto mediaServer,
            int nIndex) {
        LOGGER.debug("Found media for update: " + mediaServer.getHostName());

        // The record at nIndex is the one that matched, so its values are copied before it is
        // removed.
        mediaServer.setOsVersion(emmHosts.get(nIndex).getOsVersion());
        mediaServer.setOsReleaseVersion(emmHosts.get(nIndex).getOsReleaseVersion());
        mediaServer.setUuid(emmHosts.get(nIndex).getUuid());		
        // remove processed object from list to avoid checking against
        // candidates which were already matched
        emmHosts.remove(nIndex);
        // Recursion depth grows with the number of servers walked, one stack frame or two for
        // each.
        updateOsReleaseVersion(emmHosts, mediaServerIt);	
    }
    
	/**
	 * This method retrieves the virtual media server(A.K.A appprovider) from NBSL HostInfo API
	 * @param hostInfo <code>HostInfo[]</code>
	 * @return MediaServerDto list
	 */
	private List<MediaServerDto> getVirtualMediaServerList(HostInfo[] hostInfo) {
		List<MediaServerDto> mediaServers = new ArrayList<MediaServerDto>();
		
		// Only entries whose machineNbuType is 5 become DTOs. Their version and OS strings are
		// converted through CyviRaVersionUtils and HostOsType.
		for (int i = 0; i < hostInfo.length; i++) {
			if (hostInfo[i].machineNbuType == 5) {
				MediaServerDto mediaServer = new MediaServerDto();
				mediaServer.setMachineState(hostInfo[i].machineState);
				mediaServer.setHostName(hostInfo[i].hostName);
				mediaServer.setNbuVersion(CyviRaVersionUtils.getVersionString(hostInfo[i].nbVersionNumber));
				mediaServer.setOsType(HostOsType.getHostTypeString(hostInfo[i].operatingSystem));
				// These servers are reported as up without any state-bit check.
				mediaServer.setIsMachineUp(true);
				
				mediaServers.add(mediaServer); // Add mediaServer to mediaServerList
			}
		}
		
		return mediaServers;
	}
	
	
	private void checkAndSetMachineState(MediaServerDto mediaServer, HostInfo[] hostInfo) {
		for (int i = 0; i < hostInfo.length; i++) {
			// Host names are compared ignoring case. Every matching entry is applied, so with
			// duplicates the last one decides, and with no match isMachineUp keeps whatever value
			// the mapper gave it.
			if (hostInfo[i].hostName.equalsIgnoreCase(mediaServer.getHostName())) {
				setMachineUpValue(hostInfo[i], mediaServer);
			}
		}
	}
	
	/**
	 * The checks run in order and the first that applies decides. The state tested is the DTO's
	 * own machineState, not the HostInfo's. For example, a state of 9 has bit 1 set and is down, a
	 * state of 2 lacks bit 8 and is down, and a state of 8 goes on to the type check, where type 3
	 * follows isActiveNode and any other type is up.
	 */
	private void setMachineUpValue(HostInfo hostInfo, MediaServerDto mediaServer) {
		// Check0: MachineUpState if it is never set then mark it as down
		if (0 == mediaServer.getMachineState()) {
			mediaServer.setIsMachineUp(false);
		}
		// Check1: MachineState is not UP
		else if (0 < (1 & mediaServer.getMachineState())) {
			mediaServer.setIsMachineUp(false);
		}
		// Check2: Validate EMM flag, if it is in ready state then only proceed
		else if (8 != (mediaServer.getMachineState() & 8)) {
			mediaServer.setIsMachineUp(false);
		}
		// Check3:- Case where one host pair has one master and one media server 
		else if (3 == hostInfo.machineNbuType) {
			if (hostInfo.isActiveNode) {
				mediaServer.setIsMachineUp(true);
			} else {
				mediaServer.setIsMachineUp(false);
			}
		}
		else {
			mediaServer.setIsMachineUp(true);
		}
		
	}
	
	/**
	 * API to fetch the media server info from EMM
	 * @param hostName <code>String</code>
	 * @param nbuType int
	 * @return MediaServerDto
	 * @throws NBSLException 
	 */
	public MediaServerDto fetchMediaServer(String hostName, int nbuType) throws NBException, NBSLException {
		LOGGER.debug("Entering fetchMediaServer");

		Server serverRef = null;
		Machine_RecordHolder mediaRecord = null;
		MediaServerDto mediaServer = null;
		try {
			serverRef = getEmmServerRef();
			EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
			mediaRecord = emmMachine.fetchMachineInfo(serverRef, emmObjectFactory, hostName, nbuType);
			// The single record is mapped the same way as in the list path, and then checked
			// against the full HostInfo array.
			mediaServer = mediaServerMapper.mapObject(mediaRecord.value);
			
			//Populate hostInfo 
			HostInfo[] hostInfo = nbslUtil.populateHostInfoWithAppClusterList(); 
			
			//Check machine status
			checkAndSetMachineState(mediaServer, hostInfo);
			
			// if Media Server is Virtual then we will receive False by default because we call getHostInfo using its name.
			// So have to manually set to TRUE
			if (mediaServer.getMachineType() == 5) {
				mediaServer.setIsMachineUp(true);
			}
		
		} catch (EntityNotFoundException e) {
			Logger.error("Media sever not found with specified hostname " + hostName);
			throw EntityNotFoundException.throwForNotExists(MediaServerDto.class, hostName);
		} catch (NBConnectionException e) {
			LOGGER.error("Failed to get media server list from EMM " + e.getMessage());
			throw new NBException(8821, "config.error.media-server.FailedMediaSever");
		}
		catch (NBSLException e) {
			LOGGER.error(e.getMessage());
			// A null DTO means the mapping step never finished, so there is nothing to report on
			// and the NBSL error is rethrown. Otherwise the error code is recorded and the OS
			// lookup below still runs.
			if (mediaServer == null) {
				throw e;
			}
			mediaServer.setNbuStatusCode(e.getErrorCode());
		}
		
		// The lookup takes a quoted name string, so one name is quoted just as the list path does.
		String media = quoteHostName(mediaServer.getHostName());
		
		List<EMMHostRecord> emmHostInfo = getMediaServerListInfoFromEMMHostDB(media);
		
		// The query orders results by host name, so when several records come back, the first in
		// that order supplies the values. A null or empty result leaves the fields unset.
		if(null != emmHostInfo && false == emmHostInfo.isEmpty()) {
			mediaServer.setOsVersion(emmHostInfo.get(0).getOsVersion());
			mediaServer.setOsReleaseVersion(emmHostInfo.get(0).getOsReleaseVersion());
			mediaServer.setUuid(emmHostInfo.get(0).getUuid());
		}
		return mediaServer;
	}

	/**
	 * API to to get NBU version info of specified machine
	 * 
	 * @param hostName
	 * @param nbuType
	 * @return NBU version of the machine
	 * @throws NBException
	 */
	public int fetchMachineNbuVersionInfo(String hostName, int nbuType) throws NBException {
	    	LOGGER.debug("Entering fetchMachineNbuVersionInfo");

		Server serverRef = null;
		int version = 0;
		// The server reference is fetched outside the try, so its NBException reaches the caller
		// unchanged, while EMM lookup failures below are translated.
		serverRef = getEmmServerRef();
		EmmMachine emmMachine = emmHelperFactory.getEmmMachine();

		try {
			version = emmMachine.fetchMachineNbuVersion(serverRef, emmObjectFactory, hostName, nbuType);
		} catch (EntityNotFoundException e) {
			Logger.error("Failed to get NBU Version of machine " + hostName);
			throw EntityNotFoundException.throwForNotExists(MediaServerDto.class, hostName);
		} catch (NBConnectionException e) {
			Logger.error("Failed to get NBU version for hostname " + hostName);
			throw new NBException(8821, "config.error.media-server.FailedMediaServerVersion");
		}

		return version;
	}

	/** This method retrieves the lower-cased names of the media servers with the given version from NBSL
	 * @throws NBException 
	 *
	 */
	public Set<String> getMediaServerWithEqualVersion(Long version) throws NBException {
	    	LOGGER.debug("Entering getMediaServerWithEqualVersion");

		String[] mediaServers = null;
		Set<String> setMedias = null;

		try {
			mediaServers = nbslUtil.getMediaServerWithVersion(ComparisionOperatorType.EQUAL_TO, version);
			// Lower-casing into a set merges names that differ only in case. A null version array
			// from NBSL would fail here before the catch.
			setMedias = new HashSet<>(mediaServers.length);

			for (String mediaServer : mediaServers)
				setMedias.add(mediaServer.toLowerCase());

		} catch (NBSLException e) {
			Logger.error("Failed to get media server with given version " + version);
			throw new NBException(8821, "config.error.media-server.FailedMediaServerInfoWithSameVersion");
		}

		return setMedias;
			
	}

	/**
	 * An NBSL failure is logged and turned into NBException code 8821, so callers never see the
	 * NBSLException declared here.
	 */
	public Set<String> getCloudMediaServers() throws NBSLException, NBException {
		LOGGER.debug("Entering getCloudMediaServers");

		Set<String> setMedias = null;

		try {
			setMedias = nbslUtil.getCloudMediaServers();

		} catch (NBSLException e) {
			Logger.error("Failed in NBSL call getCloudMediaServers " + e.getMessage());
			throw new NBException(8821, "config.error.media-server.FailedCloudMediaServerInfo");
		}

		return setMedias;
	}

	/**
	 * Fetches the service providers of the cloud platform with the given API type
	 * @param cloudApiType
	 * @return list of service providers
	 * @throws NBException
	 */
	public List<ServiceProvider> getCloudProvidersByApiType(String cloudApiType) throws NBException {
		LOGGER.debug("Entering getCloudProvidersByApiType");
	    
		List<ServiceProvider> serviceProvider = null;

		try {
			// Fetching service provider info from Emm
			List<CloudPlatformProvider> platformProviders = serviceProviderDao.getAllCloudPlatforms();

			// Every platform is checked, so if several share the API type, the last one's
			// providers are returned. If none match, the result is null.
			for (CloudPlatformProvider platformProvider : platformProviders) {
				if (platformProvider.getApiType().equals(cloudApiType)) {
					serviceProvider = serviceProviderDao.getProvidersByApiType(platformProvider.getApiType(),
							nbslUtil.getCloudStoreVersion());
				}
			}
		} catch (Exception e) {
			Logger.error("Failed to get Cloud service provider information " + e.getMessage());
			throw new NBException(8821, "config.error.media-server.FailedCloudProviderInfo");
		}

		return serviceProvider;
	}

	/**
	 * Returns the host records whose aliases match any of the quoted names, each with its full
	 * alias set attached. The result is null if no names parse or the query fails. Because the
	 * join is on aliases, a host with several matching aliases can appear more than once.
	 */
	public List<EMMHostRecord> getMediaServerListInfoFromEMMHostDB(String mediaNames) throws NBException {
        	LOGGER.debug("Entering getMediaServerListInfoFromEMMHostDB");
		// Lower-casing here matches the lower(AliasName) comparison in the query, so the match
		// ignores case.
		mediaNames = mediaNames.toLowerCase();
		List<String> names = parseQuotedNames(mediaNames);
		
		StringBuilder placeholders = new StringBuilder();
		// For three names this builds "?1,?2,?3", one positional parameter per name, bound in the
		// same order below.
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?").append(i + 1);
		}
		String query = new StringBuilder()
				.append("SELECT emmhost.* ")
				.append("FROM EMM_MAIN.EMM_Host AS emmhost ")
				.append(" INNER JOIN ")
				.append("( SELECT * FROM EMM_MAIN.EMM_Host_Alias AS emmalias ")
				.append(" WHERE lower(emmalias.AliasName) IN (").append(placeholders).append(")) AS alias ")
				.append("ON emmhost.HostKey=alias.HostKey ")
				.append("ORDER BY emmhost.hostName")
				.toString();
		LOGGER.debug("Query: " + query);
		List<EMMHostRecord> hostRecordList = null;
		try {
		    // With no names, the IN list would be empty, so no query is issued and the method
		    // returns null.
		    if (!names.isEmpty()) {
		        Query hostQuery = entityManager.createNativeQuery(query, EMMHostRecord.class);
		        for (int i = 0; i < names.size(); i++) {
		            hostQuery.setParameter(i + 1, names.get(i));
		        }
		        hostRecordList = hostQuery.getResultList();
		    }
	    } catch(NoResultException e) {
	           LOGGER.error("No results found");
	    }catch(Exception e) {
	        LOGGER.error("Failed to execute  EMMHost Query " + e.getMessage());
        }
		// Each host's aliases are loaded with a second query and stored in insertion order, which
		// is the AliasName order; updateOsReleaseVersion matches servers against them.
		if(hostRecordList !=null) {
		    for(EMMHostRecord host : hostRecordList) {
		        LOGGER.debug("Get alias for: " + host.getHostName());
                List<EMMHostAlias> aliasList = getHostAliasById(host.getHostKey());
                LinkedHashSet<EMMHostAlias> hostAliasesPerHost = new LinkedHashSet<EMMHostAlias>();
                hostAliasesPerHost.addAll(aliasList);
                host.setHostMappings(hostAliasesPerHost);
            }
		}
		return hostRecordList;
	}

	/**
	 * Wraps a name in single quotes and doubles any embedded quote, so "o'b" becomes "'o''b'" and
	 * a null name becomes "'null'".
	 */
	private static String quoteHostName(String hostName) {
		return "'" + String.valueOf(hostName).replace("'", "''") + "'";
	}

	/**
	 * Reverses quoteHostName over a list, reading only text inside quotes and skipping commas. For
	 * "'a','o''b'", it reads "a" up to the closing quote at index 2, skips the comma, then turns
	 * the doubled quote into one, giving "a" and "o'b".
	 */
	private static List<String> parseQuotedNames(String mediaNames) {
		List<String> names = new ArrayList<String>();
		int len = mediaNames.length();
		int i = 0;
		while (i < len) {
			if (mediaNames.charAt(i) == '\'') {
				StringBuilder name = new StringBuilder();
				i++;
				while (i < len) {
					char ch = mediaNames.charAt(i);
					if (ch == '\'') {
						if (i + 1 < len && mediaNames.charAt(i + 1) == '\'') {
							name.append('\'');
							i += 2;
							continue;
						}
						break;
					}
					name.append(ch);
					i++;
				}
				names.add(name.toString());
			}
			i++;
		}
		return names;
	}

	/**
	 * Returns the aliases of one host ordered by AliasName. A failed query is logged and yields
	 * null.
	 */
	private List<EMMHostAlias> getHostAliasById(Long hostKey) {
	    LOGGER.debug("getHostAliasById: " + hostKey);
        String query = "SELECT * "
                +"FROM EMM_MAIN.EMM_Host_Alias AS emmalias " 
                + " WHERE  emmalias.HostKey= " + hostKey
                  +" ORDER BY emmalias.AliasName";
        LOGGER.debug("Query: " + query);
        List<EMMHostAlias> aliasList = null;
        try {
            Query hostQuery = entityManager.createNativeQuery(query, EMMHostAlias.class);
            aliasList = hostQuery.getResultList();
        } catch(NoResultException e) {
               LOGGER.error("No results found");
        }catch(Exception e) {
            LOGGER.error("Failed to execute  EMM_Host_Alias Query " + e.getMessage());
        }
        return aliasList;
	}
}
