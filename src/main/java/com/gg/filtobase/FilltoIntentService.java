/*
 * An Android service that supports no binding: onBind returns null, so binding clients get no
 * interface.
 */
package com.gg.filtobase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class FilltoIntentService
        extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
