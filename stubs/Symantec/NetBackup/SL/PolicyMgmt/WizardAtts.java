// Stand-in for the service layer's CORBA value type WizardAtts: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public abstract class WizardAtts implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public boolean w_start;
    public boolean w_dcstart;
    public boolean w_device;
    public boolean w_media;
    public boolean w_troub;
    public boolean w_catalog;
    public boolean w_multidrv;
}
