/*
 * Turns the pre-recovery-check responses of five platforms into lists of
 * PreRecoveryCheckValidationItemResponseDto: VMware XML, RHV JSON, generic ASFR JSON, Nutanix
 * JSON, and a cloud reply whose XML wraps a JSON task result. Static tables, filled once in the
 * static initializer and only read afterwards, map numeric test IDs or Nutanix message-ID strings
 * to message-source keys. Each key is then resolved through the injected MessageSource in the
 * current request locale. The generic ASFR path also stores a host's SSH fingerprint through the
 * repository and records an audit entry. Each public parse method stands alone, and the caller
 * picks the one that matches the platform.
 */
package com.cyvira.recovery.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.cyvira.cloud.exception.EntityNotFoundException;
import com.cyvira.common.util.Pair;
import com.cyvira.config.agentlesshosts.domain.NBGenericHostDetails;
import com.cyvira.config.agentlesshosts.repository.NBGenericHostDetailsRepository;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.audit.GenericFileRecoveryAudit;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.NBException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.codec.binary.StringUtils;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Spring builds this bean. The repository and audit fields are field-injected, and the
 * MessageSource comes through the annotated constructor. Every parse path that resolves a name or
 * description needs messageSource, so the instance has to come from the container.
 */
@Component
public class PreRecoveryCheckResponseParser {

	/**
	 * Shared by all instances. Debug output covers unknown IDs and skipped or overridden Nutanix
	 * messages, and error output covers parse and persistence failures.
	 */
	static private final ILogger LOGGER = LoggerFactory.getLogger(PreRecoveryCheckResponseParser.class);
	/**
	 * Set only by the annotated constructor. Every getMessage call in this class uses it together
	 * with LocaleContextHolder.getLocale(), so descriptions follow the locale bound to the current
	 * thread.
	 */
	private MessageSource messageSource;

	/**
	 * Used only by persistTargetHostDetailsInCache, which saves the fingerprint entity built from
	 * the generic ASFR response.
	 */
	@Autowired
	private NBGenericHostDetailsRepository nBGenericHostDetailsRepository;

	/**
	 * Called only after a successful save, to record the old and new fingerprint of the host.
	 */
	@Autowired
	private GenericFileRecoveryAudit genericFileRecoveryAuditObj;

	/**
	 * RHV check ID to the message key for the item name, read by rhvGetMessageKey. IDs 1 to 8 all
	 * have entries, and any other ID yields null.
	 */
	private static Map<Integer, String> rhvKeys = new HashMap<>();
	/**
	 * VMware table used twice: for the ID attribute of each RestoreValidation element and for the
	 * ID of each nested Message element. The IDs are sparse (there are no entries for 10, 14, 34
	 * to 39, 42 to 49, 93 and others), and a missing ID yields null.
	 */
	private static Map<Integer, String> recoveryKeys = new HashMap<>();
	/**
	 * Nutanix message-ID string to a pair holding the numeric item ID and the name key. The
	 * numeric IDs run 1 to 69 in insertion order and do not repeat the digits of the message ID;
	 * for example, PrgBgd0011N gets 10.
	 */
	private static Map<String, Pair<Integer, String>> nutanixKeys = new HashMap<>();
	/**
	 * Nutanix message-ID string to the description key. Checked entry by entry, every ID in
	 * nutanixKeys is here, is redirected by overriddenMsgId to one that is here, or is listed in
	 * ignoreMsg.
	 */
	private static Map<String, String> messageMap = new HashMap<>();
	/**
	 * Source message ID to the ID whose result, description, item ID and name are reported
	 * instead. Both entries redirect to PrgBgd0050N.
	 */
	private static Map<String, String> overriddenMsgId = new HashMap<>();
	/**
	 * Message IDs dropped entirely from the Nutanix result list, before any item is created for
	 * them.
	 */
	private static List<String> ignoreMsg = new ArrayList<>();
	/**
	 * Generic ASFR test ID to the name key, for IDs 1 to 14. The description keys come from
	 * genericASFRGetDescriptionKey, which uses a separate message-ID numbering.
	 */
	private static Map<Integer, String> genericASFRKeys = new HashMap<>();

