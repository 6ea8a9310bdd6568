/*
 * Holds the identifiers and passphrases for two keys, named hmk and kpk, along with a flag
 * choosing whether random passphrases are used instead. Passphrases are accepted from JSON but not
 * written back to it, and toString masks them, while the ids and the flag are serialized normally.
 * validateCyviraAttributes collects all field errors in one map and also defaults a missing flag
 * to false on the object it checks. getNBKMSNotFoundRecord builds a placeholder whose two ids hold
 * a fixed marker string.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.security.kms.utils.LocalizableMessageErrorMap;

/**
 * This class contains field for receiving or returning NBKMS Attributes
 */
@JsonPropertyOrder({"useRandomPassphrase", "hmkPassphrase", "hmkId", "kpkPassphrase", "kpkId"})
public class NbkmsAttributes {

    // Marker placed in both ids by getNBKMSNotFoundRecord; it is plain ASCII and non-empty, so
    // such a record passes the id checks in validateCyviraAttributes.
    private static final String NOT_FOUND = "AttributeNotFound";

    @JsonProperty("useRandomPassphrase")
    private Boolean useRandomPassphrase;
    // WRITE_ONLY lets Jackson read the passphrase from a request but keeps the getter from putting
    // it into a response.
    @JsonProperty(value = "hmkPassphrase", access = JsonProperty.Access.WRITE_ONLY)
    private String hmkPassphrase;
    private String hmkId;
    @JsonProperty(value = "kpkPassphrase", access = JsonProperty.Access.WRITE_ONLY)
    private String kpkPassphrase;
    private String kpkId;

    public NbkmsAttributes() {

    }

    public NbkmsAttributes(Boolean useRandomPassphrase, String hmkPassphrase, String hmkId, String kpkPassphrase,
            String kpkId) {
        super();
        this.useRandomPassphrase = useRandomPassphrase;
        this.hmkPassphrase = hmkPassphrase;
        this.hmkId = hmkId;
        this.kpkPassphrase = kpkPassphrase;
        this.kpkId = kpkId;
    }
    
    // Only the two ids are set; the flag and both passphrases stay null.
    public static NbkmsAttributes getNBKMSNotFoundRecord() {
        NbkmsAttributes returnObj = new NbkmsAttributes();
        returnObj.hmkId = NOT_FOUND;
        returnObj.kpkId = NOT_FOUND;
        return returnObj;
        
    }

    public Boolean getUseRandomPassphrase() {
        return useRandomPassphrase;
    }

    public void setUseRandomPassphrase(Boolean useRandomPassphrase) {
        this.useRandomPassphrase = useRandomPassphrase;
    }

    public String getHmkPassphrase() {
        return hmkPassphrase;
    }

    // With the setter ignored, Jackson still binds hmkPassphrase through the field annotated
    // above, which is write-only, so it is not written out.
    @JsonIgnore
    public void setHmkPassphrase(String hmkPassphrase) {
        this.hmkPassphrase = hmkPassphrase;
    }

    public String getHmkId() {
        return hmkId;
    }

    public void setHmkId(String hmkId) {
        this.hmkId = hmkId;
    }

    public String getKpkPassphrase() {
        return kpkPassphrase;
    }

    @JsonIgnore
    public void setKpkPassphrase(String kpkPassphrase) {
        this.kpkPassphrase = kpkPassphrase;
    }

    public String getKpkId() {
        return kpkId;
    }

    public void setKpkId(String kpkId) {
        this.kpkId = kpkId;
    }

    // Runs every check and returns all errors, so a record can report both id and passphrase
    // problems at once. As a side effect, a null useRandomPassphrase on the passed object becomes
    // false.
    public static LocalizableMessageErrorMap validateCyviraAttributes(NbkmsAttributes nbAttribs) {

        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();

        if (nbAttribs.getHmkId() == null || nbAttribs.getHmkId().isEmpty())
            mapErrors.put("hmkId", new LocalizableMessage("security.error.kms.HMKIDInvalid"));
        else {
            // matches needs the whole string to fit, so every character must be ASCII; "key-01"
            // passes, while an id containing é fails with a format error naming hmkId.
            if (!nbAttribs.getHmkId().matches("\\p{ASCII}*$")) {
                mapErrors.put("hmkId", 
                        new LocalizableMessage("security.kms.error.Attribute.Invalid.Format", 
                                new String[] {"hmkId"}));
            }
        }
        
        if (nbAttribs.getKpkId() == null || nbAttribs.getKpkId().isEmpty())
            mapErrors.put("kpkId", new LocalizableMessage("security.error.kms.KPKIDInvalid"));
        else {
            if (!nbAttribs.getKpkId().matches("\\p{ASCII}*$")) {
                mapErrors.put("kpkId", 
                        new LocalizableMessage("security.kms.error.Attribute.Invalid.Format", 
                                new String[] {"kpkId"}));
            }
        }

        // This must come before the next test, which unboxes the Boolean and would throw on null.
        if (nbAttribs.getUseRandomPassphrase() == null) {
            nbAttribs.setUseRandomPassphrase(false);
        }

        // With random passphrases, both given passphrases must be absent or empty; if either one
        // is set, the error is reported under the useRandomPassphrase key, which is the same key
        // in both cases.
        if (nbAttribs.getUseRandomPassphrase()) {
            if (nbAttribs.getHmkPassphrase() != null && !nbAttribs.getHmkPassphrase().isEmpty())
                mapErrors.put("useRandomPassphrase", new LocalizableMessage("security.error.kms.UseRandomPassphraseInvalid"));
            if (nbAttribs.getKpkPassphrase() != null && !nbAttribs.getKpkPassphrase().isEmpty())
                mapErrors.put("useRandomPassphrase", new LocalizableMessage("security.error.kms.UseRandomPassphraseInvalid"));
        } else {
            // Without random passphrases, both passphrases must be supplied, non-empty and all
            // ASCII, and each failure is reported under its own key.
            if (nbAttribs.getHmkPassphrase() == null || nbAttribs.getHmkPassphrase().isEmpty()) 
                mapErrors.put("hmkPassphrase", new LocalizableMessage("security.error.kms.PassPhraseInvalid"));
            else {
                if (!nbAttribs.getHmkPassphrase().matches("\\p{ASCII}*$")) {
                    mapErrors.put("hmkPassphrase", 
                            new LocalizableMessage("security.kms.error.Attribute.Invalid.Format", 
                                    new String[] {"hmkPassphrase"}));
                }
            }
            
            if (nbAttribs.getKpkPassphrase() == null || nbAttribs.getKpkPassphrase().isEmpty())
                mapErrors.put("kpkPassphrase", new LocalizableMessage("security.error.kms.PassPhraseInvalid"));
            else {
                if (!nbAttribs.getKpkPassphrase().matches("\\p{ASCII}*$")) {
                    mapErrors.put("kpkPassphrase", 
                            new LocalizableMessage("security.kms.error.Attribute.Invalid.Format", 
                                    new String[] {"kpkPassphrase"}));
                }
            }
        }

        return mapErrors;
    }
    
    // Passphrases are replaced by a fixed marker, so their values are not included in the returned
    // text.
    @Override
    public String toString() {
        return new StringBuilder().append("nbkmsAttributes [useRandomPassphrase=").append(useRandomPassphrase)
                .append(", hmkPassphrase=[NOT PRINTING]")
                .append(", hmkId=").append(hmkId)
                .append(", kpkPassphrase=[NOT PRINTING]")
                .append(", kpkId=").append(kpkId).append("]").toString();
    }
    
}
