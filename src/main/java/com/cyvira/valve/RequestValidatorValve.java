/*
 * Checks the Host and X-Forwarded-Host headers of each request against the names the server may be
 * reached by. The request goes down the pipeline only when both headers pass; otherwise the valve
 * answers 400 with a JSON error. Allowed names come from the leaf certificate of the local TLS
 * chain: its DNS and IP subject alternative names, or its CN when it has no such extension. They
 * are merged with localhost, the loopback address and comma-separated lists read once from a
 * properties file at class load. The static sets are filled only by the static initializer and are
 * read afterwards on each request.
 */
package com.cyvira.valve;

import com.safelogic.cryptocomply.asn1.x500.RDN;
import com.safelogic.cryptocomply.asn1.x500.X500Name;
import com.safelogic.cryptocomply.asn1.x500.style.BCStyle;
import com.safelogic.cryptocomply.asn1.x500.style.IETFUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Globals;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;
import org.apache.tomcat.util.net.SSLSupport;

public class RequestValidatorValve extends ValveBase {
	private static final Log LOG = LogFactory.getLog(RequestValidatorValve.class);
	private static final int EC_HTTP_GENERIC_INVALID_HOST_HEADER = 8963;
	private static final String EC_HTTP_GENERIC_INVALID_HOST_HEADER_MSG = "The host name that you have specified to connect to the CyviRa web server is not present in the CyviRa web server certificate.";
	/**
	 * Unlike the busy error, errorCode here is a bare number:
	 * {"errorCode":8963,"errorMessage":"..."}.
	 */
	private static final String INVALID_HTTP_HOST_HEADER_JSON = "{\"errorCode\":" + EC_HTTP_GENERIC_INVALID_HOST_HEADER + "," + "\"errorMessage\":\""
			+ EC_HTTP_GENERIC_INVALID_HOST_HEADER_MSG + "\"}";
	static final String CONTENT_TYPE = "application/json;charset=UTF-8";
	static final String HOST_REQUEST_HEADER = "HOST";
	static final String X_FORWARDED_HOST_REQUEST_HEADER="X-Forwarded-Host";
	
	static final String ALLOWED_HOST_HEADER_KEY = "host.headers";
	static final String ALLOWED_X_FORWARDED_HOST_HEADER_KEY= "x.forwarded.host.headers";
	
	static final String LOCALHOST = "localhost";
	static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
	private static final String DNS_TYPE_INDEX= "2";
	private static final String IP_TYPE_INDEX = "7";
	private static final String ADDITIONAL_ALLOWED_LIST_PROPERTIES_FILE_PATH;
	/**
	 * Holds every key/value from the file, though only the two keys above are read from it.
	 */
	private static final Map<String, String> PROPERTY_MAP = new HashMap<>();
	private static final Set<String> ADDITIONAL_ALLOWED_HOST_SET=new HashSet<>();
	private static final Set<String> ADDITIONAL_ALLOWED_X_FORWARDED_HOST_SET=new HashSet<>();
	static {
		// The path must be set before initAdditionalProperties runs, because the loader reads it.
		// The map and sets are declared above this block, so they already exist when it runs.
		ADDITIONAL_ALLOWED_LIST_PROPERTIES_FILE_PATH = System.getProperty("VAR_GLOBAL")
				+ File.separator + "wsl" + File.separator + "config"
				+ File.separator + "allowedlist.properties";
		initAdditionalProperties();
	}

	/**
	 * Order matters: the file must fill PROPERTY_MAP before the two builders read from it.
	 */
	static void initAdditionalProperties() {
		loadAdditionalAllowedListProperties();
		initAdditionalAllowedHostHeaders();
		initAdditionalAllowedXForwardedHostHeaders();
	}
	
