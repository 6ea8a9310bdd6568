// Stand-in for the backup server's CORBA interface type Veritas.EMM.Machine_Connect_Request_Record (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class Machine_Connect_Request_Record implements org.omg.CORBA.portable.IDLEntity {
    public Machine_Detail_Record[] MachineDetailRecordSeq = new Machine_Detail_Record[0];
    public Input_Secure_CloudPoint_Payload_Record_1 vmConnectRequestInfo;
    public int MachineConnectType;

    /**
     * Generated IDL structs also have an all-fields constructor; this has none.
     */
    public Machine_Connect_Request_Record() {
    }
}
