/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** A user's identifier: tag type 1 carries the integer value, tag type 2 the string value. */
public class AtUserId {
    private final int tagType;
    private final int integerValue;
    private final String stringValue;

    public AtUserId(int tagType, String stringValue) {
        this.tagType = tagType;
        this.integerValue = -1;
        this.stringValue = stringValue;
    }

    public int getTagType() {
        return tagType;
    }

    public int getIntegerValue() {
        return integerValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
