/*
 * Shows one category of media (images, videos, voice, audio or documents), chosen by the "type"
 * extra, and lets the user select items and hide them. onCreate reads the matching list from the
 * application's shared group and binds it to an adapter. It also wires a select-all box and a
 * per-item callback that keep the remove button's count and size label in step with the check
 * flags. Confirming the dialog stamps deleteTime and starts a background thread that renames each
 * checked file with a leading dot and records it. The thread then posts a message to
 * removeHandler, which drops checked entries from the shared list on the main thread and opens the
 * finish screen.
 */
package com.ixtavik.boost.cleaner.whatsappclean;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.controller.FinishActivity;
import com.ixtavik.boost.cleaner.whatsappclean.adapter.AudioAdapter;
import com.ixtavik.boost.cleaner.whatsappclean.adapter.DocumentAdapter;
import com.ixtavik.boost.cleaner.whatsappclean.adapter.ImagesAdapter;
import com.ixtavik.boost.cleaner.whatsappclean.adapter.VideoAdapter;
import com.ixtavik.boost.cleaner.whatsappclean.adapter.VoiceAdapter;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Audio;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Document;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Images;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Video;
import com.ixtavik.boost.cleaner.whatsappclean.entity.Voice;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;
import com.ixtavik.boost.cleaner.whatsappclean.utils.WhatsUnCheck;

import java.io.File;
import java.util.List;

public class WhatsTypeActivity extends AppCompatActivity {
    /**
     * Message codes that removeHandler switches on; each removal method sends the code matching
     * its category, so a code and its category always travel together.
     */
    public static final int REMOVE_IMAGE = 10;
    public static final int REMOVE_VIDEO = 11;
    public static final int REMOVE_AUDIO = 12;
    public static final int REMOVE_VOICE = 13;
    public static final int REMOVE_DOCUMENT = 14;
    public static final int REMOVE_JUNK = 15;
    /**
     * Category from the "type" extra: 1 images, 2 videos, 3 voice, 4 audio, 5 documents. Any other
     * value, including the default 0, binds no list and makes a confirm do nothing.
     */
    private int type;
    private Button mBtnWhatsRemove;
    private RecyclerView mRlvWhatsTypeShow;
    private CheckBox mCbBox;
    /**
     * Removal stamp set on the main thread just before a removal thread starts; Thread.start makes
     * the value visible to that thread, which prefixes each saved record with it.
     */
    private long deleteTime;
    /**
     * Built once in onCreate and reused for every remove press; its cancel and confirm texts route
     * to viewListenr.
     */
    private AlertDialog dialog;
    TextView cancelText;
    TextView confirmText;

