/*
 * Handles Firebase Cloud Messaging events by flagging each incoming message intent as a push
 * before default handling, and by passing every newly issued registration token to Adjust, then
 * logging it.
 */
package com.pelvenia.color.paint.filto.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.analytics2.AndroidUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void handleIntent(Intent intent) {
        // Mark the intent as originating from a push message
        intent.putExtra("open_push", true);
        super.handleIntent(intent);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The service itself serves as the Context argument that Adjust requires.
        Adjust.setPushToken(token, this);
        AndroidUtils.logMessage("fcm new token received");
    }
}
