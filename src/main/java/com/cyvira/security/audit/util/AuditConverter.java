package com.cyvira.security.audit.util;

import Symantec.NetBackup.Audit.AuditRecord;

import com.cyvira.auditing.enums.AuditAttributeTypeEnum;
import com.cyvira.auditing.enums.AuditOperationEnum;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AuditDomainType;
import com.cyvira.security.audit.beans.AuditRecordAttribute;
import com.cyvira.security.audit.beans.AuditRecordDetails;
import com.cyvira.security.audit.beans.AuditRecordDetailsV2;
import com.cyvira.security.audit.beans.AuditRecordKey;
import com.cyvira.security.audit.beans.AuditUserInfoDetails;
import com.cyvira.security.audit.beans.AuditUserInfoDetailsV2;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.modelmapper.ModelMapper;

/**
 * Singleton that turns CORBA AuditRecord values into audit bean objects. It keeps no per-call
 * state, so getInstance can be shared.
 */
public class AuditConverter {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AuditConverter.class);

    private static final String LOG_PREFIX = AuditConverter.class.getName() +
            " ";

    private static final String COMMA_DELIMITER = ",";

    private static final AuditConverter INSTANCE = new AuditConverter();

    private static final String EMPTY_STRING = "";

    private AuditConverter() {

    }

    public static AuditConverter getInstance() {
        return INSTANCE;
    }

    /**
     * <p>
     * Converts array of string to comma separated string.
     * </p>
     * <ul>
     * <li>returns string containing concatenated value of string separated by
     * comma</li>
     * <li>returns String containing single substring when array length is single</li>
     * <li>returns empty string when array length is zero, null or array doesn't
     * contain any element.</li>
     * </ul>
     *
     * @param objArr
     * @return String - comma separated
     */
    public String convertToDelimitedString(Object[] objArr) {
        LOGGER.debug("converting objectArray to delimited String");

        // Each null element is written as the text "null". For example, {a, null} gives "a,null".
        StringBuffer stringBuffer = new StringBuffer();

        if (objArr != null && objArr.length > 0) {
            for (int i = 0; i < objArr.length - 1; i++) {
                stringBuffer.append(String.valueOf(objArr[i]));
                stringBuffer.append(AuditConverter.COMMA_DELIMITER);
            }
            // The last element is appended outside the loop so the output has no trailing comma.
            // For example, {1, 2, 3} gives "1,2,3".
            stringBuffer.append(objArr[objArr.length - 1]);
        }

        return stringBuffer.toString();

    }

    /**
     * <p>
     * Converts int array to comma separated string.
     * </p>
     * <ul>
     * <li>returns string containing concatenated value of string separated by
     * comma</li>
     * <li>returns String containing single substring when array length is single</li>
     * <li>returns empty string when array length is zero, null or array doesn't
     * contain any element.</li>
     * </ul>
     *
     * @param intArr
     * @return
     */
    public String convertIntArrayToDelimitedString(int[] intArr) {
        LOGGER.debug("converting intArray to delimited String");

        StringBuffer stringBuffer = new StringBuffer();
        if (intArr != null && intArr.length > 0) {
            for (int i = 0; i < intArr.length - 1; i++) {
                stringBuffer.append(String.valueOf(intArr[i]));
                stringBuffer.append(AuditConverter.COMMA_DELIMITER);
            }
            stringBuffer.append(intArr[intArr.length - 1]);
        }
        return stringBuffer.toString();
    }

    /**
     * <p>
     * Converts long array to comma separated string.
     * </p>
     * <ul>
     * <li>returns string containing concatenated value of string separated by
     * comma</li>
     * <li>returns String containing single substring when array length is single</li>
     * <li>returns empty string when array length is zero, null or array doesn't
     * contain any element.</li>
     * </ul>
     *
     * @param longArr
     * @return
     */
    public String convertLongArrayToDelimitedString(long[] longArr) {
        LOGGER.debug("converting longArray to delimited String");

        StringBuffer stringBuffer = new StringBuffer();
        if (longArr != null && longArr.length > 0) {
            for (int i = 0; i < longArr.length - 1; i++) {
                stringBuffer.append(String.valueOf(longArr[i]));
                stringBuffer.append(AuditConverter.COMMA_DELIMITER);
            }
            stringBuffer.append(longArr[longArr.length - 1]);
        }

        return stringBuffer.toString();
    }

    /**
     * <p>
     * converts AuditRecord Object to AuditRecordDetailsV2 object
     * </p>
     * @param info
     * @return
     */
    public AuditRecordDetailsV2 convertToPaginatedDto(AuditRecord info) {

        /* Re-using corba object conversion to deal with data aggregation */
        AuditRecordDetails data = convert(info);

        // A new mapper is built on every call. Ambiguity is ignored so that properties matching
        // more than one source do not make map() throw.
        ModelMapper mapper = new ModelMapper();
        mapper.getConfiguration().setAmbiguityIgnored(true);


       /*Converting AuditRecordDetails to AuditRecordDetailsV2 object*/
        AuditRecordDetailsV2  auditRecordDetailsV2= mapper.map(data, AuditRecordDetailsV2 .class);

        /*Setting auditRecord id which is rec_id in AuditRecord object to id in auditRecordDetails V2 */
        auditRecordDetailsV2.setId(info.rec_id);

        /*Setting AuditUserIdentity in v2 object*/
        AuditUserInfoDetailsV2 auditUserInfoDetailsV2= new AuditUserInfoDetailsV2();
        auditUserInfoDetailsV2.setUserName(data.getAuditUserIdentity().getUserName());
        auditUserInfoDetailsV2.setDomainName(data.getAuditUserIdentity().getDomainName());
        // This throws NullPointerException if the converted record has a null domain type.
        auditUserInfoDetailsV2.setDomainType(AuditDomainType.fromId(data.getAuditUserIdentity().getDomainType().shortValue()));
        auditRecordDetailsV2.setAuditUserIdentity(auditUserInfoDetailsV2);

        /** converting audit time from microseconds to milliseconds **/
        long millis = TimeUnit.MILLISECONDS.convert(info.when, TimeUnit.MICROSECONDS);
        Date date=new Date(millis);
        auditRecordDetailsV2.setAuditDateTime(date);
        return auditRecordDetailsV2 ;
    }

    /**
     * <p>
     * converts AuditRecord Object to AuditRecordDetails object
     * </p>
     * @param info
     * @return
     */
    public AuditRecordDetails convert(AuditRecord info) {

        LOGGER.debug("converting AuditRecord Object to AuditRecordDetails object");
        AuditRecordDetails data = new AuditRecordDetails();

        // The raw microsecond value is kept here unchanged. Only the paginated form converts it to
        // a Date.
        data.setAuditTime(info.when);

        AuditUserInfoDetails auditUserIdentity = new AuditUserInfoDetails();

        auditUserIdentity.setDomainName(info.who.domain);
        auditUserIdentity.setDomainType(info.who.domain_type);
        auditUserIdentity.setUserName(info.who.user);

        data.setAuditUserIdentity(auditUserIdentity);

        data.setReason(info.why);
        data.setCategoryId((int)info.what.ctgy);
        data.setCategoryIdDisplayString(info.what.displayString_ctgy);
        data.setOperationId((int)info.what.op);
        data.setOperationIdDisplayString(info.what.displayString_op);
        data.setMessageId(info.what.message_id);
        data.setMessageIdDisplayString(info.what.displayString_msg);
        // The key list has the same length as msg_values. If an element fails to convert, its slot
        // stays null and the loop goes on.
        AuditRecordKey[] auditKeyList = new AuditRecordKey[info.what.msg_values.length];
        for (int i = 0; i < info.what.msg_values.length; i++) {
            try {
                String value = null;
                int typeCode = info.what.msg_values[i].tc;
                // fromInt may throw for an unknown code. The catch below logs that and leaves the
                // slot null.
                switch (AuditAttributeTypeEnum.fromInt(typeCode)) {
                    case INT_32:
                    case UINT_32:
                    case INT_64:
                    case UINT_64:
                    case STRING:
                    case TIMESTAMP:
                        value = String.valueOf(ObjectFromAnyFactory.newObjectFromAnyFactory().extract(info.what.msg_values[i].cav));
                        break;

                    case INT_32_SEQ:
                    case UINT_32_SEQ:
                    case STRING_SEQ:
                    case TIMESTAMP_SEQ:
                    case INT_64_SEQ:
                    case UINT_64_SEQ:
                        // The extracted sequence is wrapped through convertToObjectArray, so a
                        // primitive array is handled as well as an Object array.
                        Object[] valueList = convertToObjectArray(ObjectFromAnyFactory.newObjectFromAnyFactory().extract(info.what.msg_values[i].cav));
                        value = this.convertToDelimitedString(valueList);
                        break;
                    // Unlisted types still get a key, but its display string is null.
                    default:
                        break;
                }

                auditKeyList[i] = new AuditRecordKey();
                auditKeyList[i].setTypeId((int) info.what.msg_values[i].tc);
                auditKeyList[i].setTypeIdDisplayString(value);
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "unhandled type exception", e);
            }
        }
        data.setAuditKeyList(auditKeyList);

        AuditRecordAttribute[] auditAttributeList = new AuditRecordAttribute[info.what.nvts.length];

        for (int i = 0; i < info.what.nvts.length; i++) {
            String oldValue = null;
            String newValue = null;
            String oldValueDisplayString = null;
            String newValueDisplayString = null;
            int typeCode;

            // For a delete, only the old value is meaningful, so its type code is used. Otherwise
            // the new value's type is used, falling back to the old one when the new one is NA.
            if (info.what.op == AuditOperationEnum.DELETE.getAuditOperation()){
                typeCode = info.what.nvts[i].oldv.tc;
            } else {
                typeCode = info.what.nvts[i].newv.tc;
                if (typeCode == AuditAttributeTypeEnum.NA.getCode()) {
                    typeCode = info.what.nvts[i].oldv.tc;
                }
            }
            LOGGER.debug("converting Corba AnyType object to Java Object with typeCode " + typeCode);

            // Unlike the key loop, there is no try/catch here. An unknown type code or a failed
            // cast propagates and aborts the whole conversion.
            switch (AuditAttributeTypeEnum.fromInt(typeCode)) {

                /**
                 * This switch block converts    AnyType object to java data types
                 */
                case INT_32:
                case UINT_32:
                case INT_64:
                case UINT_64:
                case STRING:
                case TIMESTAMP:

                    Object oldV = info.what.nvts[i].oldv.cav;
                    Object oldVDisplayString = info.what.nvts[i].oldv.displayString_cav;

                    // A literal "null" text, in any case, is treated like a missing old value and
                    // becomes the empty string. newValue below gets no such check.
                    oldValue = (oldV != null && !String.valueOf(oldV).equalsIgnoreCase("null")) ? String.valueOf(oldV) : AuditConverter.EMPTY_STRING;
                    oldValueDisplayString = (oldVDisplayString != null && !String.valueOf(oldVDisplayString).isEmpty()) ? String.valueOf(oldVDisplayString) : AuditConverter.EMPTY_STRING;

                    Object newV = info.what.nvts[i].newv.cav ;
                    Object newVDisplayString = info.what.nvts[i].newv.displayString_cav;

                    newValue = (newV != null) ? String.valueOf(newV) : AuditConverter.EMPTY_STRING;
                    newValueDisplayString = (newVDisplayString != null && !String.valueOf(newVDisplayString).isEmpty()) ? String.valueOf(newVDisplayString) : AuditConverter.EMPTY_STRING;
                    break;

                /**
                 * This switch block converts    AnyType object to java data types
                 */
                case INT_32_SEQ:
                    // Display strings are not set for sequence types, so they stay null.
                    int[] oldValueList = (int[]) StructuredEventUtil.extract(info.what.nvts[i].oldv.cav);
                    oldValue = this.convertIntArrayToDelimitedString(oldValueList);

                    int[] newValueList = (int[]) StructuredEventUtil.extract(info.what.nvts[i].newv.cav);
                    newValue = this.convertIntArrayToDelimitedString(newValueList);
                    break;

                case UINT_32_SEQ:
                case INT_64_SEQ:
                case UINT_64_SEQ:
                    // Unsigned 32-bit values are read as longs, so the values above the signed int
                    // range fit.
                    long[] oldValueListLong = (long[]) StructuredEventUtil.extract(info.what.nvts[i].oldv.cav);
                    oldValue = this.convertLongArrayToDelimitedString(oldValueListLong);

                    long[] newValueListLong = (long[]) StructuredEventUtil.extract(info.what.nvts[i].newv.cav);
                    newValue = this.convertLongArrayToDelimitedString(newValueListLong);
                    break;

                case STRING_SEQ:
                case TIMESTAMP_SEQ:
                    // The value is wrapped through convertToObjectArray because the extracted
                    // sequence may be a primitive array, or a single value that is not an array at
                    // all.
                    Object[] oldValues = convertToObjectArray(StructuredEventUtil.extract(info.what.nvts[i].oldv.cav));
                    oldValue = this.convertToDelimitedString(oldValues);
                    Object[] newValues = convertToObjectArray(StructuredEventUtil.extract(info.what.nvts[i].newv.cav));
                    newValue = this.convertToDelimitedString(newValues);
                    break;

                default:
                    break;
            }

            /**AuditAttributeName is retrieved from CORBA object **/
            auditAttributeList[i] = new AuditRecordAttribute();
            auditAttributeList[i].setOldValue(oldValue);
            auditAttributeList[i].setNewValue(newValue);
            auditAttributeList[i].setOldValueDisplayString(oldValueDisplayString);
            auditAttributeList[i].setNewValueDisplayString(newValueDisplayString);
            auditAttributeList[i].setTypeId(typeCode);
            auditAttributeList[i].setAttributeName(info.what.nvts[i].displayString_name);
        }
        data.setAuditRecordAttributeList(auditAttributeList);

        LOGGER.debug("conversion of list is done from Corba AuditRecord to AuditRecordDetails.");
        return data;
    }

    /**
     * Wraps an array (of any component type) or a single object into an Object array; returns null for null.
     */
    public static Object[] convertToObjectArray(Object obj) {
        Object[] arr = null;
        if (obj != null) {
            if (obj.getClass().isArray()) {
                int l  = Array.getLength(obj);
                arr = new Object[l];
                for (int  i = 0; i < l; i++){
                    Object inner = Array.get(obj,i);
                    arr[i] = inner;
                }
            } else {
                arr = new Object[] { obj };
            }
        }
        return arr;
    }
}
