// Stand-in for the backup server's CORBA interface type Veritas.EMM.MachineConfig_Record (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class MachineConfig_Record implements org.omg.CORBA.portable.IDLEntity {
    public char[] ConfigName = new char[0];
    public char[] ConfigValue = new char[0];

    public MachineConfig_Record() {
    }

    public MachineConfig_Record(char[] ConfigName, char[] ConfigValue) {
        this.ConfigName = ConfigName;
        this.ConfigValue = ConfigValue;
    }
}
