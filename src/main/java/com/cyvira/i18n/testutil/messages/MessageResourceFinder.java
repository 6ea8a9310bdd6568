/*
 * Finds message property files under messages/ on the classpath and keeps only the base bundles. A
 * file is dropped when its name, cut at the last underscore, equals another found name. Names come
 * from each resource's URI, so no file contents are read.
 */
package com.cyvira.i18n.testutil.messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class MessageResourceFinder {

   public List<Resource> findMessageResources() throws IOException {
	   PathMatchingResourcePatternResolver resourceResolver = 
			   new PathMatchingResourcePatternResolver();

	   // The classpath*: prefix searches every classpath root, so same-named files from several
	   // jars or folders are all returned.
	   return Arrays.asList(resourceResolver.getResources("classpath*:messages/*.properties"));
   }

   public List<Resource> findRootMessageResources() throws IOException {
	   List<Resource> propertiesList = findMessageResources();

	   return filterNonRootResources(propertiesList);
   }
	   
   public List<Resource> filterNonRootResources(List<Resource> propertiesList) throws IOException {
	   List<Resource> rootPropertiesList = new ArrayList<Resource>();

	   Set<String> nameSet = new HashSet<String>();
	   for (Resource messageResource : propertiesList) {
		   nameSet.add(getResourceName(messageResource));
	   }

	   for (Resource messageResource : propertiesList) {
		   String messageResourceName = getResourceName(messageResource);

		   // Only the last suffix is stripped. From app, app_fr and app_en_US, app_fr is dropped
		   // because app exists, but app_en_US is kept because app_en is absent.
		   if (!(messageResourceName.contains("_") && 
				   nameSet.contains(messageResourceName.substring(0, messageResourceName.lastIndexOf("_"))))) {
			   rootPropertiesList.add(messageResource);
		   }
	   }

	   return rootPropertiesList;
   }

   public static String getResourceName(Resource messageResource) throws IOException {
	   String uri = messageResource.getURI().toString();
	   // Takes the text between the last slash and .properties, so .../messages/app_fr.properties
	   // gives app_fr.
	   return uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf(".properties"));
   }
}
