// Stand-in for the Alibaba (Bailian) feedback SDK's FeedbackAPI, which no registry serves.
// openFeedbackActivity opens FeedbackActivity (this package), a plain feedback screen, as a new task
// from the application context (the callers hand it none, so it asks Android's ActivityThread for
// the running Application), then calls the success callable; if the screen can't be opened it calls
// the error callable. Sent feedback is kept in memory for the process (getSubmitted()); there is no feedback server.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class FeedbackAPI {

    /** One sent feedback: what was written and the contact given. */
    public static class Feedback {
        public final String content;
        public final String contact;

        Feedback(String content, String contact) {
            this.content = content;
            this.contact = contact;
        }
    }

    static boolean translucent;
    static int backIcon;
    static String defaultContact;
    private static final List<Feedback> submitted = new ArrayList<>();

    public static void setTranslucent(boolean translucent) {
        FeedbackAPI.translucent = translucent;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void setDefaultUserContactInfo(String contact) {
        defaultContact = contact;
    }

    public static void openFeedbackActivity(Callable<?> onSuccess, Callable<?> onError) {
        boolean opened = false;
        Context appContext = currentApplication();
        if (appContext != null) {
            try {
                appContext.startActivity(new Intent(appContext, FeedbackActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                opened = true;
            } catch (RuntimeException e) {
                Log.e("FeedbackAPI", "feedback screen not opened", e);
            }
        }
        call(opened ? onSuccess : onError);
    }

    /** Feedback sent so far, oldest first. */
    public static List<Feedback> getSubmitted() {
        synchronized (submitted) {
            return Collections.unmodifiableList(new ArrayList<>(submitted));
        }
    }

    static void submit(String content, String contact) {
        synchronized (submitted) {
            submitted.add(new Feedback(content, contact));
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void call(Callable<?> callable) {
        if (callable == null) {
            return;
        }
        try {
            callable.call();
        } catch (Exception e) {
            Log.e("FeedbackAPI", "callback failed", e);
        }
    }
}
