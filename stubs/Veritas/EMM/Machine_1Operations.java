// Stand-in for the backup server's CORBA interface type Veritas.EMM.Machine_1Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface Machine_1Operations {
    int CreateMachine(String signature, MachineExt_Record record);
    int UpdateMachine(String signature, MachineExt_Record record);
    int DeleteMachine(String signature, String machineName, int machineNbuType);
    int QueryMachine(String signature, String machineName, int machineNbuType, Machine_RecordHolder record);
    int ListMachines(String signature, String masterServer, int machineNbuType, int operatingSystem, Machine_Record_SeqHolder records);
    int QueryMachinesWithFilter(String signature, String machineName, int machineNbuType, int machineNbuType2, int machineState, int queryType, Machine_Record_SeqHolder records);
    int addMachineAlias(String signature, String machineName, int machineNbuType, String alias);
    int getMachineAliasList(String signature, String machineName, int machineNbuType, STRING_SEQHolder aliases);
}
