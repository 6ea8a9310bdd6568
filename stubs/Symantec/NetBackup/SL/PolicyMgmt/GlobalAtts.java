// Stand-in for the service layer's CORBA value type GlobalAtts: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.PolicyMgmt;

public abstract class GlobalAtts implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public int max_clients;
    public int max_storage_units;
    public int concurrent_jobs_per_client;
    public int max_standalone_drives_per_stu;
    public int max_drives_per_server;
    public int max_mpx_per_drive;
    public int limit_jobs_this_client;
    public int max_robots_per_server;
    public int max_simultaneous_copies;
    public int soft_exp;
    public boolean remote_media_server;
    public boolean verify_images;
    public boolean duplicate_images;
    public boolean import_images;
    public boolean sso_allowed;
    public boolean fi_allowed;
    public boolean exchange_allowed;
    public boolean sharepoint_allowed;
    public boolean lotus_allowed;
    public boolean vault_allowed;
    public boolean persistent_fi_allowed;
    public boolean nbar_allowed;
    public boolean bmr_allowed;
    public boolean device_qualification_allowed;
    public boolean per_client_snapshot_configuration_allowed;
    public boolean disk_staging_allowed;
    public boolean calendar_scheds_allowed;
    public boolean inline_cloning_allowed;
    public boolean block_incrementals_allowed;
    public boolean encryption_allowed;
    public boolean flashbackup_allowed;
    public boolean ndmp_allowed;
    public boolean split_mirror_allowed;
    public boolean sts_enabled_allowed;
    public boolean advanced_disk_allowed;
    public boolean pure_disk_allowed;
    public boolean abo_allowed;
    public boolean san_client_allowed;
    public boolean mom_allowed;
    public boolean ignore_client_direct_allowed;
    public WizardAtts wizAtts;
}
