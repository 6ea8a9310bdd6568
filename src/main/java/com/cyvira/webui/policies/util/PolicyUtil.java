/*
 * Static helpers for the policy web UI. They parse a user filter string into a JSON filter tree
 * for a model class, and decide from PolicyConstants bitsets whether all-local-drives is allowed.
 * They also build localized storage-unit error text, classify file names by extension, turn a
 * count of 100 ns units into a Date, and flatten SLP impact reports into DTOs. The error text
 * follows one chain: composeFastBackupInvalidSTUMessage builds the storage-type text,
 * generateErrorMessage picks message keys by error code, and generateDetailedMessage joins the
 * localized pieces. Each message is resolved for the locale in LocaleContextHolder.
 */
package com.cyvira.webui.policies.util;

import Symantec.NetBackup.SL.PolicyMgmt.PolicySLPImpactErrorInfo;
import Symantec.NetBackup.SL.PolicyMgmt.PolicySLPImpactInfo;
import Symantec.NetBackup.SL.PolicyMgmt.STSDetail;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SimpleJsonQueryFilter;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.entity.NBEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.webui.enums.FileExtension;
import com.cyvira.webui.enums.FileType;
import com.cyvira.webui.policies.dto.ImpactReportInfoDto;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

public class PolicyUtil {

