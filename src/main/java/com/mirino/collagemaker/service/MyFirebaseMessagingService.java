/*
 * Firebase messaging service whose onMessageReceived body is empty, so incoming messages get no
 * handling here.
 */
package com.mirino.collagemaker.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    String tag = "MyFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
