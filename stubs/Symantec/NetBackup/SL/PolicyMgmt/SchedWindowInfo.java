// Stand-in for the service layer's CORBA value type SchedWindowInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public abstract class SchedWindowInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public org.omg.TimeBase.IntervalT window;
}