 private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyUtil.class);
 
 /**
  * The private constructor stops instantiation, because every member is static.
  */
 private PolicyUtil(){}

 /**
  * This is method to parse the filter query.
  *
  * @param filterQuery The user input filter query.
  * @return filterElement.
  * @throws NBExpressionVisitException nbExpressionVisitException.
  */
 public static <T> JsonNode evaluateFilterExpression(final String filterQuery, Class<T> uiModel)
         throws NBExpressionVisitException {
     
     // An empty query returns null, not a filter. A null query throws NullPointerException here,
     // before the try block, so it is not wrapped.
     if (filterQuery.isEmpty()) {
         LOGGER.debug("filterQuery is empty");
         return null;
     }

     try {

         LOGGER.debug("filterQuery: " + filterQuery);

         // The provider and the entity type name both come from uiModel, so the parser works
         // against that model class.
         NBEdmProvider edmProvider = new DefaultEdmProvider(uiModel);
         String entityName = edmProvider.getNameProvider().getEntityTypeName(uiModel);

         SimpleJsonQueryFilter simpleJsonQueryFilter = new SimpleJsonQueryFilter(entityName, edmProvider);
         return simpleJsonQueryFilter.getFilterFor(filterQuery);

     } catch (Exception e) {
         // Any failure during parsing is logged at debug and replaced by
         // NBExpressionVisitException with code 9401, and the original exception is not attached.
         LOGGER.debug("Failed to getFilterFor: " + e);
         // any failure par with filter query will throw this exception.
         throw new NBExpressionVisitException(9401);
     }
 }


 /**
  * Examples: VMWARE's id with isFullVM=true returns true whatever the stream flag is. With
  * isFullVM=false and isMultipleDataStreams=true it returns false, since only STANDARD, WINDOWS_NT
  * and UNIVERSAL_SHARE are in that set. A negative id makes BitSet.get throw
  * IndexOutOfBoundsException.
  */
 public static boolean allowAllLocalDrivesOption(final int policyTypeId, boolean isMultipleDataStreams, boolean isFullVM) {
     LOGGER.debug("PolicyType ID:" +policyTypeId +" isMultipleDataStreams:"+ isMultipleDataStreams +" isFullVM:"+ isFullVM);
     BitSet bitsToTest =  null;
     if (isFullVM) {
         bitsToTest = PolicyConstants.ALLOW_ALL_LOCAL_DRIVES;
     } else {
         bitsToTest = isMultipleDataStreams ? PolicyConstants.ALLOW_ALL_LOCAL_DRIVES_MULTIPLE_STREAMS
                 : PolicyConstants.ALLOW_ALL_LOCAL_DRIVES;
     }
     return bitsToTest.get(policyTypeId);
  }
 
 //: Converts the stsDetailArray into Map<STUType, STUName>: Ex: DISKPOOL, diskpool1
 public static Map<String, String> consolidateValidSTSTypes(STSDetail[] detailArray) {

     // Groups names by type. The input (DISKPOOL,a), (DISKPOOL,b), (BASIC,c) gives DISKPOOL -> "a
     // , b" and BASIC -> "c". HashMap iteration order is unspecified, so later listing order can
     // vary.
     Map<String, String> validSTSMap = new HashMap<String, String>();
     int cnt = detailArray.length;
     for (int counter = 0; counter < cnt; counter++) {
         
         if(validSTSMap.containsKey(detailArray[counter].type)) {
             StringBuilder stsNames = new StringBuilder();
             stsNames.append(validSTSMap.get(detailArray[counter].type)).append(" , ").append(detailArray[counter].name);
             validSTSMap.put(detailArray[counter].type, stsNames.toString());
         }
         else {
             validSTSMap.put(detailArray[counter].type, detailArray[counter].name);
         }
     }
     return validSTSMap;
 }
 
 public static String composeFastBackupInvalidSTUMessage(boolean isPolicy,
         Map<String, String> supportedStorageTypes, NBSLException e, String excpErrMessage, MessageSource messageSource) {

     StringBuilder storageTypes = new StringBuilder();
     // With a map, the output is a localized heading followed by "type <on> names " for each
     // entry, each ending in a space. Without one, the output is a newline plus excpErrMessage.
     if (supportedStorageTypes != null) {
         storageTypes.append(messageSource.getMessage("wui.error.policies.storage-servers.supported", null, LocaleContextHolder.getLocale()));
         supportedStorageTypes.entrySet().stream().forEach(
                 stu -> storageTypes.append(stu.getKey()).append(" ").
                 append(messageSource.getMessage("wui.info.policies.lab.on", null, LocaleContextHolder.getLocale())).append(" ").
                 append(stu.getValue()).append(" "));
     } else {
         storageTypes.append("\n" + excpErrMessage);
     }
     return PolicyUtil.generateErrorMessage(e, isPolicy, storageTypes.toString(), messageSource);
 }
 
 private static String generateErrorMessage(NBSLException e, boolean isPolicy,
                                              String storageTypes, MessageSource messageSource) {
     
     // Codes 5300, 5301 and 5302 get the storage detail text, and 5301 chooses the policy or
     // schedule key from isPolicy. Any other code returns the exception's own localized message
     // and ignores storageTypes.
     switch (e.getErrorCode()) {
     case 5300: //STU- is invalid
         return generateDetailedMessage(storageTypes, "", messageSource);
     case 5301:
         if(isPolicy) {
             return generateDetailedMessage(storageTypes,
                 "wui.error.policies.storage-unit.unspported.policy", messageSource);
         }
         return generateDetailedMessage(storageTypes,
                 "wui.error.policies.storage-unit.schedule.unsupported", messageSource);
     case 5302: // invalid STU only
         return generateDetailedMessage(storageTypes,
                 "wui.error.policies.storage-unit.unsupported", messageSource);
             
     default:
         return e.getLocalizedMessage();
     }
 }
 
 private static String generateDetailedMessage(String storageTypes, String messageKeys, MessageSource messageSource) {
     
     StringBuilder detailedError = new StringBuilder();
     // An empty key skips the leading message, which is how code 5300 gets only the generic text.
     // The parts are joined in this order: optional lead, invalid-unit text, storage types,
     // supported-group text.
     if (!messageKeys.isEmpty())
     {
         detailedError.append(messageSource.getMessage(messageKeys,
             null, LocaleContextHolder.getLocale()));
     }
     detailedError.append(messageSource.getMessage("wui.error.policies.storage-unit.invalid",
                                                               null, LocaleContextHolder.getLocale()));
     detailedError.append(storageTypes).
             append(messageSource.getMessage("wui.error.policies.storage-group.supported", null, LocaleContextHolder.getLocale()));
     
     return detailedError.toString();
 }

 public static FileType getFileType(String filename)
 {
     String ext;
     FileType fileType;

     fileType = FileType.DEFAULT_IMAGE;

     // The last dot decides the extension, so "a.tar.txt" gives "txt" and FILE_IMAGE. With no dot,
     // or an extension that is unknown or unlisted, the type stays DEFAULT_IMAGE.
     int index = filename.lastIndexOf('.');

     if (index != -1)
     {
         ext = filename.substring(index+1);
         Optional<FileExtension> extension = FileExtension.fromText(ext);
         if(extension.isPresent()) {
             switch(extension.get())
             {
                 case TXT:
                     fileType = FileType.FILE_IMAGE;
                     break;

                 case EXE:
                 case COM:
                 case BAT:
                     fileType = FileType.PROG_IMAGE;
                     break;

                 case GIF:
                 case ICO:
                 case PNG:
                 case JPG:
                 case JPEG:
                 case BMP:
                     fileType = FileType.ICON_IMAGE;
                     break;

                 case HTM:
                     fileType = FileType.HTML_IMAGE;
                     break;

                 default:
                     break;
             }
         }

     }

     return fileType;
 }
 
 public static Date getModifiedDateInUTC(long timeT) {

     // Integer division drops the sub-millisecond part. For example, 122192928000000000 becomes
     // 12219292800000 ms, and subtracting the offset gives Date(0).
     long milliseconds = timeT / 10000L; //100ns units -> ms
     //epoch difference in ms
     long diffCorbaAndStdunixEpoch = 12219292800000L;

     return new Date(milliseconds - diffCorbaAndStdunixEpoch);
 }

 public static List<ImpactReportInfoDto> parseImpactReportResult(PolicySLPImpactInfo[] impactReports,
         MessageSource messageSource) {

     List<ImpactReportInfoDto> impactReportInfoDtoList = new ArrayList<ImpactReportInfoDto>();
     // The debug flag is read once, before the nested loops, and not once for each error entry.
     boolean debugEnabled = LOGGER.isDebugEnabled();
     // Every error entry of every report becomes one DTO, and the result is a single flat list in
     // input order. currentValue goes to oldAttribute and newValue goes to currentAttribute.
     for (PolicySLPImpactInfo policySLPImpactInfo : impactReports) {
         for (PolicySLPImpactErrorInfo errorInfo : policySLPImpactInfo.policySLPImpactErrorInfoSeq) {
             ImpactReportInfoDto impactReportInfoDto = new ImpactReportInfoDto();
             impactReportInfoDto.setOldAttribute(errorInfo.currentValue);
             impactReportInfoDto.setCurrentAttribute(errorInfo.newValue);
             // The numeric error code, as a string, is the message key. Spring's getMessage
             // without a default throws NoSuchMessageException if the key is missing.
             impactReportInfoDto.setConflictStatement(messageSource.getMessage(Integer.toString(errorInfo.errorCode), null, LocaleContextHolder.getLocale()));
             if (debugEnabled)
                 LOGGER.debug("SLP verification impact report result errorString is " + errorInfo.errorString);
             impactReportInfoDto.setErrorCode(String.valueOf(errorInfo.errorCode));
             impactReportInfoDtoList.add(impactReportInfoDto);
         }
     }
     return impactReportInfoDtoList;
 }
}
