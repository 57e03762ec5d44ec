// Stand-in for the Umeng push SDK's UmengMessageService, which no registry serves.
// An Android Service: every start command is one pushed message, handed to onMessage(Context, Intent)
// on the main thread; the message JSON is the Intent's "body" extra. PushAgent.deliverMessage starts
// the subclass the manifest declares.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengMessageService extends Service {

    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
