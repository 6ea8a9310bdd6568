package com.cyvira.discovery.helper.xml;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.discovery.service.exception.DiscoveryFailedException;
import com.cyvira.discovery.service.exception.ImproperDiscoveryJsonException;
import com.cyvira.discovery.service.exception.XmlProcessingException;
import com.cyvira.discovery.vmware.helper.xml.elements.AssetDiscovery;
import com.cyvira.discovery.vmware.helper.xml.elements.StatusMsg;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * When given XML as a string, it will identify any errors, and return the XML with all data
 * inside the Start/StatusMsg tags intact.
 */
public class DiscoveryXmlParser {
    private DiscoveryXmlParser() {
    }
    /**
     * Method to parse the discovery XML and return JSON.
     * This method takes the discovery XML (in string format), and parses it into JSON.
     *
     * @param xmlString A string containing the discovery XML.
     * @return A discovery JSON object.
     * @throws ImproperDiscoveryJsonException If the JSON response from discovery is not in the expected
     * format.
     * @throws IOException                    If mapping the Discovery JSON object fails.
     * @throws DiscoveryFailedException       If the StatusMsg tag in the Discovery XML has a non-OK status.
     */
    public static JsonNode parseXmlStringToJsonObject(final String xmlString)
            throws ImproperDiscoveryJsonException, IOException, DiscoveryFailedException {
        // Stays null for a blank input, which then falls through to the format error below rather
        // than failing inside the mapper.
        JsonNode discoveryJsonObj = null;
        try {
            if (!StringUtils.isBlank(xmlString)) {
                final ObjectMapper objectMapper = new ObjectMapper();
                discoveryJsonObj = objectMapper.readTree(xmlString);
            }
        } catch (JSONException e) {
            throw new ImproperDiscoveryJsonException("Discovery Json object is not in the expected format", e);
        }
        if (discoveryJsonObj != null && discoveryJsonObj.isObject()) {
            final JsonNode start = discoveryJsonObj.get("Start");
            if (start != null && start.isObject()) {
                final JsonNode statusMsg = start.get("StatusMsg");
                if (statusMsg != null && statusMsg.isObject()) {
                    // A status counts as failed when NBUStatus or Severity is non-blank and not
                    // exactly "0"; both blank or both "0" pass. An absent field reads as blank.
                    if ((!StringUtils.isBlank(statusMsg.path("NBUStatus").asText("")) && !"0".equals(statusMsg.path("NBUStatus").asText(""))) || (!StringUtils.isBlank(statusMsg.path("Severity").asText("")) && !"0".equals(statusMsg.path("Severity").asText("")))) {
                        // The whole StatusMsg node goes into the message so callers can see both
                        // codes.
                        throw new DiscoveryFailedException(statusMsg.toString());
                    } else {
                        return discoveryJsonObj;
                    }
                } else {
                    throw new DiscoveryFailedException("No StatusMsg tag found in XML");
                }
            } else {
                throw new ImproperDiscoveryJsonException("Discovery Json object is not in the expected format");
            }
        } else {
            throw new ImproperDiscoveryJsonException("Discovery Json object is not in the expected format");
        }
    }
    /**
     * Method to get JSON array in discovery JSON.
     *
     * @param discoveryJsonObj Discovery response in JSON format.
     * @return The "data" node under "Start" in the discovery JSON.
     * @throws ImproperDiscoveryJsonException If the JSON response from discovery is not in the expected
     * format.
     */
    public static JsonNode jsonObjectToArray(final JsonNode discoveryJsonObj) throws ImproperDiscoveryJsonException {
        try {
            // A missing "Start" makes get return null, and the chained call throws the
            // NullPointerException caught below. A missing "data" under a present "Start" returns
            // null without an exception.
            return discoveryJsonObj.get("Start").get("data");
        } catch (JSONException | NullPointerException e) {
            throw new ImproperDiscoveryJsonException("Discovery Json object is not in the expected format", e);
        }
    }
    /**
     * Method to sanitize the input string.
     * This method is used when the input XML( i.e., the output from discovery commands) has junk characters post the
     * closing XML tag.
     *
     * @param xmlString A string containing the discovery XML.
     * @return Sanitized XML string.
     * @throws XmlProcessingException If IndexOutOfBoundsException occurs.
     */
    public static String sanitizeXmlString(final String xmlString) throws XmlProcessingException {
        try {
            // Keeps everything up to and including the last '>'; for "<a/>xyz" the result is
            // "<a/>". With no '>' at all, lastIndexOf gives -1 and the result is the empty string,
            // so the exception path is reached only for a null input, which throws
            // NullPointerException instead.
            return xmlString.substring(0, xmlString.lastIndexOf('>') + 1);
        } catch (IndexOutOfBoundsException e) {
            throw new XmlProcessingException("Unable to build the document from the input XML", e);
        }
    }
    /**
     * Method to parse the discovery XML.
     * This method takes the data retrieved from the discovery command and parses it for any errors.
     *
     * @param xmlString A string containing the discovery XML.
     * @return A string containing the content of the discovery XML, after parsing it for errors.
     * @throws XmlProcessingException   If JAXBException or UnsupportedEncodingException occurs.
     * @throws DiscoveryFailedException If the StatusMsg tag in the Discovery XML has a non-OK status.
     * @throws IOException              If the Resources obtained from Reader cannot be closed.
     */
    public static String parseXmlString(final String xmlString)
            throws XmlProcessingException, DiscoveryFailedException, IOException {
        AssetDiscovery assetDiscovery = null;
        // A null xmlString makes the StringReader constructor throw NullPointerException before
        // any parsing starts.
        try (Reader reader = new StringReader(xmlString)) {
            final JAXBContext jaxbContext = JAXBContext.newInstance(AssetDiscovery.class);
            final Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            // parse through a reader that does not resolve external entities
            final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Namespace awareness is on so the JAXB unmarshaller sees qualified element names when
            // it reads from this SAX reader.
            parserFactory.setNamespaceAware(true);
            // These three features stop the reader from loading external entities or external
            // DTDs. They must be set on the factory before newSAXParser is called, or the parser
            // is created without them.
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The configured XMLReader is wrapped in a SAXSource so JAXB parses through it rather
            // than through its own default parser.
            final SAXSource source = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(reader));
            assetDiscovery = (AssetDiscovery) jaxbUnmarshaller.unmarshal(source);
        } catch (JAXBException | UnsupportedEncodingException | ParserConfigurationException | SAXException e) {
            throw new XmlProcessingException("Unable to build the document from the input XML", e);
        }
        if (assetDiscovery == null) {
            throw new XmlProcessingException("Unable to build the document from the input XML");
        } else {
            StatusMsg statusMsg = null;
            try {
                statusMsg = (assetDiscovery.getStatusMsg());
            } catch (IndexOutOfBoundsException e) {
                throw new DiscoveryFailedException("No StatusMsg tag found in XML or Discovery Json object is not in the expected format");
            }
            if (statusMsg == null) {
                throw new DiscoveryFailedException("No StatusMsg tag found in XML");
            } else if ((!StringUtils.isBlank(statusMsg.getNbuStatus()) && !"0".equals(statusMsg.getNbuStatus())) || (!StringUtils.isBlank(statusMsg.getSeverity()) && !"0".equals(statusMsg.getSeverity()))) {
                throw new DiscoveryFailedException(statusMsg.toString());
            } else {
                // Only the content is returned; the StatusMsg has been checked and is not part of
                // the result.
                return assetDiscovery.getContent();
            }
        }
    }
    /**
     * Method to unescape HTML string.
     * This method unescapes the HTML 4 entities in the string.
     *
     * @param content A String containing the XML file content.
     * @return Unescaped HTML string.
     */
    public static String unescapeString(final String content) {
        // Only HTML 4 named and numeric entities are decoded; a null content follows the library's
        // null handling.
        return StringEscapeUtils.unescapeHtml4(content);
    }
}