	static {
		// RHV checks
		rhvKeys.put(1, "recovery.info.rhv.UnsupportedCharacters");
		rhvKeys.put(2, "recovery.info.rhv.ConnectivityKey");
		rhvKeys.put(3, "recovery.info.rhv.CredentialVerificationKey");
		rhvKeys.put(4, "recovery.info.rhv.VMOverwriteExists");
		rhvKeys.put(5, "recovery.info.rhv.StorageDomainSpaceAvailable");
		rhvKeys.put(6, "recovery.info.rhv.VerificationClusterExist");
		rhvKeys.put(8, "recovery.info.rhv.StorageDomainExists");

		// ID 7 has a name key but no case in rhvGetDescriptionKey, so a description attached to
		// check 7 resolves to the empty key.
		rhvKeys.put(7, "recover.info.ValidationTestComplete");

		// VMware checks
		recoveryKeys.put(1, "recovery.info.VCBConverterInstalledOnVMwareRecoveryHost");
		recoveryKeys.put(2, "recovery.info.DatastoreSpaceAvailable");
		recoveryKeys.put(3, "recovery.info.HostCredentialAccessible");
		recoveryKeys.put(4, "recovery.info.VMwareConnectivityTest");
		recoveryKeys.put(5, "recovery.info.VMExistsOverwrite");
		recoveryKeys.put(6, "recovery.info.datastore.AdequateSpaceForConfigurationFile");

		// VMware checks: test IDs 7-41
		recoveryKeys.put(7, "recovery.error.UnsupportedCharacter");
		// IDs 8 and 9 report the overall validation state; translateValidationTestToResource lists
		// 9 among the GENERAL resources.
		recoveryKeys.put(8, "recovery.info.ValidationTestIncomplete");
		recoveryKeys.put(9, "recover.info.ValidationTestComplete");
		recoveryKeys.put(11, "recovery.info.SANDatastoreCompatibility");
		recoveryKeys.put(12, "recovery.info.VSphereServerCredentialFound");
		recoveryKeys.put(13, "recovery.info.VerifyVCloudServerCredential");
		recoveryKeys.put(15, "recovery.info.VerifyVCloudOrganization");
		// Several keys end with a period. The VMware parser compares the VerifyDatacenterPath. and
		// VerifyFolderPath. keys by exact string equality, so those must stay identical to the
		// literals used there.
		recoveryKeys.put(16, "recovery.info.VerifyVCloudOrganizationVirtualDatacenter.");
		recoveryKeys.put(17, "recovery.info.VerifyVCloudVApp.");
		recoveryKeys.put(18, "recovery.info.VAppExistsOverwrite");
		recoveryKeys.put(19, "recovery.info.VerifyTemplateCatalog.");
		recoveryKeys.put(20, "recovery.info.SpaceRequestedOnDatastoreAvailable");
		recoveryKeys.put(21, "recovery.info.VerifyVAppPoweroff.");
		recoveryKeys.put(22, "recovery.error.HostNameLookupFailed");
		recoveryKeys.put(23, "recovery.error.datastore.PathValidationFailed");
		recoveryKeys.put(24, "recovery.error.vcloud.UnableToLocateDirectorServer");
		recoveryKeys.put(25, "recovery.error.GetLargestFreeDatastoreFailed");
		recoveryKeys.put(26, "recovery.info.VerifyVCloudDirectorServerLogin.");
		recoveryKeys.put(27, "recovery.error.vcloud.UnableToRetrieveOrganization");
		recoveryKeys.put(28, "recovery.error.vcloud.UnableToRetrieveOrganizationVirtualDatacenters");
		recoveryKeys.put(29, "recovery.error.UnableToRetrieveTemplateCatalog");
		// ID 30 shares the name key of ID 3, so both tests show the same name.
		recoveryKeys.put(30, "recovery.info.HostCredentialAccessible");
		recoveryKeys.put(31, "recovery.info.VerifyUniqueBiosUuid");
		recoveryKeys.put(32, "recovery.error.vm.overwrite.32");
		recoveryKeys.put(33, "recovery.error.vm.overwrite.33");
		recoveryKeys.put(40, "recovery.info.ServerName");
		recoveryKeys.put(41, "recovery.info.ServerNotFound");

		// VMware checks: miscellaneous
		recoveryKeys.put(50, "recovery.info.VMxdirExists");
		recoveryKeys.put(51, "recovery.info.MultipleVMsExistUnderDestinationResourcePoolOrVApp");
		recoveryKeys.put(60, "recovery.info.datastore.ClusterSpaceLow");
		recoveryKeys.put(61, "recovery.info.datastore.ClusterForConfigurationFileNotFound");
		recoveryKeys.put(70, "recovery.error.vm.displayname.UnsupportedCharacter");
		recoveryKeys.put(71, "recovery.error.datastore.name.UnsupportedCharacter");
		recoveryKeys.put(72, "recovery.error.network.name.UnsupportedCharacter");
		recoveryKeys.put(80, "recovery.info.VerifyDatacenterPath.");
		recoveryKeys.put(90, "recovery.info.VerifyFolderPath.");
		recoveryKeys.put(91, "recovery.info.vm.instanceUuid.Exists");
		recoveryKeys.put(92, "recovery.info.vm.instanceUuid.Unique");
		recoveryKeys.put(94, "recovery.info.datastore.AdequateSpaceForAgentless");
		recoveryKeys.put(95, "recovery.info.vxupdate.packageExists");
		recoveryKeys.put(96, "recovery.info.vm.verifyOSForAgentless");
		recoveryKeys.put(97, "recovery.info.vm.verifyVMStagingLocationExistsForAgentless");
		recoveryKeys.put(98, "recovery.info.vm.verifyVMCredentialForAgentless");
		recoveryKeys.put(99, "recovery.info.vm.verifyVMPoweredOn");
		recoveryKeys.put(100, "recovery.info.vm.verifyVMwareToolsRunning");
		recoveryKeys.put(101, "recovery.info.vm.paravirtualController");
		recoveryKeys.put(102, "recovery.info.vm.freeSpace");
		// This key (ID 103) is the exact value that the VMware parser tests to swap in the generic
		// missing-package description when no arguments were sent.
		recoveryKeys.put(103, "recovery.error.vxupdate.packageMissing");
		recoveryKeys.put(104, "recovery.error.vxupdate.packageMissingDetails");
		recoveryKeys.put(105, "recovery.error.alvr.VSphereLoginErrorMsg");
		recoveryKeys.put(106, "recovery.error.alvr.FindVMErrorMsg");
		recoveryKeys.put(107, "recovery.error.alvr.VMUniqueErrorMsg");
		recoveryKeys.put(108, "recovery.error.alvr.VMInfoErrorMsg");
		recoveryKeys.put(109, "recovery.error.alvr.VMFreeSpaceErrorMsg");
		recoveryKeys.put(110, "recovery.error.alvr.DatastoreFreeSpaceErrorMsg");
		recoveryKeys.put(111, "recovery.error.alvr.VMPowerOnErrorMsg");
		recoveryKeys.put(112, "recovery.error.alvr.VMwareToolsErrorMsg");
		recoveryKeys.put(113, "recovery.error.alvr.VMSCSIErrorMsg");
		recoveryKeys.put(114, "recovery.error.alvr.VMOSTypeErrorMsg");
		recoveryKeys.put(115, "recovery.error.alvr.VMCredentialErrorMsg");
		recoveryKeys.put(116, "recovery.error.alvr.VMDefaultStagingErrorMsg");
		recoveryKeys.put(117, "recovery.error.alvr.VMStagingErrorMsg");
		recoveryKeys.put(118, "recovery.error.vxupdate.packageMissingOsVersion");
		recoveryKeys.put(119, "recovery.error.NoCredentialsFound");
		// ID 120's key is also the replacement description chosen for an argument-less failing ID
		// 103.
		recoveryKeys.put(120, "recovery.error.vxupdate.packageMissingOsVersion82Client");

		// IDs 121 to 130 alternate between info and error keys for the same check; 121 and 129 map
		// to the RECOVERY_HOST resource.
		recoveryKeys.put(121, "recovery.info.alvr.recoveryHost.freeSpace");
		recoveryKeys.put(122, "recovery.error.alvr.recoveryHost.freeSpace");
		recoveryKeys.put(123, "recovery.info.alvr.vm.osWin");
		recoveryKeys.put(124, "recovery.error.alvr.vm.osWin");
		recoveryKeys.put(125, "recovery.info.alvr.vm.admin");
		recoveryKeys.put(126, "recovery.error.alvr.vm.admin");
		recoveryKeys.put(127, "recovery.info.alvr.vm.uac");
		recoveryKeys.put(128, "recovery.error.alvr.vm.uac");
		recoveryKeys.put(129, "recovery.info.alvr.recoveryHost.os");
		recoveryKeys.put(130, "recovery.error.alvr.recoveryHost.os");

		// nutanix pre recovery message keys
		nutanixKeys.put("PrgBgd0001N", new Pair<>(1, "recovery.info.nutanix.SubMessageType"));
		// First element of the pair is the item ID and second is the name key. Many message IDs
		// share a name key such as SubMessageType.
		nutanixKeys.put("PrgBgd0002N", new Pair<>(2, "recovery.info.nutanix.VmUuidValidation"));
		nutanixKeys.put("PrgBgd0003N", new Pair<>(3, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0004N", new Pair<>(4, "recovery.info.nutanix.MacValidation"));
		nutanixKeys.put("PrgBgd0005N", new Pair<>(5, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0006N", new Pair<>(6, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0007N", new Pair<>(7, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0008N", new Pair<>(8, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0009N", new Pair<>(9, "recovery.info.nutanix.SubMessageType"));
		// The message IDs skip PrgBgd0010N and several later numbers, while the item IDs stay
		// consecutive.
		nutanixKeys.put("PrgBgd0011N", new Pair<>(10, "recovery.info.nutanix.RecoveryOptionValidation"));
		nutanixKeys.put("PrgBgd0012N", new Pair<>(11, "recovery.info.nutanix.ContainerValidation"));
		nutanixKeys.put("PrgBgd0013N", new Pair<>(12, "recovery.info.nutanix.DataStore"));
		nutanixKeys.put("PrgBgd0014N", new Pair<>(13, "recovery.info.nutanix.MacValidation"));
		nutanixKeys.put("PrgBgd0019N", new Pair<>(14, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0022N", new Pair<>(15, "recovery.info.nutanix.RecoveryOptionValidation"));
		nutanixKeys.put("PrgBgd0023N", new Pair<>(16, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0024N", new Pair<>(17, "recovery.info.nutanix.NetworkUuidValidation"));
		nutanixKeys.put("PrgBgd0025N", new Pair<>(18, "recovery.info.nutanix.RecoveryOptionValidation"));
		nutanixKeys.put("PrgBgd0026N", new Pair<>(19, "recovery.info.nutanix.ContainerValidation"));
		nutanixKeys.put("PrgBgd0027N", new Pair<>(20, "recovery.info.nutanix.VmUuidValidation"));
		nutanixKeys.put("PrgBgd0030N", new Pair<>(21, "recovery.info.nutanix.ContainerValidation"));
		nutanixKeys.put("PrgBgd0031N", new Pair<>(22, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0032N", new Pair<>(23, "recovery.info.nutanix.ContainerValidation"));
		nutanixKeys.put("PrgBgd0033N", new Pair<>(24, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0034N", new Pair<>(25, "recovery.info.nutanix.ContainerValidation"));
		nutanixKeys.put("PrgBgd0035N", new Pair<>(26, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0036N", new Pair<>(27, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0037N", new Pair<>(28, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0038N", new Pair<>(29, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0039N", new Pair<>(30, "recovery.info.nutanix.VmUuidValidation"));
		nutanixKeys.put("PrgBgd0040N", new Pair<>(31, "recovery.info.nutanix.MacValidation"));
		nutanixKeys.put("PrgBgd0041N", new Pair<>(32, "recovery.info.nutanix.NetworkUuidValidation"));
		nutanixKeys.put("PrgBgd0042N", new Pair<>(33, "recovery.info.nutanix.NetworkUuidValidation"));
		nutanixKeys.put("PrgBgd0043N", new Pair<>(34, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0044N", new Pair<>(35, "recovery.info.nutanix.NetworkRetention"));
		nutanixKeys.put("PrgBgd0045N", new Pair<>(36, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0046N", new Pair<>(37, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0047N", new Pair<>(38, "recovery.info.nutanix.RecoveryOptionValidation"));
		nutanixKeys.put("PrgBgd0048N", new Pair<>(39, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0049N", new Pair<>(40, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0050N", new Pair<>(41, "recovery.info.nutanix.RecoveryOptionValidation"));
		nutanixKeys.put("PrgBgd0051N", new Pair<>(42, "recovery.info.nutanix.NetworkRetention"));
		nutanixKeys.put("PrgBgd0052N", new Pair<>(43, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0053N", new Pair<>(44, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0054N", new Pair<>(45, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0055N", new Pair<>(46, "recovery.info.nutanix.DataStore"));
		nutanixKeys.put("PrgBgd0056N", new Pair<>(47, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0057N", new Pair<>(48, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0058N", new Pair<>(49, "recovery.info.nutanix.DataStore"));
		nutanixKeys.put("PrgBgd0059N", new Pair<>(50, "recovery.info.nutanix.DataStore"));
		nutanixKeys.put("PrgBgd0060N", new Pair<>(51, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0061N", new Pair<>(52, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0062N", new Pair<>(53, "recovery.info.nutanix.DataStore"));
		nutanixKeys.put("PrgBgd0063N", new Pair<>(54, "recovery.info.nutanix.RecoveryOptionValidation"));
		nutanixKeys.put("PrgBgd0064N", new Pair<>(55, "recovery.info.nutanix.DataStore"));
		nutanixKeys.put("PrgBgd0065N", new Pair<>(56, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0066N", new Pair<>(57, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0067N", new Pair<>(58, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0068N", new Pair<>(59, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0069N", new Pair<>(60, "recovery.info.nutanix.DataStore"));
		nutanixKeys.put("PrgBgd0070N", new Pair<>(61, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0071N", new Pair<>(62, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0072N", new Pair<>(63, "recovery.info.nutanix.DisplayName"));
		nutanixKeys.put("PrgBgd0073N", new Pair<>(64, "recovery.info.nutanix.SubMessageType"));
		nutanixKeys.put("PrgBgd0074N", new Pair<>(65, "recovery.info.nutanix.DisplayName"));
		nutanixKeys.put("PrgBgd0075N", new Pair<>(66, "recovery.info.nutanix.SubMessageType"));
		// PrgBgd1010N is inserted before 1008N and 1009N, so it gets item ID 67 and they get 68
		// and 69.
		nutanixKeys.put("PrgBgd1010N", new Pair<>(67, "recovery.info.nutanix.RecoveryOptionValidation"));
		nutanixKeys.put("PrgBgd1008N", new Pair<>(68, "recovery.info.nutanix.ServiceAvailabilityCheck"));
		nutanixKeys.put("PrgBgd1009N", new Pair<>(69, "recovery.info.nutanix.SubMessageType"));

		messageMap.put("PrgBgd0001N", "recovery.info.nutanix.message.0001n");
		messageMap.put("PrgBgd0002N", "recovery.info.nutanix.message.0002n");
		messageMap.put("PrgBgd0003N", "recovery.info.nutanix.message.0003n");
		messageMap.put("PrgBgd0004N", "recovery.info.nutanix.message.0004n");
		messageMap.put("PrgBgd0005N", "recovery.info.nutanix.message.0005n");
		messageMap.put("PrgBgd0007N", "recovery.info.nutanix.message.0007n");
		messageMap.put("PrgBgd0008N", "recovery.info.nutanix.message.0008n");
		messageMap.put("PrgBgd0009N", "recovery.info.nutanix.message.0009n");
		messageMap.put("PrgBgd0011N", "recovery.info.nutanix.message.0011n");
		messageMap.put("PrgBgd0012N", "recovery.info.nutanix.message.0012n");
		messageMap.put("PrgBgd0013N", "recovery.info.nutanix.message.0013n");
		messageMap.put("PrgBgd0014N", "recovery.info.nutanix.message.0014n");
		messageMap.put("PrgBgd0019N", "recovery.info.nutanix.message.0019n");
		messageMap.put("PrgBgd0023N", "recovery.info.nutanix.message.0023n");
		messageMap.put("PrgBgd0024N", "recovery.info.nutanix.message.0024n");
		messageMap.put("PrgBgd0025N", "recovery.info.nutanix.message.0025n");
		messageMap.put("PrgBgd0026N", "recovery.info.nutanix.message.0026n");
		messageMap.put("PrgBgd0027N", "recovery.info.nutanix.message.0027n");
		messageMap.put("PrgBgd0030N", "recovery.info.nutanix.message.0030n");
		messageMap.put("PrgBgd0031N", "recovery.info.nutanix.message.0031n");
		messageMap.put("PrgBgd0032N", "recovery.info.nutanix.message.0032n");
		messageMap.put("PrgBgd0033N", "recovery.info.nutanix.message.0033n");
		messageMap.put("PrgBgd0034N", "recovery.info.nutanix.message.0034n");
		messageMap.put("PrgBgd0035N", "recovery.info.nutanix.message.0035n");
		messageMap.put("PrgBgd0036N", "recovery.info.nutanix.message.0036n");
		messageMap.put("PrgBgd0038N", "recovery.info.nutanix.message.0038n");
		messageMap.put("PrgBgd0039N", "recovery.info.nutanix.message.0039n");
		messageMap.put("PrgBgd0040N", "recovery.info.nutanix.message.0040n");
		messageMap.put("PrgBgd0041N", "recovery.info.nutanix.message.0041n");
		messageMap.put("PrgBgd0042N", "recovery.info.nutanix.message.0042n");
		messageMap.put("PrgBgd0043N", "recovery.info.nutanix.message.0043n");
		messageMap.put("PrgBgd0044N", "recovery.info.nutanix.message.0044n");
		messageMap.put("PrgBgd0045N", "recovery.info.nutanix.message.0045n");
		messageMap.put("PrgBgd0047N", "recovery.info.nutanix.message.0047n");
		messageMap.put("PrgBgd0048N", "recovery.info.nutanix.message.0048n");
		messageMap.put("PrgBgd0050N", "recovery.info.nutanix.message.0050n");
		messageMap.put("PrgBgd0051N", "recovery.info.nutanix.message.0051n");
		messageMap.put("PrgBgd0052N", "recovery.info.nutanix.message.0052n");
		messageMap.put("PrgBgd0053N", "recovery.info.nutanix.message.0053n");
		messageMap.put("PrgBgd0054N", "recovery.info.nutanix.message.0054n");
		messageMap.put("PrgBgd0055N", "recovery.info.nutanix.message.0055n");
		messageMap.put("PrgBgd0057N", "recovery.info.nutanix.message.0057n");
		messageMap.put("PrgBgd0058N", "recovery.info.nutanix.message.0058n");
		messageMap.put("PrgBgd0060N", "recovery.info.nutanix.message.0060n");
		messageMap.put("PrgBgd0061N", "recovery.info.nutanix.message.0061n");
		messageMap.put("PrgBgd0059N", "recovery.info.nutanix.message.0059n");
		messageMap.put("PrgBgd0062N", "recovery.info.nutanix.message.0062n");
		messageMap.put("PrgBgd0064N", "recovery.info.nutanix.message.0064n");
		messageMap.put("PrgBgd0065N", "recovery.info.nutanix.message.0065n");
		messageMap.put("PrgBgd0066N", "recovery.info.nutanix.message.0066n");
		messageMap.put("PrgBgd0067N", "recovery.info.nutanix.message.0067n");
		messageMap.put("PrgBgd0068N", "recovery.info.nutanix.message.0068n");
		messageMap.put("PrgBgd0069N", "recovery.info.nutanix.message.0069n");
		messageMap.put("PrgBgd0070N", "recovery.info.nutanix.message.0070n");
		messageMap.put("PrgBgd0071N", "recovery.info.nutanix.message.0071n");
		messageMap.put("PrgBgd0072N", "recovery.info.nutanix.message.0072n");
		messageMap.put("PrgBgd0073N", "recovery.info.nutanix.message.0073n");
		messageMap.put("PrgBgd0074N", "recovery.info.nutanix.message.0074n");
		messageMap.put("PrgBgd0075N", "recovery.info.nutanix.message.0075n");
		messageMap.put("PrgBgd1010N", "recovery.info.nutanix.message.1010n");
		messageMap.put("PrgBgd1008N", "recovery.info.nutanix.message.1008n");
		messageMap.put("PrgBgd1009N", "recovery.info.nutanix.message.1009n");
		// overridden messages
		messageMap.put("PrgBgd0006N", "recovery.override.nutanix.message.0006n");
		messageMap.put("PrgBgd0056N", "recovery.override.nutanix.message.0056n");

		// overridden message IDs
		overriddenMsgId.put("PrgBgd0063N", "PrgBgd0050N");
		overriddenMsgId.put("PrgBgd0022N", "PrgBgd0050N");
		// ignored message IDs
		ignoreMsg.add("PrgBgd0046N");
		ignoreMsg.add("PrgBgd0049N");
		ignoreMsg.add("PrgBgd0037N");

		// generic ASFR message keys
		genericASFRKeys.put(1, "recovery.info.generic.RecoveryHostSpaceValidation");
		genericASFRKeys.put(2, "recovery.info.generic.TargetHostSpaceValidation");
		genericASFRKeys.put(3, "recovery.info.generic.LinkOptionsValidation");
		genericASFRKeys.put(4, "recovery.info.generic.SystemTarExistOnTargetValidation");
		genericASFRKeys.put(5, "recovery.info.generic.UserPermissionOnTargetStagLocValidation");
		genericASFRKeys.put(6, "recovery.info.generic.NBRTPackageValidation");
		genericASFRKeys.put(7, "recovery.info.generic.TargetHostConnectivityValidation");
		genericASFRKeys.put(8, "recovery.info.generic.TargetHostKeyHashValidation");
		genericASFRKeys.put(9, "recovery.info.generic.TargetHostCredentialValidation");
		genericASFRKeys.put(10, "recovery.info.generic.AgentlessOptionModeValidation");
		genericASFRKeys.put(11, "recovery.info.generic.TargetHostStagLocAccessValidation");
		genericASFRKeys.put(12, "recovery.info.generic.TargetHostLocalPathValidation");
		genericASFRKeys.put(13, "recovery.info.generic.TargetHostOSValidation");
		genericASFRKeys.put(14, "recovery.info.generic.TargetHostDefaultStagLocValidation");
	}

	/**
	 * Leaves messageSource null.
	 */
	public PreRecoveryCheckResponseParser() {
	}

	/**
	 * Marked for injection, so Spring uses this constructor and supplies the MessageSource.
	 */
	@Autowired
	public PreRecoveryCheckResponseParser(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	/**
	 * Translates the vmware pre-recovery-check XML response into a
	 * PreRecoveryCheckValidationItemResponseDto list of objects.
	 * 
	 * @param xmlResponse     the XML response
	 * @param includeResource whether to set the resource of each item
	 * @return the validation items
	 * @throws NBDaoException
	 */
	public List<PreRecoveryCheckValidationItemResponseDto> parseVMwarePreRecoveryCheckResponse(String xmlResponse,
			boolean includeResource) throws NBDaoException {
		// Filled in document order, one item per RestoreValidation element.
		List<PreRecoveryCheckValidationItemResponseDto> arrayResponse = new ArrayList<>();

		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Any document carrying a DOCTYPE declaration is rejected by parse with a
			// SAXException, which the catch below turns into NBDaoException 9955.
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

			// The whole response is in memory, so it is wrapped in a StringReader instead of being
			// read from a stream.
			Document document = documentBuilder.parse(new InputSource(new StringReader(xmlResponse)));
			XPath xPath = XPathFactory.newInstance().newXPath();

			// Only RestoreValidation elements directly under a root named RestoreValidationList
			// are selected; any other root yields an empty list rather than an error.
			NodeList restoreValidationNodeList = (NodeList) xPath.compile("/RestoreValidationList/RestoreValidation")
					.evaluate(document, XPathConstants.NODESET);

			for (int i = 0; i < restoreValidationNodeList.getLength(); i++) {
				Node nNode = restoreValidationNodeList.item(i);

				// Stays empty unless one of the no-Message branches below picks a key.
				String desc = "";
				boolean messageFound = false;
				boolean messageArgumentsFound = false;
				// The XPath step selects elements only, so the cast holds for every node in this
				// list.
				Element eElement = (Element) nNode;
				PreRecoveryCheckValidationItemResponseDto item = new PreRecoveryCheckValidationItemResponseDto();

				String result = eElement.getAttribute("Result");
				// The raw Result attribute is itself the message key. The localized text goes into
				// the item, while the raw value is kept in result for the comparisons further
				// down.
				item.setResult(messageSource.getMessage(result, null, LocaleContextHolder.getLocale()));

				String strId = eElement.getAttribute("ID");
				// A missing or non-numeric ID throws NumberFormatException. That exception is not
				// in the catch list below, so it leaves the method unchanged.
				int id = Integer.parseInt(strId);
				// Null for any ID absent from recoveryKeys.
				String testNameKey = getMessageKey(id);
				item.setId(id);
				item.setName(messageSource.getMessage(testNameKey, null, LocaleContextHolder.getLocale()));
				if (includeResource) {
					// Callers that don't need the resource pass false and leave it unset.
					item.setResource(translateValidationTestToResource(id));
				}

				// Only direct children are scanned, and whitespace text nodes are skipped by the
				// name check. With several Message children, each overwrites the description, so
				// the last one wins.
				NodeList childNodeList = nNode.getChildNodes();
				for (int j = 0; j < childNodeList.getLength(); j++) {
					Node messageNode = childNodeList.item(j);
					if ("Message".equals(messageNode.getNodeName())) {
						messageFound = true;
						Element eMessageElement = (Element) messageNode;
						String messageId = eMessageElement.getAttribute("ID");
						// Message IDs share the numbering of test IDs and are looked up in the
						// same recoveryKeys table.
						String messageKey = getMessageKey(Integer.parseInt(messageId));

						if (messageKey == null || messageKey.isEmpty()) {
							LOGGER.error("Could not identify message ID " + messageId);
							// An unknown message ID aborts the whole parse, not just this item.
							throw new NBDaoException(9955);
						}

						// Relative path from the Message element; it matches Argument elements
						// under its ArgumentList child.
						NodeList messageArgumentNodeList = (NodeList) xPath.compile("ArgumentList/Argument")
								.evaluate(messageNode, XPathConstants.NODESET);
						List<String> arguments = new ArrayList<>();

						for (int k = 0; k < messageArgumentNodeList.getLength(); k++) {
							messageArgumentsFound = true;
							// Arguments keep document order and fill the {0}, {1} placeholders of
							// the message pattern by position.
							arguments.add(messageArgumentNodeList.item(k).getTextContent());
						}

						item.setDescription(messageSource.getMessage(messageKey, arguments.toArray(),
								LocaleContextHolder.getLocale()));
					}
				}

				// No Message element: choose a description key from the test name and result
				if (!messageFound) {
					// Results are compared in lower case here ("fail", "warn"), unlike the
					// capitalised "Pass" and "Fail" of the RHV parser. Any other test and result
					// leaves desc empty, and the empty key is then looked up.
					if (testNameKey.equals("recovery.info.VerifyDatacenterPath.") && "fail".equals(result)) {
						desc = "recovery.info.VerifyDatacenterPathDesc";
					} else if (testNameKey.equals("recovery.info.VerifyFolderPath.") && "fail".equals(result)) {
						desc = "recovery.info.VerifyFolderPathDesc";
					} else if (testNameKey.equals("recovery.info.VMExistsOverwrite")
							&& ("fail".equals(result) || "warn".equals(result))) {
						// The VMware overwrite test reuses an RHV error key and applies to both
						// fail and warn.
						desc = "recovery.error.rhv.VMOverwriteExistsFail";
					} else if (testNameKey.equals("recovery.info.VSphereServerCredentialFound") && "fail".equals(result)) {
						desc = "recovery.error.VSphereServerCredentialFoundDesc";
					} else if (testNameKey.equals("recovery.info.SANDatastoreCompatibility") && "fail".equals(result)) {
						desc = "recovery.error.SANDatastoreCompatibility";
					}

					item.setDescription(messageSource.getMessage(desc, null, LocaleContextHolder.getLocale()));
				}

				// Runs after the Message loop and replaces the description set there. For example,
				// test ID 103 with result fail and a Message that has no ArgumentList ends with
				// the key of ID 120.
				if (messageFound && !messageArgumentsFound && testNameKey.equals("recovery.error.vxupdate.packageMissing") && "fail".equals(result)) {
					// A missing package message without arguments gets the generic message
					desc = "recovery.error.vxupdate.packageMissingOsVersion82Client";
					LOGGER.debug("testNameKey matches VXUPDATE_PACKAGE_MISSING.  Overriding with: " + desc);
					item.setDescription(messageSource.getMessage(desc, null, LocaleContextHolder.getLocale()));
				}

				arrayResponse.add(item);
			}
			return arrayResponse;
		} catch (SAXException | ParserConfigurationException | IOException | XPathExpressionException e) {
			LOGGER.error("Exception occurred during creation of JSON response from XML: " + e);
			throw new NBDaoException(9955);
		}
	}

	/**
	 * Translates the generic ASFR pre-recovery-check JSON response into a
	 * PreRecoveryCheckValidationItemResponseDto list of objects.
	 * 
	 * @param jsonResponse the JSON response
	 * @param inputDetails target host details to persist with the fingerprint
	 * @return the validation items
	 * @throws NBException
	 */
	public List<PreRecoveryCheckValidationItemResponseDto> parseGenericPreRecoveryCheckResponse(String jsonResponse,
			JSONObject inputDetails) throws NBException {

		// One item per element of the top-level data array, in array order.
		List<PreRecoveryCheckValidationItemResponseDto> response = new ArrayList<>();
		ObjectMapper mapper = new ObjectMapper();

		try {
			// Malformed JSON raises a JsonProcessingException, which is an IOException and is
			// mapped to NBException below.
			JsonNode root = mapper.readTree(jsonResponse);

			// path returns a missing node instead of null when data is absent, and iterating it
			// yields nothing, so the result is an empty list.
			JsonNode type = root.path("data");
			for (JsonNode node : type) {
				PreRecoveryCheckValidationItemResponseDto item = new PreRecoveryCheckValidationItemResponseDto();
				// Each data entry must carry attributes.result, because get returns null for a
				// missing field and the chained call then throws.
				String result = node.get("attributes").get("result").asText();

				// Kept as the raw text, unlike the VMware parser, which localizes it.
				item.setResult(result);
				// toString gives the JSON form, so id must be a JSON number: a quoted id would
				// keep its quotes and parseInt would throw.
				String strId = node.get("id").toString();
				int id = Integer.parseInt(strId);
				List<String> arguments = new ArrayList<>();

				item.setId(id);
				String testNameKey = genericASFRGetMessageKey(id);
				item.setName(messageSource.getMessage(testNameKey, null, LocaleContextHolder.getLocale()));
				// First pass uses message ID 0, which picks the default branch of each test case;
				// it may be recomputed below once the message ID is known.
				item.setResource(translateValidationTestToResourceForGenericASFR(id, 0));

				if (node.get("attributes").get("description") != null) {
					int messageId = Integer
							.parseInt(node.get("attributes").get("description").get("message_id").toPrettyString());
					// Empty unless the result is Fail or Info.
					String messageKey = genericASFRGetDescriptionKey(messageId, result);
					// Arguments are optional; without them the pattern is formatted with an empty
					// array.
					if (node.get("attributes").get("description").get("arguments") != null) {
						JsonNode argumentsList = node.get("attributes").get("description").get("arguments");
						for (int i = 0; i < argumentsList.size(); i++) {
							arguments.add(argumentsList.get(i).asText());
						}
					}

					item.setDescription(
							messageSource.getMessage(messageKey, arguments.toArray(), LocaleContextHolder.getLocale()));

					// Message IDs 26, 9 and 22 produce these three keys, and for them the resource
					// is recomputed with the message ID. For example, test 10 with message 22
					// becomes TARGET_HOST_STAGING_LOCATION, and test 7 with message 9 becomes
					// GENERAL.
					if ((messageKey == "recovery.error.generic.details.AgentlessAdminShareNotEnabled") ||
							(messageKey == "recovery.error.generic.TargetHostWMIConnectivityValidation") ||
							(messageKey == "recovery.error.generic.DefaultTargetHostStaggingLocationError")) {
						item.setResource(translateValidationTestToResourceForGenericASFR(id, messageId));
					}
				}

				// Persist the fingerprint to DB when the SSH fingerprint test (ID 8) passes
				if ((id == 8) && ("Pass".equalsIgnoreCase(result))
						&& node.get("attributes").get("additionalMessage") != null) {
					// inputDetails is changed in place by this call, so the caller's object loses
					// the keys moved out of it.
					persistTargetHostDetailsInCache(inputDetails, node);
				}
				response.add(item);
			}
		} catch (IOException e) {
			// Input errors are reported as the localized preRecoveryCheck.Failed message, not a
			// numeric code.
			LOGGER.error("Exception parsing pre-recovery-check response" + e.getLocalizedMessage());
			throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
		}
		return response;

	}

	/**
	 * Prepare and persist the details of newly added fingerprint to DB.
	 * 
	 * @param persistHostDetails persist details
	 * @param node               json node
	 */
	private void persistTargetHostDetailsInCache(JSONObject persistHostDetails, JsonNode node) {
		// additionalMessage must contain keyType; only the key type is read from the response
		// node.
		String keyType = node.get("attributes").get("additionalMessage").get("keyType").asText();
		// Fixed value, stored with every fingerprint saved here.
		String hashType = "sha256";

		String oldFingerprint = "";
		if (persistHostDetails.has("oldFingerprint")) {
			// Removed from the JSON so it is not stored with the new details; the copy is kept
			// only for the audit call.
			oldFingerprint = new String(persistHostDetails.getString("oldFingerprint"));
			persistHostDetails.remove("oldFingerprint");
		}

		// Absent or false means a new fingerprint. The flag is consumed so it is not stored.
		boolean isUpdateOperation = persistHostDetails.has("isUpdate") && persistHostDetails.getBoolean("isUpdate");
		if (isUpdateOperation) {
			persistHostDetails.remove("isUpdate");
		}

		// Added to the same JSON that becomes the stored host details.
		persistHostDetails.put("keyType", keyType);
		persistHostDetails.put("hashType", hashType);
		// Saving the fingerprint details in DB
		NBGenericHostDetails nbGenericHostDetails = new NBGenericHostDetails();

		if (persistHostDetails.has("hostId")) {
			// hostId moves from the JSON into its own entity column.
			nbGenericHostDetails.setHostId(persistHostDetails.getInt("hostId"));
			persistHostDetails.remove("hostId");// Not to be saved
		}

		if (persistHostDetails.has("targetHost")) {
			// The target host name or IP moves into its own column, like hostId.
			nbGenericHostDetails.setHostNameOrIp(persistHostDetails.getString("targetHost"));
			persistHostDetails.remove("targetHost");// Not to be saved
		}

		// Every entry written by this method is filed under the agentless host category.
		nbGenericHostDetails.setCategory("AGENTLESSHOST");
		// Whatever keys remain after the removals above, including fingerprint, are stored as one
		// JSON string.
		nbGenericHostDetails.setHostDetails(persistHostDetails.toString());

		try {
			nBGenericHostDetailsRepository.save(nbGenericHostDetails);

			// The audit runs only after save returns. fingerprint must be present in the JSON,
			// because getString throws when it is missing, and that error is caught below.
			genericFileRecoveryAuditObj.auditPersistHostFingerprintOperation(
					Integer.toString(nbGenericHostDetails.getHostId()), nbGenericHostDetails.getHostNameOrIp(),
					oldFingerprint, persistHostDetails.getString("fingerprint"), isUpdateOperation);
		} catch (Exception e) {
			// Any save or audit failure is logged and swallowed, so the parsed items are still
			// returned.
			LOGGER.error("Failed to save/update details in DB. " + e.getMessage());
		}
	}

	/**
	 * Translates the rhv pre-recovery-check results JSON response into a
	 * PreRecoveryCheckValidationItemResponseDto list of objects.
	 * 
	 * @param jsonResponse the JSON response
	 * @return the validation items
	 * @throws NBException
	 */
	public List<PreRecoveryCheckValidationItemResponseDto> parseRhvPreRecoveryCheckResponse(String jsonResponse)
			throws NBException {

		List<PreRecoveryCheckValidationItemResponseDto> response = new ArrayList<>();
		ObjectMapper mapper = new ObjectMapper();
		// State carried across items. A failed check 1 or 2 earlier in the data array selects the
		// description of check 4. If both fail, the later one in the array wins.
		int overWriteError = 0;

		try {
			JsonNode root = mapper.readTree(jsonResponse);

			JsonNode type = root.path("data");
			for (JsonNode node : type) {
				PreRecoveryCheckValidationItemResponseDto item = new PreRecoveryCheckValidationItemResponseDto();
				String result = node.get("attributes").get("result").asText();

				item.setResult(result);
				String strId = node.get("id").toString();
				int id = Integer.parseInt(strId);
				List<String> arguments = new ArrayList<>();

				item.setId(id);
				String testNameKey = rhvGetMessageKey(id);

				// Remember a failed check 1 or 2; it selects the overwrite message of check 4
				if ((id == 1 || id == 2) && "Fail".equals(result)) {
					overWriteError = id;
				}

				item.setName(messageSource.getMessage(testNameKey, null, LocaleContextHolder.getLocale()));
				// Only storage checks 5 and 8 carry a storage domain name.
				if ((id == 5 || id == 8) && node.get("attributes").get("storageDomainName") != null) {
					item.setStorageDomainName(node.get("attributes").get("storageDomainName").asText());
				}
				if (node.get("attributes").get("description") != null) {
					// Chosen from the ID, the case-sensitive result, and the overwrite state
					// gathered so far.
					String messageKey = rhvGetDescriptionKey(id, result, overWriteError);
					if (node.get("attributes").get("description").get("arguments") != null) {
						JsonNode argumentsList = node.get("attributes").get("description").get("arguments");
						for (int i = 0; i < argumentsList.size(); i++) {
							arguments.add(argumentsList.get(i).asText());
						}
						// Applies to every check ID, not just 5: any failed check that sent
						// arguments is described with the storage-space key, replacing the key
						// chosen above.
						if ("Fail".equals(result) && arguments.size() > 0) {
							messageKey = "recovery.info.rhv.SpaceRequestedOnStorageDomainAvailable";
						}
					}
					item.setDescription(
							messageSource.getMessage(messageKey, arguments.toArray(), LocaleContextHolder.getLocale()));
				}
				response.add(item);
			}
		} catch (IOException e) {
			LOGGER.error("Exception parsing pre-recovery-check response" + e.getLocalizedMessage());
			throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
		}
		return response;
	}

	/**
	 * Returns the description key based on ID and result.
	 * 
	 * @param id             validation test ID.
	 * @param result         pass, fail, info, or warn for the validation test.
	 * @param overWriteError the ID (1 or 2) of a failed earlier check, otherwise 0.
	 * @return the key for the description of the validation test.
	 */
	private String rhvGetDescriptionKey(int id, String result, int overWriteError) {
		// Case-sensitive: only the exact word Pass takes this branch, and every other result uses
		// the error keys.
		if ("Pass".equals(result)) {
			switch (id) {
			case 1:
				return "recovery.info.rhv.UnsupportedCharactersMsg";
			case 2:
				return "recovery.info.rhv.ConnectivityMsg";
			case 3:
				return "recovery.info.rhv.CredentialVerificationMsg";
			case 5:
				return "recovery.info.rhv.SpaceRequestedOnStorageDomainAvailable";
			case 8:
				return "recovery.info.rhv.StorageDomainExistsMsg";
			default:
				// Falls out of the switch to the empty key at the end.
				LOGGER.debug("Validation ID " + id + " is invalid");
			}
		} else { // fail result (or anything else other than pass)
			switch (id) {
			case 1:
				return "recovery.error.rhv.UnsupportedCharactersMsg";
			case 2:
				return "recovery.error.rhv.ConnectivityMsg";
			case 3:
				return "recovery.error.rhv.CredentialsVerificationMsg";
			case 4:
				// message depends on which earlier check failed
				return getOverWriteErrorMessage(overWriteError);
			case 5:
				return "recovery.error.rhv.StorageDomainAvailableSpaceMsg";
			case 6:
				return "recovery.error.rhv.VerificationClusterExistMsg";
			case 8:
				return "recovery.error.rhv.StorageDomainExistsErrorMsg";
			default:
				LOGGER.debug("Validation ID " + id + " is invalid");
			}
		}
		// Reached for an ID without a case in the chosen branch, such as 4 with Pass or 7 with any
		// result.
		return "";
	}
	
	/**
	 * Returns the description key based on message ID and result for generic ASFR.
	 * 
	 * @param id     description message ID.
	 * @param result pass, fail, info, or warn for the validation test.
	 * @return the key for the description of the validation test.
	 */
	private String genericASFRGetDescriptionKey(int id, String result) {
		// Pass, Warn or any other result returns the empty key, so only failing or informational
		// items get a mapped description.
		if ("Fail".equals(result) || "Info".equals(result)) {
			switch (id) {
			case 2:
				return "recovery.error.generic.RecoveryHostSpaceValidation";
			case 4:
				return "recovery.error.generic.TargetHostSpaceValidation";
			case 6:
				return "recovery.error.generic.LinkOptionsValidation";
			case 8:
				return "recovery.error.generic.SystemTarExistOnTargetValidation";
			case 9:
				return "recovery.error.generic.TargetHostWMIConnectivityValidation";
			case 10:
				return "recovery.error.generic.UserPermissionOnTargetStagLocValidation";
			case 11:
				return "recovery.error.generic.details.TargetHostStagLocAccessValidationAccessDenied";
			case 12:
				return "recovery.error.generic.NBRTPackageValidation";
			case 13:
				return "recovery.error.generic.details.TargetHostStagLocAccessValidationInvalidCreds";
			case 14:
				return "recovery.error.generic.TargetHostConnectivityValidation";
			case 15:
				return "recovery.error.generic.details.TargetHostStagLocAccessValidationInvalidPath";
			case 16:
				return "recovery.error.generic.TargetHostKeyHashValidation";
			case 17:
				return "recovery.error.generic.details.TargetHostStagLocAccessValidationNoNetwork";
			case 18:
				return "recovery.error.generic.TargetHostCredentialValidation";
			case 19:
				return "recovery.error.generic.details.TargetHostStagLocAccessValidationUnknownError";
			case 20:
				return "recovery.info.generic.details.AgentlessOptionModeValidation";
			case 22:
				return "recovery.error.generic.DefaultTargetHostStaggingLocationError";
			case 23:
				return "recovery.error.generic.details.TargetHostStagLocDoesNotExists";
			case 24:
				return "recovery.error.generic.details.TargetHostStagLocIsDirectoryValidation";
			case 25:
				return "recovery.error.generic.details.AgentlessNonAdminUser";
			case 26:
				return "recovery.error.generic.details.AgentlessAdminShareNotEnabled";
			case 27:
				return "recovery.error.generic.details.AgentlessUACFilteringEnabled";
			case 28:
				return "recovery.error.generic.details.TargetHostStagLocIsNotOnLocalDrive";
			case 29:
				return "recovery.error.generic.details.TargetHostStagLocAccessDenied";
			case 30:
				return "recovery.error.generic.TargetHostOSValidationUnsupported";
			case 31:
				return "recovery.error.generic.TargetHostDefaultStagLocNonASCIIChar";
			default:
				// Unmapped message IDs such as 1, 3 or 21 log at debug level and fall through to
				// the empty key.
				LOGGER.debug("Validation ID " + id + " is invalid");
			}
		}
		return "";
	}

	/**
	 * @param overWriteError the ID (1 or 2) of a failed earlier check, otherwise 0.
	 * @return the overwrite error message
	 */
	private String getOverWriteErrorMessage(int overWriteError) {
		// 1 means the unsupported-characters check failed and 2 means the connectivity check
		// failed; any other value gives the generic overwrite key.
		if (overWriteError == 1) {
			return "recovery.error.rhv.VMOverwriteExistsInvalid";
		} else if (overWriteError == 2) {
			return "recovery.error.rhv.VMOverwriteExistsFail";
		}
		return "recovery.error.rhv.VMOverwriteExistsMsg";
	}

	/**
	 * Returns the key of the validation test based on id
	 * 
	 * @param id validation test ID.
	 * @return the key for the validation test.
	 */
	private String rhvGetMessageKey(int id) {
		// Null for an ID absent from rhvKeys.
		return rhvKeys.get(id);
	}

	/**
	 * Returns the key of the validation test based on id for generic ASFR
	 * 
	 * @param id validation test ID.
	 * @return the key for the validation test.
	 */
	private String genericASFRGetMessageKey(int id) {
		// Null for an ID outside 1 to 14.
		return genericASFRKeys.get(id);
	}

	/**
	 * Returns the key of the validation test or message based on id
	 * 
	 * @param id validation test or message ID.
	 * @return the key, or null if unknown.
	 */
	private String getMessageKey(int id) {
		// Serves both the test-ID and message-ID lookups of the VMware parser; returns null if
		// unknown.
		return recoveryKeys.get(id);
	}

	/**
	 * Maps a VMware test ID to the resource category stored on the item. The explicit GENERAL
	 * cases give the same value as the default branch but skip its debug log.
	 */
	private static String translateValidationTestToResource(int id) {
		String resource = "";

		switch (id) {
		case 12:
			resource = "VCENTER";
			break;
		case 91:
		case 92:
			resource = "INSTANCE_UUID";
			break;
		// 93 has a resource but no entry in recoveryKeys.
		case 93:
			resource = "ESXI_SERVER";
			break;
		case 94:
			resource = "DATASTORE";
			break;
		case 97:
			resource = "STAGING_LOCATION";
			break;
		case 98:
			resource = "VM_USERNAME";
			break;
		// Only the info-side IDs of these check pairs are listed; their error-side IDs 122 and 130
		// fall to the default GENERAL branch.
		case 121: // recovery host free space
		case 129: // recovery host OS
			resource = "RECOVERY_HOST";
			break;
		case 9:
		case 95:
		case 96:
		case 99:
		case 100:
		case 101:
			resource = "GENERAL";
			break;
		default:
			resource = "GENERAL";
			LOGGER.debug("Validation ID " + id + " is not recognized");
		}

		return resource;
	}

	/**
	 * Picks the resource from the test ID, refined by the description message ID for tests 7, 9
	 * and 10. The first call from the parser passes 0, so those tests start as TARGET_HOST or
	 * TARGET_HOST_USERNAME.
	 */
	private static String translateValidationTestToResourceForGenericASFR(int id, int messageId) {
		String resource = "";

		switch (id) {
		case 1:
			resource = "RECOVERY_HOST";
			break;
		case 6:
		case 13:
		case 4:
			resource = "GENERAL";
			break;
		case 7:
			// For example, test 7 with message 9 gives GENERAL, and test 7 with any other message
			// gives TARGET_HOST.
			resource = (messageId == 9) ? "GENERAL" : "TARGET_HOST";
			break;
		case 9:
		case 10:
			// Nested ternary: message 26 or 9 gives GENERAL, message 22 gives
			// TARGET_HOST_STAGING_LOCATION, and anything else, including 0, gives
			// TARGET_HOST_USERNAME.
			resource = ((messageId == 26) || (messageId == 9)) ? "GENERAL"
					: (messageId == 22) ? "TARGET_HOST_STAGING_LOCATION"
							: "TARGET_HOST_USERNAME";
			break;
		case 2:
		case 5:
		case 11:
		case 12:
		case 14:
			resource = "TARGET_HOST_STAGING_LOCATION";
			break;
		case 8:
			// Test 8 is the check whose passing result triggers fingerprint persistence.
			resource = "SSH_FINGERPRINT";
			break;
		default:
			resource = "GENERAL";
			// Unlisted IDs, such as 3, log at debug level and are treated as GENERAL.
			LOGGER.debug("Validation ID " + id + " is not recognized");
		}

		return resource;
	}


	/**
	 * Depth-first search for the first field called node anywhere in the tree; it returns that
	 * field's value, or null if none is found. Inside an object each field's name is checked
	 * before the search descends into its value, so a shallower match in an earlier field wins.
	 */
	private JsonNode parseJsonNodes(JsonNode root, String node) {
		JsonNode result = null;

		if (root == null) {
			return null;
		}

		if (root.isObject()) {
			ObjectNode objectNode = (ObjectNode) root;
			Iterator<Map.Entry<String, JsonNode>> iter = objectNode.fields();
			// The loop condition stops as soon as a nested call returns a match.
			while (iter.hasNext() && result == null) {
				Map.Entry<String, JsonNode> entry = iter.next();
				if (node.equals(entry.getKey())) {
					return entry.getValue();
				}

				// Value nodes cannot contain fields, so only objects and arrays are searched.
				if (!entry.getValue().isValueNode()) {
					result = parseJsonNodes(entry.getValue(), node);
				}
			}
		} else if (root.isArray()) {
			ArrayNode arrayNode = (ArrayNode) root;

			if (node.equals(arrayNode.asText())) {
				return root;
			}

			// Array elements are searched in order, and the first element that yields a match ends
			// the loop.
			for (int i = 0; i < arrayNode.size() && result == null; i++) {
				if (!arrayNode.get(i).isValueNode()) {
					result = parseJsonNodes(arrayNode.get(i), node);
				}
			}
		}

		return result;
	}

	/**
	 * Replaces each %s in turn with the next insertion. For example, "Container %s has %s free"
	 * with ["c1", "2 GB"] gives "Container c1 has 2 GB free". Extra insertions are ignored and
	 * extra placeholders stay.
	 */
	private String insertValuesFromInsertions(ArrayNode insertionsArr, String respMsg) {
		int index;
		String target;
		String replace;

		for (index = 0; index < insertionsArr.size(); index++) {
			target = new String("%s");
			replace = insertionsArr.get(index).asText();

			// quoteReplacement keeps any dollar sign or backslash in an insertion literal, instead
			// of it being read as a group reference.
			respMsg = respMsg.replaceFirst(target, Matcher.quoteReplacement(replace));
		}

		return respMsg;
	}

	/**
	 * Translates the nutanix pre-recovery-check results JSON response into a
	 * PreRecoveryCheckValidationItemResponseDto list of objects.
	 * 
	 * @param jsonResponse the JSON response
	 * @return the validation items
	 * @throws NBException
	 */
	public List<PreRecoveryCheckValidationItemResponseDto> parseNutanixPreRecoveryCheckResponse(String jsonResponse)
			throws NBException {

		List<PreRecoveryCheckValidationItemResponseDto> response = new ArrayList<>();
		ObjectMapper mapper = new ObjectMapper();

		try {
			// The same readTree error handling as the other JSON parsers applies here.
			JsonNode root = mapper.readTree(jsonResponse);
			// responseMsgs may sit at any depth; the first field with that name is used.
			JsonNode rootNode = parseJsonNodes(root, "responseMsgs");
			String nodeName;
			// Carries the name of the last top-level message across iterations so that sub-type
			// messages can reuse it.
			String prevNodeName = "";

			if (rootNode == null) {
				LOGGER.error("Invalid format or response data");
				// Thrown inside the try but not an IOException, so it leaves the method as this
				// numeric-code NBException rather than the localized one.
				throw new NBException(9955);

			}
			for (JsonNode node : rootNode) {
				String strId = node.get("msgId").toString();
				// toString of a textual msgId includes the JSON quotes, and the substring strips
				// them. For example, "PrgBgd0012N" in quotes becomes PrgBgd0012N. msgId must
				// therefore be a JSON string.
				String mapKey = strId.substring(1, strId.length() - 1);
				// skip ignored messages
				if (ignoreMsg.contains(mapKey)) {
					LOGGER.debug("Ignoring the pre recovery check message with ID " + mapKey);
					continue;
				}
				PreRecoveryCheckValidationItemResponseDto item = new PreRecoveryCheckValidationItemResponseDto();
				String respMsg = node.get("respMsg").asText();
				ArrayNode insertionsArr = (ArrayNode) node.get("insertions");
				// The result is the last space-separated word of respMsg. For example, "Container
				// check Passed" gives Passed, and any word other than Passed or Failed is reported
				// as Warning.
				String result = respMsg.substring(respMsg.lastIndexOf(" ") + 1);
				if ("Passed".equals(result) || "Failed".equals(result)) {
					item.setResult(result);
				} else {
					item.setResult("Warning");
				}
				// overridden messages are reported as passed under the replacement ID
				if (overriddenMsgId.containsKey(mapKey)) {
					// Runs after the result word is derived, so an overridden message is always
					// reported as Passed, even if respMsg ended in Failed.
					LOGGER.debug("Overriding the pre recovery check message with ID " + mapKey);
					item.setResult("Passed");
					mapKey = overriddenMsgId.get(mapKey);
				}

				// The description is rebuilt from messageMap and the insertions, so the respMsg
				// text is only used to derive the result word. A mapKey that is absent from
				// messageMap keeps the respMsg text with the insertions filled in.
				respMsg = messageMap.containsKey(mapKey) ? getAHVOverriddenMsg(mapKey, insertionsArr)
						: insertValuesFromInsertions(insertionsArr, respMsg);
				// The description is set before the name because it does not depend on the
				// sub-type chain.
				item.setDescription(respMsg);
				if (nutanixKeys.containsKey(mapKey)) {
					Pair<Integer, String> id = nutanixKeys.get(mapKey);
					// The pair's first element becomes the item ID; for example, PrgBgd0012N gives
					// 11.
					item.setId(id.getName());
					// msgSubType is compared as the text true. A sub-message inherits the name of
					// the preceding top-level message, and a sub-message that comes first falls
					// back to the initial empty prevNodeName.
					if ("true".equals(node.get("msgSubType").asText())) {
						nodeName = prevNodeName;
					} else {
						nodeName = id.getValue();
						prevNodeName = nodeName;
					}
					item.setName(messageSource.getMessage(nodeName, null, LocaleContextHolder.getLocale()));
				} else {
					// Unknown message IDs still produce an item, with ID 0 and a generic unknown
					// name.
					item.setId(0);
					item.setName(messageSource.getMessage("recovery.info.nutanix.Unknown", null,
							LocaleContextHolder.getLocale()));
				}
				response.add(item);
			}
		} catch (IOException e) {
			LOGGER.error("Exception parsing pre-recovery-check response" + e.getLocalizedMessage());
			throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
		}
		return response;
	}

	/**
	 * Translates the cloud pre-recovery-check response into a
	 * PreRecoveryCheckValidationItemResponseDto list of objects.
	 * 
	 * @param response the XML response wrapping the task response
	 * @return the validation items
	 * @throws NBException
	 * @throws EntityNotFoundException
	 */
	public List<PreRecoveryCheckValidationItemResponseDto> parseCloudPreRecoveryCheckResponse(String response)
			throws NBException, EntityNotFoundException {

		// Stays null only if an exception leaves the method; on success it holds the converted
		// list.
		List<PreRecoveryCheckValidationItemResponseDto> responseDto = null;
		ObjectMapper mapper = new ObjectMapper();
		// Lets an empty string in the task JSON deserialize as a null object field instead of
		// failing.
		mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

		// Reads the XML envelope into a JsonNode tree in which element names become field names.
		XmlMapper xmlMapper = new XmlMapper();

		byte[] bytes = StringUtils.getBytesUtf8(response);
		// Round-trips the text through UTF-8 bytes, and the result is turned back into bytes for
		// the XML reader.
		String responseEncodedString = org.apache.commons.codec.binary.StringUtils.newStringUtf8(bytes);

		try {
			JsonNode responseJNode = xmlMapper.readTree(responseEncodedString.getBytes());
			TaskResponse taskResponse;
			// A tree that is not an object cannot hold StatusMsg, so the parse stops with the
			// generic failure.
			if (responseJNode == null || !responseJNode.isObject()) {
				LOGGER.debug("Received improper json response");
				throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
			}

			// The text of StatusMsg/MsgString must itself be a JSON document that matches
			// TaskResponse; it is parsed by the second mapper.
			taskResponse = mapper.readValue(responseJNode.get("StatusMsg").get("MsgString").asText(),
					TaskResponse.class);

			// Any status other than 200 stops the parse. 404 and 500 become
			// EntityNotFoundException 9944 with the task's error text, and all other statuses
			// become the generic failure.
			if (taskResponse.httpStatusCode != HttpStatus.OK.value()) {
				if (taskResponse.httpStatusCode == HttpStatus.NOT_FOUND.value()
						|| taskResponse.httpStatusCode == HttpStatus.INTERNAL_SERVER_ERROR.value()) {
					throw new EntityNotFoundException(9944, taskResponse.getErrMsg());
				}

				throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
			}

			// Only a successful task reaches the conversion of its result items.
			responseDto = convertToResponseDto(taskResponse.getResult());

		} catch (JsonMappingException e) {
			LOGGER.debug("Exception parsing pre-recovery-check response " + e.getLocalizedMessage());
			throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
		} catch (JsonProcessingException e) {
			LOGGER.debug("Exception parsing pre-recovery-check response " + e.getLocalizedMessage());
			throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
		} catch (IOException e) {
			LOGGER.debug("Exception parsing pre-recovery-check response " + e.getLocalizedMessage());
			throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
		}

		return responseDto;
	}

	/**
	 * 
	 * @param validationItems validation items of the task response
	 * @return The converted {@link PreRecoveryCheckValidationItemResponseDto}
	 *         returned to client
	 */
	private List<PreRecoveryCheckValidationItemResponseDto> convertToResponseDto(
			List<ValidationItems> validationItems) {
		// Item IDs are 0-based positions in the task result, not IDs sent by the service.
		List<PreRecoveryCheckValidationItemResponseDto> resultdto = new ArrayList<>();
		int id = 0;
		for (ValidationItems item : validationItems) {
			for (int i = 0; i < item.getMsgValues().length; i++) {
				// Pattern.quote is needed because braces are regex metacharacters. Each {} is
				// replaced in order; for example, "Host {} has {} free" with ["h1", "5 GB"] gives
				// "Host h1 has 5 GB free". The message is rewritten on the item itself.
				item.setMsg(item.getMsg().replaceFirst(Pattern.quote("{}"),
						Matcher.quoteReplacement(item.getMsgValues()[i])));
			}
			// Constructor arguments are, in order: ID, attribute, resource, status and the
			// filled-in message.
			resultdto.add(new PreRecoveryCheckValidationItemResponseDto(id, item.getAttribute(), item.getResource(),
					item.getStatus(), item.getMsg()));
			id++;
		}

		return resultdto;
	}

	/**
	 * The caller checks that messageMap holds mapId before calling this. The insertions become
	 * positional {0}, {1} arguments of the localized pattern instead of %s replacements.
	 */
	private String getAHVOverriddenMsg(String mapId, ArrayNode insertionsArr) {
		List<String> arguments = new ArrayList<>();
		for (int index = 0; index < insertionsArr.size(); index++) {
			arguments.add(insertionsArr.get(index).asText());
		}
		return messageSource.getMessage(messageMap.get(mapId), arguments.toArray(), LocaleContextHolder.getLocale());
	}
	
}