    /**
     * Only the adapter for the current type is created, and the others stay null; removeHandler
     * touches only the one matching its message code.
     */
    ImagesAdapter imagesAdapter;
    VideoAdapter videoAdapter;
    VoiceAdapter voiceAdapter;
    AudioAdapter audioAdapter;
    DocumentAdapter documentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_type);
        // A missing extra yields 0, which no case below matches.
        type = getIntent().getIntExtra("type", 0);
        // The dialog is built before init; its listeners use viewListenr, a field initialised
        // before onCreate runs, so it is already non-null here.
        dialog = getDialog(WhatsTypeActivity.this);
        initToobar();
        init();
        // Each case reads its list from the application's shared group. A NullPointerException
        // along the way, such as from a null group or list, is caught and leaves an empty screen
        // with the disabled button set by init.
        switch (type) {
            case 1:
                try {
                    List<Images> images = PhotoClearApplication.getApplication().groupEnity.getImages();
                    initImages(images);
                } catch (NullPointerException e) {
                    // no data for this type
                }
                break;
            case 2:
                try {
                    List<Video> videos = PhotoClearApplication.getApplication().groupEnity.getVideos();
                    initVideo(videos);
                } catch (NullPointerException e) {
                    // no data for this type
                }
                break;
            case 3:
                try {
                    List<Voice> voices = PhotoClearApplication.getApplication().groupEnity.getVoices();
                    initVoice(voices);
                } catch (NullPointerException e) {
                    // no data for this type
                }
                break;
            case 4:
                try {
                    List<Audio> audios = PhotoClearApplication.getApplication().groupEnity.getAudios();
                    initAudio(audios);
                } catch (NullPointerException e) {
                    // no data for this type
                }
                break;
            case 5:
                try {
                    List<Document> documents = PhotoClearApplication.getApplication().groupEnity.getDocuments();
                    initDocument(documents);
                } catch (NullPointerException e) {
                    // no data for this type
                }
                break;
        }
    }

    private void initToobar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // After setSupportActionBar the action bar is backed by this toolbar, so
        // getSupportActionBar returns non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        // View.setElevation exists only from API 21, so older devices get only the action-bar call
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the toolbar arrow through onBackPressed so it gets the same unCheck step
                // as the back key.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Hands the shared group, whose check flags this screen changes, to WhatsUnCheck.unCheck
        // before the activity closes.
        WhatsUnCheck.unCheck(PhotoClearApplication.getApplication().groupEnity);
        super.onBackPressed();
    }

    private void init() {
        mRlvWhatsTypeShow = (RecyclerView) findViewById(R.id.rlv_whats_type_show);
        mBtnWhatsRemove = (Button) findViewById(R.id.bt_whats_type_remove);
        mCbBox = (CheckBox) findViewById(R.id.cb_check_whats_all);
        // Only the remove button is wired here; the select-all box gets its listener later from
        // the init method for the current type.
        mBtnWhatsRemove.setOnClickListener(viewListenr);
        // Starts disabled with the default label, since nothing has been checked yet.
        setRemoveButton();
    }

    /**
     * One listener serves the remove button and the dialog's two texts, told apart by view id. The
     * remove button only opens the dialog; the removal work waits for confirm.
     */
    private View.OnClickListener viewListenr = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_whats_type_remove:
                    dialog.show();
                    break;
                case R.id.tv_cancel_whats:

                    dialog.dismiss();
                    break;
                case R.id.tv_confirm_whats:
                    dialog.dismiss();
                    switch (type) {
                        case 1:
                            // The stamp is taken before the thread starts, so every record from
                            // one removal shares it. setRemoveButton then disables the button and
                            // restores its default label.
                            deleteTime = System.currentTimeMillis();
                            setRemoveButton();
                            RemoveImages();
                            break;
                        case 2:
                            deleteTime = System.currentTimeMillis();
                            setRemoveButton();
                            RemoveVideo();
                            break;
                        case 3:
                            deleteTime = System.currentTimeMillis();
                            setRemoveButton();
                            RemoveVoice();
                            break;
                        case 4:
                            deleteTime = System.currentTimeMillis();
                            setRemoveButton();
                            RemoveAudio();
                            break;
                        case 5:
                            deleteTime = System.currentTimeMillis();
                            setRemoveButton();
                            RemoveDocument();
                            break;
                    }
                    break;
            }
        }
    };

    private AlertDialog getDialog(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // Inflated with a null parent because the dialog supplies its own container once setView
        // is called.
        View view = LayoutInflater.from(context).inflate(R.layout.whats_dialog_photo, null);
        cancelText = (TextView) view.findViewById(R.id.tv_cancel_whats);
        confirmText = (TextView) view.findViewById(R.id.tv_confirm_whats);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_include_native_dialog_180);
        // The frame in this dialog layout is hidden, so only the message and the two text actions
        // show.
        frameLayout.setVisibility(View.GONE);
        cancelText.setOnClickListener(viewListenr);
        confirmText.setOnClickListener(viewListenr);
        AlertDialog alert = dialog.create();
        // Zero spacing makes the custom view fill the dialog without extra padding around it.
        alert.setView(view, 0, 0, 0, 0);
        return alert;
    }


    private void initImages(final List<Images> list) {
        // A null list makes list.isEmpty() throw NullPointerException, which reaches the catch in
        // onCreate. Any non-null list, empty or not, is bound.
        if (list != null || list.isEmpty() || list.size() > 0) {
            // Images show in a three-column grid. setHasFixedSize tells the RecyclerView that item
            // changes do not alter its own size.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(WhatsTypeActivity.this, 3);
            gridLayoutManager.setAutoMeasureEnabled(true);
            gridLayoutManager.setSmoothScrollbarEnabled(true);
            mRlvWhatsTypeShow.setHasFixedSize(true);
            mRlvWhatsTypeShow.setNestedScrollingEnabled(false);
            mRlvWhatsTypeShow.setLayoutManager(gridLayoutManager);
            imagesAdapter = new ImagesAdapter(WhatsTypeActivity.this, list, this);
            mRlvWhatsTypeShow.setAdapter(imagesAdapter);
            // Select-all sets every item's flag, redraws, then totals. For example, three images
            // of 100, 200 and 300 bytes give files 3 and size 600. Unchecking clears all flags and
            // resets the button.
            mCbBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int imageCount = 0, files = 0;
                    long imageSize = 0, size = 0;
                    // The box's state after the click decides the branch, so a click that checks
                    // it selects all and one that unchecks it clears all.
                    if (((CheckBox) view).isChecked()) {
                        for (int i = 0; i < list.size(); i++) {
                            Images images = list.get(i);
                            images.setCheck(true);
                        }
                        // The redraw follows the flag changes so each row's checkbox matches its
                        // item.
                        imagesAdapter.notifyDataSetChanged();
                        for (int i = 0; i < list.size(); i++) {
                            Images image = list.get(i);
                            if (image.isCheck()) {
                                imageSize = imageSize + image.getSize();
                                imageCount = imageCount + 1;
                            }
                        }
                        files = imageCount;
                        size = imageSize;
                        setRemoveButtons(files, size);

                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            Images images = list.get(i);
                            images.setCheck(false);
                        }
                        imagesAdapter.notifyDataSetChanged();
                        // Clearing every flag means zero files, so no recount is needed before
                        // resetting the button.
                        setRemoveButtons(0, 0);
                    }
                }
            });
            // Callback handed to the adapter. It recounts the whole list each time rather than
            // adjusting a running total, so the totals do not depend on the order in which rows
            // were toggled.
            imagesAdapter.setListener(new MyListener() {

                @Override
                public void setList() {
                    int imageCount = 0, files = 0;
                    long size = 0, imageSize = 0;
                    for (int i = 0; i < list.size(); i++) {
                        Images images = list.get(i);
                        if (images.isCheck()) {
                            imageSize = imageSize + images.getSize();
                            imageCount = imageCount + 1;
                        }
                        files = imageCount;
                        size = imageSize;
                    }
                    // The select-all box is checked only when every item is checked. An empty list
                    // gives 0 == 0, so it shows as checked.
                    if (imageCount == list.size()) {
                        mCbBox.setChecked(true);
                    } else {
                        mCbBox.setChecked(false);
                    }
                    String string = "";
                    // Same rule as setRemoveButtons: zero files disables the button with the
                    // default label. Otherwise the label takes the count and a size formatted by
                    // Formatter.formatFileSize.
                    if (files == 0) {
                        mBtnWhatsRemove.setEnabled(false);
                        mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
                        string = getResources().getString(R.string.whats_remove_default);
                    } else {
                        mBtnWhatsRemove.setEnabled(true);
                        mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        string = String.format(
                                getResources().getString(
                                        R.string.whats_remove_nodefault), String.valueOf(files),
                                android.text.format.Formatter.formatFileSize(
                                        WhatsTypeActivity.this, size));
                    }
                    mBtnWhatsRemove.setText(string);
                }
            });

        }

    }

    /**
     * Videos use the same three-column grid, select-all handler and recount callback as images,
     * over the Video check flags.
     */
    private void initVideo(final List<Video> list) {
        if (list != null || list.isEmpty() || list.size() > 0) {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(WhatsTypeActivity.this, 3);
            gridLayoutManager.setAutoMeasureEnabled(true);
            gridLayoutManager.setSmoothScrollbarEnabled(true);
            mRlvWhatsTypeShow.setHasFixedSize(true);
            mRlvWhatsTypeShow.setNestedScrollingEnabled(false);
            mRlvWhatsTypeShow.setLayoutManager(gridLayoutManager);
            videoAdapter = new VideoAdapter(list, WhatsTypeActivity.this, this);
            mRlvWhatsTypeShow.setAdapter(videoAdapter);
            mCbBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int count = 0, files = 0;
                    long videoSize = 0, size = 0;
                    if (((CheckBox) view).isChecked()) {
                        for (int i = 0; i < list.size(); i++) {
                            Video video = list.get(i);
                            video.setCheck(true);
                        }
                        videoAdapter.notifyDataSetChanged();
                        for (int i = 0; i < list.size(); i++) {
                            Video video = list.get(i);
                            if (video.isCheck()) {
                                videoSize = videoSize + video.getSize();
                                count = count + 1;
                            }
                            // Copying inside the loop leaves files and size equal to the totals
                            // after the last item; an empty list leaves both at 0.
                            files = count;
                            size = videoSize;
                        }
                        setRemoveButtons(files, size);
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            Video video = list.get(i);
                            video.setCheck(false);
                        }
                        videoAdapter.notifyDataSetChanged();
                        setRemoveButtons(0, 0);
                    }
                }
            });
            // Same recount-and-sync callback as for images; the adapter gets it after
            // construction, so it is in place before any row can be toggled by the user.
            videoAdapter.setListener(new MyListener() {

                @Override
                public void setList() {
                    int count = 0, files = 0;
                    long size = 0, videoSize = 0;
                    for (int i = 0; i < list.size(); i++) {
                        Video video = list.get(i);
                        if (video.isCheck()) {
                            videoSize = videoSize + video.getSize();
                            count = count + 1;
                        }
                        files = count;
                        size = videoSize;
                    }
                    if (count == list.size()) {
                        mCbBox.setChecked(true);

                    } else {
                        mCbBox.setChecked(false);
                    }
                    String string = "";
                    if (files == 0) {
                        mBtnWhatsRemove.setEnabled(false);
                        mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
                        string = getResources().getString(R.string.whats_remove_default);
                    } else {
                        mBtnWhatsRemove.setEnabled(true);
                        mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        string = String.format(
                                getResources().getString(
                                        R.string.whats_remove_nodefault), String.valueOf(files),
                                Formatter.formatFileSize(WhatsTypeActivity.this, size));
                    }
                    mBtnWhatsRemove.setText(string);
                }
            });
        }
    }

    /**
     * Voice items use a single-column LinearLayoutManager instead of the grid. The select-all and
     * callback logic matches the other types.
     */
    private void initVoice(final List<Voice> list) {
        if (list != null || list.isEmpty() || list.size() > 0) {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WhatsTypeActivity.this);
            mRlvWhatsTypeShow.setHasFixedSize(true);
            mRlvWhatsTypeShow.setNestedScrollingEnabled(false);
            mRlvWhatsTypeShow.setLayoutManager(linearLayoutManager);
            voiceAdapter = new VoiceAdapter(list, WhatsTypeActivity.this);
            mRlvWhatsTypeShow.setAdapter(voiceAdapter);
            // Same select-all flow as images: set every flag, call notifyDataSetChanged, then
            // total the now fully checked list.
            mCbBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int count = 0, files = 0;
                    long voiceSize = 0, size = 0;
                    if (((CheckBox) view).isChecked()) {
                        for (int i = 0; i < list.size(); i++) {
                            Voice voice = list.get(i);
                            voice.setCheck(true);
                        }
                        voiceAdapter.notifyDataSetChanged();
                        for (int i = 0; i < list.size(); i++) {
                            Voice voice = list.get(i);
                            if (voice.isCheck()) {
                                voiceSize = voiceSize + voice.getSize();
                                count = count + 1;
                            }
                            files = count;
                            size = voiceSize;
                        }
                        setRemoveButtons(files, size);
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            Voice voice = list.get(i);
                            voice.setCheck(false);
                        }
                        voiceAdapter.notifyDataSetChanged();
                        setRemoveButtons(0, 0);
                    }
                }
            });
            // Recounts all voice items; e.g. two of five checked with sizes 10 and 20 gives files
            // 2, size 30, and an unchecked select-all box.
            voiceAdapter.setListener(new MyListener() {

                @Override
                public void setList() {
                    int count = 0, files = 0;
                    long size = 0, voiceSize = 0;

                    for (int i = 0; i < list.size(); i++) {
                        Voice voice = list.get(i);
                        if (voice.isCheck()) {
                            voiceSize = voiceSize + voice.getSize();
                            count = count + 1;
                        }
                        files = count;
                        size = voiceSize;
                    }
                    if (count == list.size()) {
                        mCbBox.setChecked(true);
                    } else {
                        mCbBox.setChecked(false);
                    }
                    String string = "";
                    if (files == 0) {
                        mBtnWhatsRemove.setEnabled(false);
                        mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
                        string = getResources().getString(R.string.whats_remove_default);
                    } else {
                        mBtnWhatsRemove.setEnabled(true);
                        mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        string = String.format(
                                getResources().getString(
                                        R.string.whats_remove_nodefault), String.valueOf(files),
                                Formatter.formatFileSize(WhatsTypeActivity.this, size));
                    }
                    mBtnWhatsRemove.setText(string);
                }
            });
        }
    }

    /**
     * Audio uses the same list layout and the same select-all and callback pair as voice.
     */
    private void initAudio(final List<Audio> list) {
        if (list != null || list.isEmpty() || list.size() > 0) {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WhatsTypeActivity.this);
            mRlvWhatsTypeShow.setHasFixedSize(true);
            mRlvWhatsTypeShow.setNestedScrollingEnabled(false);
            mRlvWhatsTypeShow.setLayoutManager(linearLayoutManager);
            audioAdapter = new AudioAdapter(list, WhatsTypeActivity.this);
            mRlvWhatsTypeShow.setAdapter(audioAdapter);
            mCbBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int count = 0, files = 0;
                    long audioSize = 0, size = 0;
                    if (((CheckBox) view).isChecked()) {
                        for (int i = 0; i < list.size(); i++) {
                            Audio audio = list.get(i);
                            audio.setCheck(true);
                        }
                        audioAdapter.notifyDataSetChanged();
                        for (int i = 0; i < list.size(); i++) {
                            Audio audio = list.get(i);
                            if (audio.isCheck()) {
                                audioSize = audioSize + audio.getSize();
                                count = count + 1;
                            }
                            files = count;
                            size = audioSize;
                        }
                        setRemoveButtons(files, size);
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            Audio audio = list.get(i);
                            audio.setCheck(false);
                        }
                        audioAdapter.notifyDataSetChanged();
                        setRemoveButtons(0, 0);
                    }
                }
            });
            audioAdapter.setListener(new MyListener() {

                @Override
                public void setList() {
                    int count = 0, files = 0;
                    long audioSize = 0, size = 0;
                    for (int i = 0; i < list.size(); i++) {
                        Audio audio = list.get(i);
                        if (audio.isCheck()) {
                            audioSize = audioSize + audio.getSize();
                            count = count + 1;
                        }
                        files = count;
                        size = audioSize;
                    }
                    if (count == list.size()) {
                        mCbBox.setChecked(true);
                    } else {
                        mCbBox.setChecked(false);
                    }
                    String string = "";
                    if (files == 0) {
                        mBtnWhatsRemove.setEnabled(false);
                        mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
                        string = getResources().getString(R.string.whats_remove_default);
                    } else {
                        mBtnWhatsRemove.setEnabled(true);
                        mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        string = String.format(
                                getResources().getString(
                                        R.string.whats_remove_nodefault), String.valueOf(files),
                                Formatter.formatFileSize(WhatsTypeActivity.this, size));
                    }
                    mBtnWhatsRemove.setText(string);
                }
            });
        }
    }

    /**
     * Documents read and write their flag through setIscheck and ischeck rather than setCheck and
     * isCheck, but follow the same flow.
     */
    private void initDocument(final List<Document> list) {
        if (list != null || list.isEmpty() || list.size() > 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mRlvWhatsTypeShow.setHasFixedSize(true);
            mRlvWhatsTypeShow.setNestedScrollingEnabled(false);
            mRlvWhatsTypeShow.setLayoutManager(linearLayoutManager);
            documentAdapter = new DocumentAdapter(list, this);
            mRlvWhatsTypeShow.setAdapter(documentAdapter);
            mCbBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int documentCount = 0, files = 0;
                    long documentSize = 0, size = 0;
                    if (((CheckBox) view).isChecked()) {
                        for (int i = 0; i < list.size(); i++) {
                            Document documents = list.get(i);
                            documents.setIscheck(true);
                        }
                        documentAdapter.notifyDataSetChanged();
                        for (int i = 0; i < list.size(); i++) {
                            Document document = list.get(i);
                            if (document.ischeck()) {
                                documentSize = documentSize + document.getSize();
                                documentCount = documentCount + 1;
                            }
                        }
                        files = documentCount;
                        size = documentSize;
                        setRemoveButtons(files, size);

                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            Document documents = list.get(i);
                            documents.setIscheck(false);
                        }
                        documentAdapter.notifyDataSetChanged();
                        setRemoveButtons(0, 0);
                    }
                }
            });
            documentAdapter.setListener(new MyListener() {

                @Override
                public void setList() {
                    int documentCount = 0, files = 0;
                    long size = 0, documentSize = 0;
                    for (int i = 0; i < list.size(); i++) {
                        Document documents = list.get(i);
                        if (documents.ischeck()) {
                            documentSize = documentSize + documents.getSize();
                            documentCount = documentCount + 1;
                        }
                        files = documentCount;
                        size = documentSize;
                    }
                    // For example, two of three documents checked gives documentCount 2, so the
                    // box is cleared while the button is enabled for 2 files.
                    if (documentCount == list.size()) {
                        mCbBox.setChecked(true);
                    } else {
                        mCbBox.setChecked(false);
                    }
                    String string = "";
                    if (files == 0) {
                        mBtnWhatsRemove.setEnabled(false);
                        mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
                        string = getResources().getString(R.string.whats_remove_default);
                    } else {
                        mBtnWhatsRemove.setEnabled(true);
                        mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        string = String.format(
                                getResources().getString(
                                        R.string.whats_remove_nodefault), String.valueOf(files),
                                android.text.format.Formatter.formatFileSize(
                                        WhatsTypeActivity.this, size));
                    }
                    mBtnWhatsRemove.setText(string);
                }
            });
        }

    }

    private void initJunk() {

    }

    /**
     * Resets the button to the disabled default; called at startup and again right after a
     * confirm.
     */
    private void setRemoveButton() {
        mBtnWhatsRemove.setEnabled(false);
        mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
        mBtnWhatsRemove.setText(getResources().getString(R.string.whats_remove_default));
    }

    private void RemoveImages() {
        // Runs off the main thread because renames and MediaStore queries can block; the result
        // goes to removeHandler as a preformatted size string.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Any exception inside ends the thread without sending a message, so removeHandler
                // never runs and the screen stays open.
                try {
                    long size = 0;
                    // The count is read once before the loop; the list is pruned only after the
                    // message arrives, in removeHandler.
                    int imageCount = PhotoClearApplication.getApplication().groupEnity.getImages().size();
                    List<Images> images = PhotoClearApplication.getApplication().groupEnity.getImages();
                    for (int i = 0; i < imageCount; i++) {
                        Images image = images.get(i);
                        if (image.isCheck()) {
                            // DeleteImage's return value is not used; the existence check below
                            // decides whether the size counts.
                            DeleteImage(image.getPath(), deleteTime);
                            // An image that could not be hidden is still at its path and frees
                            // nothing.
                            if (!new File(image.getPath()).exists()) {
                                size = size + image.getSize();
                            }
                        }
                    }
                    // Message.obtain takes a Message from the shared pool instead of allocating a
                    // new one.
                    Message message = Message.obtain();
                    message.what = REMOVE_IMAGE;
                    message.obj = Formatter.formatFileSize(WhatsTypeActivity.this, size);
                    // sendMessage queues the message on the looper removeHandler is bound to, so
                    // the list edits and UI calls that follow run on the main thread.
                    removeHandler.sendMessage(message);

                } catch (Exception e) {

                }
            }
        }).start();

    }

    /**
     * Same flow as the other removals: each checked video is renamed to a dot-prefixed name, and
     * its record is saved once the rename succeeds. The summed size goes to the handler as a
     * formatted string.
     */
    private void RemoveVideo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                long size = 0;
                int videoCount = PhotoClearApplication.getApplication().groupEnity.getVideos().size();
                List<Video> videos = PhotoClearApplication.getApplication().groupEnity.getVideos();
                for (int i = 0; i < videoCount; i++) {
                    Video video = videos.get(i);
                    if (video.isCheck()) {
                        File file = new File(video.getFile().getPath());
                        // For example, /dir/a.mp4 with name a.mp4 becomes /dir/.a.mp4.
                        String whatsVideoPath = file.getAbsolutePath().replace(
                                video.getFile().getName(), "." + video.getFile().getName());
                        // The record holds the hidden path, not the original one, joined to the
                        // stamp with '*'. Record and size are added only when renameTo succeeds.
                        if (file.renameTo(new File(whatsVideoPath))) {
                            PhotoClearApplication.getApplication().saveWhatsAll(deleteTime + "*" + whatsVideoPath);
                            size = size + video.getSize();
                        }
                    }
                }
                // A message is sent even when nothing was renamed, carrying a size of 0 bytes.
                Message message = Message.obtain();
                message.what = REMOVE_VIDEO;
                message.obj = Formatter.formatFileSize(WhatsTypeActivity.this, size);
                removeHandler.sendMessage(message);
            }
        }).start();
    }

    private void RemoveAudio() {
        // Same rename, record and size steps as RemoveVideo, applied to the audio list and
        // reported with REMOVE_AUDIO.
        new Thread(new Runnable() {

            @Override
            public void run() {
                long size = 0;
                int audioCount = PhotoClearApplication.getApplication().groupEnity.getAudios().size();
                List<Audio> audios = PhotoClearApplication.getApplication().groupEnity.getAudios();
                for (int i = 0; i < audioCount; i++) {
                    Audio audio = audios.get(i);
                    if (audio.isCheck()) {
                        File file = new File(audio.getFile().getPath());
                        String whatsAudioPath = file.getAbsolutePath().replace(
                                audio.getFile().getName(), "." + audio.getFile().getName());
                        // A failed rename adds neither a record nor size, so the reported total
                        // counts only files actually renamed.
                        if (file.renameTo(new File(whatsAudioPath))) {
                            PhotoClearApplication.getApplication().saveWhatsAll(deleteTime + "*" + whatsAudioPath);
                            size = size + audio.getSize();
                        }
                    }
                }
                Message message = Message.obtain();
                message.what = REMOVE_AUDIO;
                message.obj = Formatter.formatFileSize(WhatsTypeActivity.this, size);
                removeHandler.sendMessage(message);
            }
        }).start();
    }

    private void RemoveVoice() {
        // Same steps for the voice list, reported with REMOVE_VOICE.
        new Thread(new Runnable() {

            @Override
            public void run() {
                long size = 0;
                int voiceCount = PhotoClearApplication.getApplication().groupEnity.getVoices().size();
                List<Voice> voices = PhotoClearApplication.getApplication().groupEnity.getVoices();
                for (int i = 0; i < voiceCount; i++) {
                    Voice voice = voices.get(i);
                    if (voice.isCheck()) {
                        File file = new File(voice.getFile().getPath());
                        String whatsVoicePath = file.getAbsolutePath().replace(
                                voice.getFile().getName(), "." + voice.getFile().getName());
                        if (file.renameTo(new File(whatsVoicePath))) {
                            PhotoClearApplication.getApplication().saveWhatsAll(deleteTime + "*" + whatsVoicePath);
                            size = size + voice.getSize();
                        }
                    }
                }
                Message message = Message.obtain();
                message.what = REMOVE_VOICE;
                message.obj = Formatter.formatFileSize(WhatsTypeActivity.this, size);
                removeHandler.sendMessage(message);
            }
        }).start();
    }

    private void RemoveDocument() {
        // Same steps for the document list, checking ischeck, reported with REMOVE_DOCUMENT.
        new Thread(new Runnable() {

            @Override
            public void run() {
                long size = 0;
                int documentCount = PhotoClearApplication.getApplication().groupEnity.getDocuments().size();
                List<Document> documents = PhotoClearApplication.getApplication().groupEnity.getDocuments();
                for (int i = 0; i < documentCount; i++) {
                    Document document = documents.get(i);
                    if (document.ischeck()) {
                        File file = new File(document.getFile().getPath());
                        String whatsDocumentPath = file.getAbsolutePath().replace(
                                document.getFile().getName(), "." + document.getFile().getName());
                        if (file.renameTo(new File(whatsDocumentPath))) {
                            PhotoClearApplication.getApplication().saveWhatsAll(deleteTime + "*" + whatsDocumentPath);
                            size = size + document.getSize();
                        }
                    }
                }
                Message message = Message.obtain();
                message.what = REMOVE_DOCUMENT;
                message.obj = Formatter.formatFileSize(WhatsTypeActivity.this, size);
                removeHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to that thread's looper and handleMessage runs there.
     */
    Handler removeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REMOVE_IMAGE:
                    String imageSize = (String) msg.obj;
                    List<Images> images = PhotoClearApplication.getApplication().groupEnity.getImages();
                    // Walks backwards so removing an entry does not shift the entries not yet
                    // visited. Entries are dropped by their check flag alone, whether or not their
                    // rename succeeded.
                    for (int i = images.size() - 1; i >= 0; i--) {
                        Images a = images.get(i);
                        if (a.isCheck()) {
                            images.remove(a);
                        }
                    }
                    // Opens the finish screen and finishes this activity; the adapter redraw after
                    // it still runs within this call.
                    startFinishActivity(imageSize, "WHATS_IMAGE");
                    imagesAdapter.notifyDataSetChanged();
                    break;
                case REMOVE_VIDEO:
                    String videoSize = (String) msg.obj;
                    List<Video> videos = PhotoClearApplication.getApplication().groupEnity.getVideos();
                    for (int i = videos.size() - 1; i >= 0; i--) {
                        Video v = videos.get(i);
                        if (v.isCheck()) {
                            videos.remove(v);
                        }
                    }
                    startFinishActivity(videoSize, "WHATS_VIDEO");
                    videoAdapter.notifyDataSetChanged();
                    break;
                case REMOVE_AUDIO:
                    String audioSize = (String) msg.obj;
                    List<Audio> audios = PhotoClearApplication.getApplication().groupEnity.getAudios();
                    for (int i = audios.size() - 1; i >= 0; i--) {
                        Audio a = audios.get(i);
                        if (a.isCheck()) {
                            audios.remove(a);
                        }
                    }
                    startFinishActivity(audioSize, "WHATS_AUDIO");
                    audioAdapter.notifyDataSetChanged();
                    break;
                case REMOVE_VOICE:
                    String voiceSize = (String) msg.obj;
                    List<Voice> voices = PhotoClearApplication.getApplication().groupEnity.getVoices();
                    for (int i = voices.size() - 1; i >= 0; i--) {
                        Voice a = voices.get(i);
                        if (a.isCheck()) {
                            voices.remove(a);
                        }
                    }
                    startFinishActivity(voiceSize, "WHATS_VOICE");
                    voiceAdapter.notifyDataSetChanged();
                    break;
                case REMOVE_DOCUMENT:
                    String documentSize = (String) msg.obj;
                    List<Document> documents = PhotoClearApplication.getApplication().groupEnity.getDocuments();
                    for (int i = documents.size() - 1; i >= 0; i--) {
                        Document d = documents.get(i);
                        if (d.ischeck()) {
                            documents.remove(d);
                        }
                    }
                    startFinishActivity(documentSize, "WHATS_DOCUMENT");
                    documentAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Hides an image rather than deleting its bytes: the file is renamed with a leading dot and
     * the hidden path is recorded with its removal stamp. Then the MediaStore row for the original
     * path is deleted. Returns false when the rename fails, else true only when exactly one row was
     * deleted.
     */
    private boolean DeleteImage(String imagePath, long deleteTime) {
        boolean result = false;
        // hide the file by prefixing its name with a dot and record the hidden path
        File file = new File(imagePath);
        // For example, /dir/IMG.jpg becomes /dir/.IMG.jpg in the same directory.
        String whatsImagePath = file.getAbsolutePath().replace(file.getName(), "." + file.getName());
        // An image that cannot be renamed is neither recorded nor taken out of the media index.
        if (!file.renameTo(new File(whatsImagePath))) {
            return false;
        }
        PhotoClearApplication.getApplication().saveWhatsAll(deleteTime + "*" + whatsImagePath);
        // The query matches the original path, which is the value the media index still holds
        // after the rename.
        Cursor cur = MediaStore.Images.Media.query(
                getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{imagePath}, null);
        // If the query returns null, moveToFirst throws NullPointerException; that, or a delete the
        // resolver refuses, ends in the catch, which leaves result false and closes any cursor that
        // is still open. Both branches close the cursor.
        try {
            // When moveToFirst finds no row, no media entry holds the original path, so nothing is
            // deleted and false is returned.
            if (cur.moveToFirst()) {
                long id = cur.getLong(0);
                // The row's _ID is appended to the collection URI to address that single row for
                // deletion.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                result = (getContentResolver().delete(uri, null, null)) == 1;
            } else {
                result = false;
            }
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        } catch (RuntimeException e) {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        return result;
    }

    private boolean reName(String oldFileName, String newFileName) {
        // Builds the dot-prefixed path by replacing newFileName inside oldFileName's absolute
        // path. It saves that path without a stamp before renaming, and returns the renameTo
        // result.
        File oldFile = new File(oldFileName);
        String whatsAudioPath = oldFile.getAbsolutePath().replace(newFileName, "." + newFileName);
        PhotoClearApplication.getApplication().saveWhatsAll(whatsAudioPath);
        File newFile = new File(whatsAudioPath);
        return oldFile.renameTo(newFile);
    }

    private void startFinishActivity(String size, String whats) {
        // Passes the formatted size and the flag "whatsapp" to FinishActivity. finish() then
        // removes this screen from the back stack.
        Intent intent = new Intent(WhatsTypeActivity.this, FinishActivity.class);
        intent.putExtra("size", size);
        intent.putExtra("flag", "whatsapp");
        startActivity(intent);
        finish();
    }

    /**
     * Shared button update. For example, fileCount 3 and fileSize 600 put "3" and
     * Formatter.formatFileSize's text for 600 bytes into whats_remove_nodefault's two arguments.
     * fileCount 0 ignores the size and restores the disabled default.
     */
    private void setRemoveButtons(int fileCount, long fileSize) {
        String btnRemove = "";
        if (fileCount == 0) {
            mBtnWhatsRemove.setEnabled(false);
            mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
            btnRemove = getResources().getString(R.string.whats_remove_default);
        } else {
            mBtnWhatsRemove.setEnabled(true);
            mBtnWhatsRemove.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            btnRemove = String.format(
                    getResources().getString(R.string.whats_remove_nodefault), String.valueOf(fileCount),
                    Formatter.formatFileSize(WhatsTypeActivity.this, fileSize));
        }
        mBtnWhatsRemove.setText(btnRemove);
    }
}
