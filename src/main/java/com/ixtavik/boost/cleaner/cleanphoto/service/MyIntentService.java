package com.ixtavik.boost.cleaner.cleanphoto.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ixtavik.boost.cleaner.cleanphoto.photoutils.PhotoRepository;
import com.ixtavik.boost.cleaner.cleanphoto.photoutils.SimilarPhoto;

/**
 * Fingerprints every photo on its worker thread ahead of time, so the similar-photo screen only
 * has to decode photos added since.
 */
public class MyIntentService extends IntentService {
    private static final String ACTION_FOO = "com.ixtavik.boost.cleaner.cleanphoto.service.action.FOO";

    public MyIntentService() {
        super("MyIntentService");
    }

    /**
     * Starts the fingerprint scan. The two texts the home screen passes carry nothing the scan
     * needs.
     */
    public static void startActionFoo(Context context, String param1, String param2) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_FOO);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_FOO.equals(intent.getAction())) {
            SimilarPhoto.fingerprints(this, PhotoRepository.getPhoto(this));
        }
    }
}
