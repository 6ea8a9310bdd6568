// Stand-in for the backup server's CORBA interface type Veritas.EMM.MachineConfig_1Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface MachineConfig_1Operations {
    int CreateMachineConfig(String signature, String machineName, int machineNbuType, String configName, String configValue);
    int UpdateMachineConfig(String signature, String machineName, int machineNbuType, String configName, String configValue);
    int DeleteMachineConfig(String signature, String machineName, int machineNbuType, String configName);
    int QueryMachineConfig(String signature, String machineName, int machineNbuType, String configName, org.omg.CORBA.StringHolder configValue);
    int ListMachineConfig(String signature, String machineName, int machineNbuType, MachineConfig_Record_SeqHolder records);
}
