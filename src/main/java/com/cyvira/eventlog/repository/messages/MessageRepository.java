/*
 * Spring Data repository for messages. It adds lookup and deletion by Integer id and a native SQL
 * query that returns a single locale's display text for a message key.
 */
package com.cyvira.eventlog.repository.messages;

import com.cyvira.eventlog.model.messages.MessagesEntity;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

/**
 * A repository to perform operations for the module {@link MessagesEntity}
 */
@Repository
@EnableTransactionManagement
@Transactional
public interface MessageRepository extends NBRepository<MessagesEntity, String>,
        JpaSpecificationExecutor<MessagesEntity> {


    /**
     * An overload taking Integer, separate from the inherited findById, whose key type is String
     * because of the repository's declared id type.
     */
    Optional<MessagesEntity> findById(Integer id);

    /**
     * Joins Messages to MessageProperties on fkMessageId and keeps the row whose key and locale
     * both match. It returns an empty Optional when none does, and the single-result query fails
     * if more than one row matches.
     */
    @Query(value = "SELECT n.displayMessage FROM NBWEBSVC.Messages m, NBWEBSVC.MessageProperties n " +
            "WHERE m.messageKey = :mk AND " +
            "m.id = n.fkMessageId AND " +
            "n.locale = :lk",
            nativeQuery = true)
    Optional<String> getMessageByLocaleAndKey(@Param("mk") String messageKey, @Param("lk") int localeKey);

    /**
     * Deletes by the Integer key rather than the String id type declared on the repository.
     */
    void deleteById(Integer id);

}
