// Stand-in for the media and device database server's Machine interface: keeps the machines it is
// given (with their aliases) in EmmDatabase and answers from them.
package Veritas.EMM;

import java.util.ArrayList;
import java.util.List;

final class Machine_1InMemory extends Symantec.NetBackup.SL.InMemoryObject implements Machine_1 {
    public int CreateMachine(String signature, MachineExt_Record record) {
        synchronized (EmmDatabase.class) {
            String name = EmmDatabase.text(record.MachineName);
            if (!record.b_MachineName || name.isEmpty()) {
                return EmmDatabase.INVALID_ARGUMENTS;
            }
            if (EmmDatabase.findMachine(name, record.MachineNbuType) != null) {
                return EmmDatabase.MACHINE_EXISTS;
            }
            EmmDatabase.MachineEntry entry = new EmmDatabase.MachineEntry();
            entry.record = new Machine_Record();
            entry.record.MachineKey = EmmDatabase.nextKey++;
            entry.record.MachineNbuType = record.MachineNbuType;
            apply(entry, record);
            EmmDatabase.MACHINES.add(entry);
            return EmmDatabase.OK;
        }
    }

    public int UpdateMachine(String signature, MachineExt_Record record) {
        synchronized (EmmDatabase.class) {
            EmmDatabase.MachineEntry entry = EmmDatabase.findMachine(EmmDatabase.text(record.MachineName), record.MachineNbuType);
            if (entry == null) {
                return EmmDatabase.HOST_NOT_FOUND;
            }
            apply(entry, record);
            return EmmDatabase.OK;
        }
    }

    private static void apply(EmmDatabase.MachineEntry entry, MachineExt_Record record) {
        Machine_Record target = entry.record;
        if (record.b_MachineName) {
            target.MachineName = record.MachineName.clone();
        }
        if (record.b_FQName) {
            target.FQName = record.FQName.clone();
        }
        if (record.b_MasterServerName) {
            entry.masterServer = EmmDatabase.text(record.MasterServerName);
        }
        if (record.b_ClusterName) {
            target.ClusterName = record.ClusterName.clone();
        }
        if (record.b_ActiveNodeName) {
            target.ActiveNodeName = record.ActiveNodeName.clone();
        }
        if (record.b_MachineDescription) {
            target.MachineDescription = record.MachineDescription.clone();
        }
        if (record.b_MachineFlags) {
            target.MachineFlags = record.MachineFlags;
        }
    }

    public int DeleteMachine(String signature, String machineName, int machineNbuType) {
        synchronized (EmmDatabase.class) {
            EmmDatabase.MachineEntry entry = EmmDatabase.findMachine(machineName, machineNbuType);
            if (entry == null) {
                return EmmDatabase.HOST_NOT_FOUND;
            }
            EmmDatabase.MACHINES.remove(entry);
            EmmDatabase.MACHINE_CONFIG.remove(MachineConfig_1InMemory.key(EmmDatabase.text(entry.record.MachineName), machineNbuType));
            return EmmDatabase.OK;
        }
    }

    public int QueryMachine(String signature, String machineName, int machineNbuType, Machine_RecordHolder record) {
        synchronized (EmmDatabase.class) {
            EmmDatabase.MachineEntry entry = EmmDatabase.findMachine(machineName, machineNbuType);
            if (entry == null) {
                return EmmDatabase.HOST_NOT_FOUND;
            }
            record.value = copy(entry.record);
            return EmmDatabase.OK;
        }
    }

    /** Machines of the master server given; a machine kept without one belongs to this (the only) master. */
    public int ListMachines(String signature, String masterServer, int machineNbuType, int operatingSystem, Machine_Record_SeqHolder records) {
        synchronized (EmmDatabase.class) {
            List<Machine_Record> found = new ArrayList<>();
            for (EmmDatabase.MachineEntry m : EmmDatabase.MACHINES) {
                if ((masterServer.isEmpty() || m.masterServer.isEmpty() || EmmDatabase.same(m.masterServer, masterServer))
                        && (machineNbuType <= 0 || m.record.MachineNbuType == machineNbuType)
                        && (operatingSystem <= 0 || m.record.OperatingSystem == operatingSystem)) {
                    found.add(copy(m.record));
                }
            }
            records.value = found.toArray(new Machine_Record[0]);
            return EmmDatabase.OK;
        }
    }

    /** Machines of the name (or master server), the types and the query mode given; a blank name or a type of 0 or less matches all. */
    public int QueryMachinesWithFilter(String signature, String machineName, int machineNbuType, int machineNbuType2,
            int machineState, int queryType, Machine_Record_SeqHolder records) {
        synchronized (EmmDatabase.class) {
            List<Machine_Record> found = new ArrayList<>();
            int kind = queryKind(queryType);
            for (EmmDatabase.MachineEntry m : EmmDatabase.MACHINES) {
                boolean nameMatches = machineName.isEmpty() || EmmDatabase.same(EmmDatabase.text(m.record.MachineName), machineName)
                        || EmmDatabase.same(m.masterServer, machineName);
                if (nameMatches && (machineNbuType <= 0 || m.record.MachineNbuType == machineNbuType)
                        && (machineNbuType2 <= 0 || m.record.MachineNbuType == machineNbuType2)
                        && (machineState < 0 || m.record.MachineState == machineState)
                        && (kind == 0 || m.record.MachineNbuType == kind)) {
                    found.add(copy(m.record));
                }
            }
            records.value = found.toArray(new Machine_Record[0]);
            return EmmDatabase.OK;
        }
    }

    /** The machine type a query mode selects (web socket end points, vCenter servers, snapshot management servers), else 0. */
    private static int queryKind(int queryType) {
        switch (queryType) {
        case 19:
            return 15;
        case 21:
            return 10;
        case 22:
            return 17;
        default:
            return 0;
        }
    }

    public int addMachineAlias(String signature, String machineName, int machineNbuType, String alias) {
        synchronized (EmmDatabase.class) {
            EmmDatabase.MachineEntry entry = EmmDatabase.findMachine(machineName, machineNbuType);
            if (entry == null) {
                return EmmDatabase.HOST_NOT_FOUND;
            }
            if (EmmDatabase.findMachine(alias, machineNbuType) != null) {
                return EmmDatabase.ALIAS_EXISTS;
            }
            entry.aliases.add(alias);
            return EmmDatabase.OK;
        }
    }

    public int getMachineAliasList(String signature, String machineName, int machineNbuType, STRING_SEQHolder aliases) {
        synchronized (EmmDatabase.class) {
            EmmDatabase.MachineEntry entry = EmmDatabase.findMachine(machineName, machineNbuType);
            if (entry == null) {
                return EmmDatabase.HOST_NOT_FOUND;
            }
            aliases.value = entry.aliases.toArray(new String[0]);
            return EmmDatabase.OK;
        }
    }

    static Machine_Record copy(Machine_Record r) {
        return new Machine_Record(r.MachineKey, r.ParentKey, r.MachineName.clone(), r.FQName.clone(), r.ClusterName.clone(),
                r.ActiveNodeName.clone(), r.MachineDescription.clone(), r.MachineNbuType, r.MachineFlags, r.MachineState,
                r.OperatingSystem, r.CyviRaVersion);
    }
}