	public RequestValidatorValve() {
		// Passing true marks the valve as supporting asynchronous requests.
		super(true);
	}
	
	
	@Override
	public void invoke(Request request, Response response) throws IOException, ServletException {
		String hostHeaderWithPortValue = request.getHeader(HOST_REQUEST_HEADER);
		String forwardedHostHeaderValue = request.getHeader(X_FORWARDED_HOST_REQUEST_HEADER);
		if(LOG.isDebugEnabled()){
			LOG.debug("Host header = [" +hostHeaderWithPortValue +"]");
		}
		String hostName = null;
		if(hostHeaderWithPortValue !=null){
			// Only the text before the first colon is kept. For example, "server.example:1556"
			// becomes "server.example". A bracketed IPv6 address keeps the text inside the brackets.
			String trimmedHostHeader = hostHeaderWithPortValue.trim();
			int closingBracketIndex = trimmedHostHeader.indexOf(']');
			// The check closingBracketIndex > 0 sends a '[' with no ']' to the colon split below.
			if (trimmedHostHeader.startsWith("[") && closingBracketIndex > 0) {
				hostName = trimmedHostHeader.substring(1, closingBracketIndex).trim();
			} else {
				String[] tokens = hostHeaderWithPortValue.split(":");
				hostName =tokens[0].trim();
			}
		}
		if(LOG.isDebugEnabled()){
			LOG.debug("X-Forwarded-Host header = [" +forwardedHostHeaderValue +"]");
		}
		// Recomputed on every request from the connection's own certificate.
		Set<String> allowedHostSet = getAllowedHostHeaders(request);
		boolean isHostHeaderValid = validateHostHeader(hostName,HOST_REQUEST_HEADER, mergeSet(allowedHostSet,ADDITIONAL_ALLOWED_HOST_SET));
		// X-Forwarded-Host is compared as received, with no port removal or trimming, so
		// "a.example:443" passes only if that exact text is allowed.
		boolean isforwardedHostHeaderValid = validateHostHeader(forwardedHostHeaderValue, X_FORWARDED_HOST_REQUEST_HEADER,mergeSet(allowedHostSet,ADDITIONAL_ALLOWED_X_FORWARDED_HOST_SET));
		if(isHostHeaderValid && isforwardedHostHeaderValid){
			// A missing header counts as valid, so a request without either header is passed on.
			getNext().invoke(request, response);
		} else {
			// A rejected request never reaches the next valve; the 400 reply is flushed here.
			HttpServletResponse res = response.getResponse();
			res.setContentType(CONTENT_TYPE);
			res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			res.getWriter().print(INVALID_HTTP_HOST_HEADER_JSON);
			res.flushBuffer();
		}
	}

	private boolean validateHostHeader(String hostName,String headerName,
			Set<String> combinedAllowedHostSet) {
		// The match ignores case, so "HOST.EXAMPLE" matches "host.example".
		if (hostName != null
				&& !(combinedAllowedHostSet.stream().anyMatch(hostName::equalsIgnoreCase))) {
			LOG.error("Allowed " +headerName +" header values = " + combinedAllowedHostSet	+ " Received header value = " +"["+hostName+"]");
			return false;
		}
		return true;
	}
	private Set<String> getAllowedHostHeaders(Request request) {
		// Reads the SSLSupport object that the connector stores under this request attribute.
		SSLSupport sslSupport = (SSLSupport) request
				.getAttribute(Globals.SSL_SESSION_MGR_ATTR);
		X509Certificate[] certs = sslSupport.getLocalCertificateChain();
		Set<String> allowedHostSet = new HashSet<>();
		if (certs != null && certs.length > 0) {
			// Only the first certificate in the chain is used; an empty or null chain yields an
			// empty set.
			allowedHostSet.addAll(getHostNamesFromServerCertificate(certs[0]));
		}
		return allowedHostSet;
	}

	private Set<String> getHostNamesFromServerCertificate(X509Certificate x509Certificate) {
		Set<String> hostNames = new HashSet<>();
		try {
			// Each entry is a two-element list: the type number, then the value. DNS and IP values
			// are strings.
			Collection<List<?>> subjectAlternativeNames = x509Certificate.getSubjectAlternativeNames();
			if(subjectAlternativeNames != null) {
				hostNames = subjectAlternativeNames.stream().
						filter(generalNames ->isDNSOrIPType(generalNames)).
						map(generalNames-> generalNames.get(1).toString()).
						collect(Collectors.toSet());
			} else {
				// The CN is used only when the certificate has no subject alternative name
				// extension. If the extension exists but has no DNS or IP entry, the set stays
				// empty.
				hostNames.add(getCN(x509Certificate));
			}			
		} catch(Exception e) {
			LOG.error("Ignoring error received while fetching the host names from certificate.",e);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Host names from server certificate = " + hostNames);
		}
		return hostNames;
	}
	
