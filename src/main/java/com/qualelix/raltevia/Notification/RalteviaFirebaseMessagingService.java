/*
 * Receives Firebase push messages and passes each one that has data to MessageNotification for
 * display.
 */
package com.qualelix.raltevia.Notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class RalteviaFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Skips null messages and null data so sendNotification never reads an absent map.
        if (remoteMessage != null && remoteMessage.getData() != null) {
            sendNotification(remoteMessage);
        }
    }

    private void sendNotification(RemoteMessage msg) {
        // The service itself is the Context used for resources, broadcasts and the notification
        // manager.
        MessageNotification notification = new MessageNotification(this);
        notification.sendNotification(msg);
    }
}
