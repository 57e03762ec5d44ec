// Stand-in for the Umeng push SDK's PushAgent, which no registry serves. There is no push server:
// - getRegistrationId() is this install's device token, made once (random) and kept in preferences.
// - onAppStart() reports app starts to the push server's statistics; with no server there is nothing to send.
// - deliverMessage(body) is how a message arrives: it starts the UmengMessageService subclass the
//   manifest declares, with the message JSON in the Intent's "body" extra (as the SDK hands it over).
package com.umeng.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /** Hands one pushed message (its JSON) to the app's message service; false if the manifest declares none. */
    public boolean deliverMessage(String body) {
        ComponentName service = findMessageService();
        if (service == null) {
            return false;
        }
        context.startService(new Intent().setComponent(service).putExtra("body", body));
        return true;
    }

    private ComponentName findMessageService() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo service : info.services) {
                try {
                    Class<?> cls = Class.forName(service.name, false, context.getClassLoader());
                    if (UmengMessageService.class.isAssignableFrom(cls)) {
                        return new ComponentName(service.packageName, service.name);
                    }
                } catch (ClassNotFoundException e) {
                    // not built in; look on
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }
}
