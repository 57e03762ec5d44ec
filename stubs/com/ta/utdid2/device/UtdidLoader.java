// Stand-in for the utdid SDK's UtdidLoader, which no registry serves.
// load() gives this device's id: the one kept by UtdidProvider, or a new random 24-hex-digit id
// that is then kept.
package com.ta.utdid2.device;

import android.content.Context;

import java.security.SecureRandom;

public class UtdidLoader {

    public static synchronized UtdidRecord load(Context context) {
        UtdidProvider provider = UtdidProvider.get(context);
        String utdid = provider.readUtdid();
        if (utdid == null || utdid.isEmpty()) {
            byte[] bytes = new byte[12];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            utdid = sb.toString();
            provider.writeUtdid(utdid);
        }
        return new UtdidRecord(utdid);
    }
}
