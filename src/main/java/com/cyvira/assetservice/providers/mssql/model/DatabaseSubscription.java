/*
 * Links one Database to one Subscription in DARS_SC_DatabaseSubscription and records the time and
 * job id of the last backup for that pair. The Database reaches its subscriptions through this
 * entity's database field, and this entity owns that join. Both sides are loaded eagerly. Equality
 * and hashing use the subscription and database pair, so within one set two rows count as
 * duplicates when their subscriptions are equal and their databases share a provider-generated id.
 */
package com.cyvira.assetservice.providers.mssql.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "DARS_SC_DatabaseSubscription", schema = "DARS_MAIN", catalog = "NBDB")
public class DatabaseSubscription implements Serializable, SubscribedEntity {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SCDatabaseSubscriptionKey")
    private BigInteger databaseSubscriptionKey;

    /**
     * Stored as epoch seconds through DateToLongConverter, so a null time is written as 0 and read
     * back as null.
     */
    @Column(name = "LastBackupTime")
    @Convert(converter = DateToLongConverter.class)
    private Date lastBackupTime;

    @Column(name = "LastBackupJobId")
    private long lastBackupJobId;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "SCSubscriptionKey")
    @EnableNBFilter(type = "CyviRa.Subscription")
    private Subscription subscription;

    /**
     * This join column is the owning side of Database.subscriptions, so setting it here is what
     * changes which database a row belongs to.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "SCDatabaseKey")
    private Database database;

    @Override
    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public Database getDatabase() {
        return database;
    }

    public void setDatabase(Database database) {
        this.database = database;
    }

    public Date getLastBackupTime() {
        return lastBackupTime;
    }

    public void setLastBackupTime(Date lastBackupTime) {
        this.lastBackupTime = lastBackupTime;
    }

    public long getLastBackupJobId() {
        return lastBackupJobId;
    }

    public void setLastBackupJobId(long lastBackupJobId) {
        this.lastBackupJobId = lastBackupJobId;
    }

    /**
     * Database.hashCode reads only providerGeneratedId and not the subscriptions, so hashing this
     * pair does not recurse back through the set.
     */
    @Override
    public int hashCode() {
        return Objects.hash(subscription, database);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DatabaseSubscription) {
            DatabaseSubscription databaseSubscription = (DatabaseSubscription) obj;

            return databaseSubscription.getSubscription().equals(subscription)
                    && databaseSubscription.getDatabase().equals(database);
        }
        return false;
    }
}
