/*
 * Pushes alerts to connected clients over server-sent events, keeping one SseReceiver per open
 * connection in a map keyed by a random id. addSseReceiver builds a receiver from the calling
 * request's principal and locale, optionally sends every current alert, then registers it.
 * sendAlert looks up one alert once per receiver in that receiver's locale and pushes it to each
 * registered emitter. When an emitter completes, its callback removes the receiver from the map.
 */
package com.cyvira.manage.alert.sse;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.dto.AlertRecordDto;
import com.cyvira.manage.alert.service.AlertService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@Service
public class AlertSseService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertSseService.class);

    /**
     * A concurrent map lets completion callbacks remove entries while sendAlert is iterating,
     * without a ConcurrentModificationException.
     */
    private final Map<String, SseReceiver> sseReceivers = new ConcurrentHashMap<>();
    private AuthorizationSubjectManager authorizationSubjectManager;
    private AlertService alertService;

    @Autowired
    AlertSseService(AuthorizationSubjectManager authorizationSubjectManager, AlertService alertService) {
        this.authorizationSubjectManager = authorizationSubjectManager;
        this.alertService = alertService;
    }

    public SseReceiver addSseReceiver(boolean sendInitialAlerts) {
        String receiverId = UUID.randomUUID().toString();
        SseReceiver sseReceiver = newSseReceiver(receiverId);
        
        // The initial batch goes out before the put below, so sendAlert cannot reach this receiver
        // until the batch has been attempted.
        if(sendInitialAlerts) {
            try {
                List<AlertRecordDto> alertRecordsDto = alertService.getAlerts(sseReceiver.getLocale());
                for(AlertRecordDto alertRecordDto : alertRecordsDto) {
                    sseReceiver.getSseEmitter().send(alertRecordDto);
                }
                LOGGER.debug("Successfully sent initial sse alerts for userId: "+sseReceiver.getUserId()+", receiverId: "+receiverId);
                
            } catch (Exception e) {
                // A send that fails partway through the batch skips the remaining alerts, and the
                // receiver is still registered afterwards.
                LOGGER.error("Exception sending initial sse alerts for userId: "+sseReceiver.getUserId()+", receiverId: "+receiverId, e);
            }
        }
        
        getSseReceivers().put(receiverId, sseReceiver);

        LOGGER.debug("Added new sse receiver - userId: "+sseReceiver.getUserId()+", receiverId: "+receiverId);

        return sseReceiver;
    }

    public void sendAlert(int alertId) {
        getSseReceivers().values().forEach(receiver -> {
            try {

                // The lookup repeats for each receiver because the text is localized to the
                // receiver's own locale; an empty result sends nothing to that receiver.
                Optional<AlertRecordDto> alert = alertService.getAlert(alertId, receiver.getLocale());
                
                if(alert.isPresent()) {
                    receiver.getSseEmitter().send(alert.get());
                    LOGGER.debug("Successfully sent sse alert (alertId: "+alertId+"), for userId: "+receiver.getUserId()+", receiverId: "+receiver.getReceiverId());
                }
                
            } catch (Exception e) {
                // A failure for one receiver is logged and does not stop delivery to the rest.
                LOGGER.error("Exception sending sse alert (alertId: "+alertId+") for userId: "+receiver.getUserId()+", receiverId: "+receiver.getReceiverId(), e);
            }
        });
    }

    SseReceiver newSseReceiver(String receiverId){

        // The timeout is 900000 ms, that is 15 minutes; the completion callback keys removal on
        // the same id used in the map.
        SseEmitter sseEmitter = new SseEmitter(900000L);
        sseEmitter.onCompletion(() -> removeSseReceiver(receiverId));

        SseReceiver sseReceiver = new SseReceiver();

        sseReceiver.setReceiverId(receiverId);
        sseReceiver.setSseEmitter(sseEmitter);
        // The principal and locale are read from the calling thread's context, so they reflect the
        // request that opened the stream; sendAlert later reuses the stored locale.
        sseReceiver.setUserId(authorizationSubjectManager.getPrincipal());
        sseReceiver.setLocale(LocaleContextHolder.getLocale());

        return sseReceiver;
    }

    Map<String, SseReceiver> getSseReceivers() {
        return sseReceivers;
    }

    private void removeSseReceiver(String receiverId){
        LOGGER.debug("Removing sse receiver for receiverId: "+receiverId);

        getSseReceivers().remove(receiverId);
    }
}
