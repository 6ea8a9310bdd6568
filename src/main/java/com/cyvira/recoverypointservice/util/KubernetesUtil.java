/*
 * Turns a Kubernetes media description into a KubernetesInfo object and reads a backup's
 * Kubernetes resource metadata from the repository as JSON. getKubernetesInfo depends on
 * formatMediaDescToXmlDoc to give the text a single root element before JAXB unmarshals it.
 * fetchKubernetesResources looks up one row by client name, backup time in seconds and a fixed
 * key. Parse failures are logged and produce an empty KubernetesInfo or an empty map instead of an
 * exception.
 */
package com.cyvira.recoverypointservice.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointservice.dto.ImageDetailsDto;
import com.cyvira.recoverypointservice.repository.KubernetesResourceDetailsRepository;
import com.cyvira.recoverypointserviceclient.dto.KubernetesInfo;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class KubernetesUtil {

	@Autowired
	private KubernetesResourceDetailsRepository kubernetesResourceDetailsRepository;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(KubernetesUtil.class);
	
	private static final String KUBERNETES = "Kubernetes:";
	private static final String KUBERNETES_INITIAL_TAG = "<kubernetesInfo>";
	private static final String KUBERNETES_END_TAG = "</kubernetesInfo>";
	
	private static final String KEY_NAME = "k8s-asset-additional-metadata";

	
	/**
	 * Returns a new, empty KubernetesInfo rather than null when the wrapped text is not
	 * well-formed XML or does not match the bound class.
	 */
	public KubernetesInfo getKubernetesInfo(final String xmlString) {
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(KubernetesInfo.class);
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			// DTDs and external entities are disabled for the media description
			XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader xmlStreamReader = xmlInputFactory
					.createXMLStreamReader(new StringReader(formatMediaDescToXmlDoc(xmlString)));
			return (KubernetesInfo) unmarshaller.unmarshal(xmlStreamReader);
		} catch (JAXBException | XMLStreamException e) {
			LOGGER.error("Could not able to parse the media desc to proper xml format", e);
			return new KubernetesInfo();
		}
	}
	
	/**
	 * The prefix is removed only when the text starts with it. For example, "Kubernetes:<a>1</a>"
	 * becomes "<kubernetesInfo><a>1</a></kubernetesInfo>", and text without the prefix is wrapped
	 * unchanged.
	 */
	public String formatMediaDescToXmlDoc(final String mediaDesc) {
		StringBuilder xmlDoc = new StringBuilder(KUBERNETES_INITIAL_TAG);
		String mediaDescription = StringUtils.removeStart(mediaDesc, KUBERNETES);
		xmlDoc.append(mediaDescription);
		xmlDoc.append(KUBERNETES_END_TAG);
		return xmlDoc.toString();
	}
	
	public Map<String, List<String>> fetchKubernetesResources(final Image image) {
		// The repository is keyed by whole seconds, so the milliseconds are truncated. For
		// example, 1500 ms becomes 1.
		long backupTime = image.getBackupTime().getTime() / 1000;
		ImageDetailsDto imageDetails = kubernetesResourceDetailsRepository.getResourceDetailsData(image.getClientName(),
				backupTime, KEY_NAME);
		if (null != imageDetails && null != imageDetails.getData()) {
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			try {
				String imageDetailsJson = imageDetails.getData();
				// Every newline, carriage return and tab is removed, including any inside JSON
				// string values.
				imageDetailsJson = imageDetailsJson.replaceAll("[\\n\\r\\t]", "");
				return objectMapper.readValue(imageDetailsJson, new TypeReference<Map<String, List<String>>>() {
				});
			} catch (JsonProcessingException e) {
				LOGGER.error("Could not able to parse the json from image data table", e);
				return Collections.emptyMap();
			}
		}
		// A missing row, a row with null data and unparsable JSON all give the same empty,
		// unmodifiable map, so callers cannot tell these cases apart.
		return Collections.emptyMap();
	}
	
}