	private String getCN(X509Certificate certificate) throws IOException {
		X500Name x500Name = new X500Name(certificate.getSubjectX500Principal().getName());
		// Takes the first CN; indexing [0] throws when there is none, and the caller catches it.
		RDN cn = x500Name.getRDNs(BCStyle.CN)[0];
		return IETFUtils.valueToString(cn.getFirst().getValue());
	}
	
	// Subject alternative name types: 2 is dNSName, 7 is iPAddress.
	private boolean isDNSOrIPType(List<?> generalNames) {
		// The type is compared through toString, so the Integer 2 matches "2".
		return DNS_TYPE_INDEX.equals(generalNames.get(0).toString()) ||
				IP_TYPE_INDEX.equals(generalNames.get(0).toString());
	}

	private static void initAdditionalAllowedHostHeaders() {
		// localhost and the loopback address are always allowed, whether or not the file exists.
		ADDITIONAL_ALLOWED_HOST_SET.add(LOCALHOST);
		ADDITIONAL_ALLOWED_HOST_SET.add(LOOPBACK);
		String additionalHostCSVList = PROPERTY_MAP.get(ALLOWED_HOST_HEADER_KEY);
		if(additionalHostCSVList !=null && !additionalHostCSVList.isEmpty()){
			// For example, "a.example, b.example" adds "a.example" and "b.example", because each
			// entry is trimmed.
			String[] hostNames = additionalHostCSVList.split(",");
			ADDITIONAL_ALLOWED_HOST_SET.addAll(Arrays.stream(hostNames).map(String::trim).collect(Collectors.toSet()));
		}
	}
	
	/**
	 * Same steps as the Host builder, but using the x.forwarded.host.headers key and its own set.
	 */
	private static void initAdditionalAllowedXForwardedHostHeaders() {
		ADDITIONAL_ALLOWED_X_FORWARDED_HOST_SET.add(LOCALHOST);
		ADDITIONAL_ALLOWED_X_FORWARDED_HOST_SET.add(LOOPBACK);
		String additionalHostCSVList = PROPERTY_MAP.get(ALLOWED_X_FORWARDED_HOST_HEADER_KEY);
		if(additionalHostCSVList !=null && !additionalHostCSVList.isEmpty()){
			String[] hostNames = additionalHostCSVList.split(",");
			ADDITIONAL_ALLOWED_X_FORWARDED_HOST_SET.addAll(Arrays.stream(hostNames).map(String::trim).collect(Collectors.toSet()));
		}
	}
	
	private static void loadAdditionalAllowedListProperties() {
		final File file = new File(ADDITIONAL_ALLOWED_LIST_PROPERTIES_FILE_PATH);
		// A missing file is silent, and both sets then hold only localhost and the loopback
		// address.
		if (file.exists()) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Reading additional properties from file " + ADDITIONAL_ALLOWED_LIST_PROPERTIES_FILE_PATH);
			}
			try (final FileInputStream inputStream = new FileInputStream(file)) {
				final Properties p = new Properties();
				p.load(inputStream);
				final Enumeration<?> keys = p.propertyNames();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					PROPERTY_MAP.put(key, p.getProperty(key));
				}
			} catch (Exception e) {
				// If load throws, the copy loop never runs, and PROPERTY_MAP stays empty.
				LOG.error("Ignoring file read exception.", e);
			}
		}
	}
	
	// Merges both sets into a case-insensitive sorted set.
	private static Set<String> mergeSet(Set<String> one, Set<String> two) {
		// Names that differ only in case collapse into one entry, so "Host.Example" and
		// "host.example" give a single element. The instance initializer fills the set as it is
		// built.
		return new TreeSet<String>(String.CASE_INSENSITIVE_ORDER) {
			private static final long serialVersionUID = -1526104864690883381L;
			{
				addAll(one);
				addAll(two);
			}
		};
	}
}
