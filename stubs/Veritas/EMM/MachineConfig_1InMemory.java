// Stand-in for the media and device database server's MachineConfig interface: keeps the named
// settings it is given per machine in EmmDatabase and answers from them.
package Veritas.EMM;

import java.util.LinkedHashMap;
import java.util.Map;

final class MachineConfig_1InMemory extends Symantec.NetBackup.SL.InMemoryObject implements MachineConfig_1 {
    static String key(String machineName, int machineNbuType) {
        return machineName.trim().toLowerCase() + "|" + machineNbuType;
    }

    public int CreateMachineConfig(String signature, String machineName, int machineNbuType, String configName, String configValue) {
        synchronized (EmmDatabase.class) {
            Map<String, String> config = EmmDatabase.MACHINE_CONFIG.computeIfAbsent(key(machineName, machineNbuType), k -> new LinkedHashMap<>());
            if (config.containsKey(configName)) {
                return EmmDatabase.CONFIG_EXISTS;
            }
            config.put(configName, configValue);
            return EmmDatabase.OK;
        }
    }

    public int UpdateMachineConfig(String signature, String machineName, int machineNbuType, String configName, String configValue) {
        synchronized (EmmDatabase.class) {
            Map<String, String> config = EmmDatabase.MACHINE_CONFIG.get(key(machineName, machineNbuType));
            if (config == null || !config.containsKey(configName)) {
                return EmmDatabase.CONFIG_NOT_FOUND;
            }
            config.put(configName, configValue);
            return EmmDatabase.OK;
        }
    }

    public int DeleteMachineConfig(String signature, String machineName, int machineNbuType, String configName) {
        synchronized (EmmDatabase.class) {
            Map<String, String> config = EmmDatabase.MACHINE_CONFIG.get(key(machineName, machineNbuType));
            if (config == null || config.remove(configName) == null) {
                return EmmDatabase.CONFIG_NOT_FOUND;
            }
            return EmmDatabase.OK;
        }
    }

    public int QueryMachineConfig(String signature, String machineName, int machineNbuType, String configName,
            org.omg.CORBA.StringHolder configValue) {
        synchronized (EmmDatabase.class) {
            Map<String, String> config = EmmDatabase.MACHINE_CONFIG.get(key(machineName, machineNbuType));
            if (config == null || !config.containsKey(configName)) {
                return EmmDatabase.CONFIG_NOT_FOUND;
            }
            configValue.value = config.get(configName);
            return EmmDatabase.OK;
        }
    }

    public int ListMachineConfig(String signature, String machineName, int machineNbuType, MachineConfig_Record_SeqHolder records) {
        synchronized (EmmDatabase.class) {
            Map<String, String> config = EmmDatabase.MACHINE_CONFIG.get(key(machineName, machineNbuType));
            if (config == null || config.isEmpty()) {
                return EmmDatabase.CONFIG_NOT_FOUND;
            }
            MachineConfig_Record[] result = new MachineConfig_Record[config.size()];
            int i = 0;
            for (Map.Entry<String, String> e : config.entrySet()) {
                result[i++] = new MachineConfig_Record(e.getKey().toCharArray(), e.getValue().toCharArray());
            }
            records.value = result;
            return EmmDatabase.OK;
        }
    }
}
