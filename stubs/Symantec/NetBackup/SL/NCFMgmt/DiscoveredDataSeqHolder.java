// Stand-in for the service layer's CORBA holder DiscoveredDataSeqHolder: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

/**
 * Unlike a generated holder, this does not implement Streamable, so it has no _read, _write or
 * _type.
 */
public final class DiscoveredDataSeqHolder {
    public DiscoveredData[] value;

    public DiscoveredDataSeqHolder() {
    }

    public DiscoveredDataSeqHolder(DiscoveredData[] initial) {
        value = initial;
    }
}
