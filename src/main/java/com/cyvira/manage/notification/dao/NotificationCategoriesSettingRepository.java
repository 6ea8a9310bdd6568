/*
 * Spring Data repository for category notification settings rows keyed by an int id; every method
 * runs in a transaction, and the service layer reads, filters, pages and saves through it.
 */
package com.cyvira.manage.notification.dao;

import com.cyvira.manage.notification.model.NotificationCategoriesSettings;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface NotificationCategoriesSettingRepository extends NBRepository<NotificationCategoriesSettings, Integer>{

}
