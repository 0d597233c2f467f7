package com.ixtavik.boost.cleaner.whatsappclean;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TimeUntil;
import com.ixtavik.boost.cleaner.superUtils.ShardUtilsSuper;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Audio;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Document;
import com.ixtavik.boost.cleaner.whatsappclean.entity.GroupEnity;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Images;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Video;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Voice;

import java.io.File;

/**
 * Scans the WhatsApp media folders on external storage into a GroupEnity, shows the five
 * categories with their counts and sizes and opens WhatsTypeActivity for one of them.
 */
public class WhatsAppActivity extends AppCompatActivity {
    public static final int SCAN_OVER = 1;
    /**
     * The media folder of older WhatsApp versions and the one of newer versions, under the
     * external storage root.
     */
    private static final String[] MEDIA_ROOTS = {
            "WhatsApp/Media",
            "Android/media/com.whatsapp/WhatsApp/Media"
    };
    /**
     * Row, info text and folder per category, in WhatsTypeActivity's "type" order 1 to 5: images,
     * videos, voice notes, audio, documents.
     */
    private static final int[] ROW_IDS = {R.id.ll_whats_images, R.id.ll_whats_video,
            R.id.ll_whats_voice, R.id.ll_whats_audio, R.id.ll_whats_document};
    private static final int[] INFO_IDS = {R.id.tv_whats_images_info, R.id.tv_whats_video_info,
            R.id.tv_whats_voice_info, R.id.tv_whats_audio_info, R.id.tv_whats_document_info};
    private static final String[] FOLDERS = {"WhatsApp Images", "WhatsApp Video",
            "WhatsApp Voice Notes", "WhatsApp Audio", "WhatsApp Documents"};

    private ProgressBar mPbScan;
    private TextView mTvTotal;
    private boolean scanOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app);
        ShardUtilsSuper.setLastWhatsTime(this, TimeUntil.getNowTimeToInteger());
        initToolbar();
        mPbScan = (ProgressBar) findViewById(R.id.pb_whats_scan);
        mTvTotal = (TextView) findViewById(R.id.tv_whats_total);
        for (int i = 0; i < ROW_IDS.length; i++) {
            final int type = i + 1;
            View row = findViewById(ROW_IDS[i]);
            // Rows open only once the scan has set the shared GroupEnity.
            row.setEnabled(false);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WhatsAppActivity.this, WhatsTypeActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            });
        }
        scan();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from WhatsTypeActivity (or FinishActivity after it) the shared lists may have
        // shrunk, so the counts are shown again.
        if (scanOver) {
            showCounts();
        }
    }

    /**
     * Walks the media folders off the main thread and posts the result to scanHandler.
     */
    private void scan() {
        mPbScan.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                GroupEnity groupEnity = new GroupEnity();
                File storage = Environment.getExternalStorageDirectory();
                for (String root : MEDIA_ROOTS) {
                    for (int i = 0; i < FOLDERS.length; i++) {
                        scanFolder(new File(new File(storage, root), FOLDERS[i]), i + 1, groupEnity);
                    }
                }
                Message message = Message.obtain();
                message.what = SCAN_OVER;
                message.obj = groupEnity;
                scanHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Adds every visible file under the folder, subfolders included, to the list of its type.
     * Names starting with "." are skipped: they are hidden, among them the files the recycle bin
     * holds and .nomedia.
     */
    private void scanFolder(File dir, int type, GroupEnity groupEnity) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanFolder(file, type, groupEnity);
                continue;
            }
            switch (type) {
                case 1:
                    groupEnity.getImages().add(new Images(file));
                    break;
                case 2:
                    groupEnity.getVideos().add(new Video(file));
                    break;
                case 3:
                    groupEnity.getVoices().add(new Voice(file));
                    break;
                case 4:
                    groupEnity.getAudios().add(new Audio(file));
                    break;
                case 5:
                    groupEnity.getDocuments().add(new Document(file));
                    break;
            }
        }
    }

    /**
     * Created on the main thread, so the shared GroupEnity is set and the views are updated there.
     */
    Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SCAN_OVER) {
                PhotoClearApplication.getApplication().groupEnity = (GroupEnity) msg.obj;
                scanOver = true;
                mPbScan.setVisibility(View.GONE);
                for (int rowId : ROW_IDS) {
                    findViewById(rowId).setEnabled(true);
                }
                showCounts();
            }
        }
    };

    /**
     * Shows the count and size of each category and the total size.
     */
    private void showCounts() {
        GroupEnity groupEnity = PhotoClearApplication.getApplication().groupEnity;
        long[] sizes = new long[5];
        int[] counts = {groupEnity.getImages().size(), groupEnity.getVideos().size(),
                groupEnity.getVoices().size(), groupEnity.getAudios().size(),
                groupEnity.getDocuments().size()};
        for (Images images : groupEnity.getImages()) {
            sizes[0] += images.getSize();
        }
        for (Video video : groupEnity.getVideos()) {
            sizes[1] += video.getSize();
        }
        for (Voice voice : groupEnity.getVoices()) {
            sizes[2] += voice.getSize();
        }
        for (Audio audio : groupEnity.getAudios()) {
            sizes[3] += audio.getSize();
        }
        for (Document document : groupEnity.getDocuments()) {
            sizes[4] += document.getSize();
        }
        long total = 0;
        for (int i = 0; i < INFO_IDS.length; i++) {
            total += sizes[i];
            ((TextView) findViewById(INFO_IDS[i])).setText(String.format(getString(R.string.whats_type_info),
                    String.valueOf(counts[i]), Formatter.formatFileSize(this, sizes[i])));
        }
        mTvTotal.setText(String.format(getString(R.string.whats_total), Formatter.formatFileSize(this, total)));
    }
}
