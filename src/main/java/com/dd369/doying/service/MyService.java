package com.dd369.doying.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binding always throws UnsupportedOperationException; no other behaviour is defined here.
 */
public class MyService extends Service {
    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
