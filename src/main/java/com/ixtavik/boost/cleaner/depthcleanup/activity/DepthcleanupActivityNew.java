/*
 * Shows how full the device storage is and five category cards for images, videos, audio,
 * documents and app caches, each filled by a background scan. onCreate finds the views, starts the
 * storage-usage thread and disables the scanning cards. onResume starts five threads, each
 * replacing one shared list field and then posting its own message code. The handler reads the
 * list that thread just stored, writes counts, summed sizes and up to five previews, and enables
 * the card again. The click listener reads the same lists to choose between opening a detail
 * screen and showing a "No files" toast.
 */
package com.ixtavik.boost.cleaner.depthcleanup.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.ReadSystemMemory;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;
import com.ixtavik.boost.cleaner.clean.entity.Appli;
import com.ixtavik.boost.cleaner.clean.sdutils.SDCardInfo;
import com.ixtavik.boost.cleaner.clean.sdutils.StorageUtil;
import com.ixtavik.boost.cleaner.clean.view.ProgressBarCircularIndeterminate;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.depthcleanup.adapter.DepthPhotoAdapter;
import com.ixtavik.boost.cleaner.depthcleanup.depthnewadapter.DepthNewAppAdapter;
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthAudio;
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthDocument;
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthVideo;
import com.ixtavik.boost.cleaner.depthcleanup.utils.GetThemeFileUtils;
import com.ixtavik.boost.cleaner.manager.activity.ManagerActivity;
import com.ixtavik.boost.cleaner.manager.appmanager.AppCacheUtils;
import com.ixtavik.boost.cleaner.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DepthcleanupActivityNew extends AppCompatActivity {
    /**
     * Message code for the storage summary; the handler switches on it next to the five private
     * scan codes below.
     */
    public static final int LOAD_CACHE = 1;
    private Toolbar mToolbar;
    ReadSystemMemory readSystemMemory;
    private RoundProgressBar spProgress;
    private TextView tvShow;
    private TextView tvSizeFormat;
    /**
     * Written by the LoadCache thread and read by the handler on LOAD_CACHE; formatFileSize treats
     * both as byte counts.
     */
    long nAvailaBlock;
    long TotalBlocks;
    /**
     * Used share of storage from 0 to 100, computed on the LOAD_CACHE thread before the message is
     * sent.
     */
    int percent;

    private ProgressBarCircularIndeterminate mPbi;
    private GridView mGridView;
    private TextView mTvDepthImgNum;
    private TextView tv_depth_new_img_size;
    private CardView mCdDepthImages;
    private ImageView mIvDepthImgArrow;

    /**
     * One code per scan thread, each matched by a case in handleMessage.
     */
    private final int LOAD_IMAGE = 101;
    private final int LOAD_VIDEO = 202;
    private final int LOAD_AUDIO = 303;
    private final int LOAD_APP = 404;
    private final int LOAD_DOC = 505;

    private CardView mCdDepthVideo;
    private TextView mTvDepthVideoNum;
    private TextView mTvDepthVideoSize;
    private CardView mCdDepthAudio;
    private TextView mTvDepthAudioSize;
    private CardView mCdDepthDoc;
    private TextView mTvDepthDocSize;
    private CardView mCdDepthApp;
    private GridView mTvDepthAppGrid;
    private TextView mTvDepthAppSize;
    private CardView mCdDepthJunk;
    private TextView mTvDepthClean;
    private ImageView mIvDepthVideoArrow;
    private ImageView mIvDepthAudioArrow;
    private ImageView mIvDepthDocArrow;
    private ImageView mIvDepthAppArrow;
    /**
     * Replaced by the loadApp thread with the scan result; the LOAD_APP case copies its first five
     * entries into FourApp for the preview grid.
     */
    public List<Appli> applis;
    private AppCacheUtils appUtils;
    /**
     * Full image list from the latest scan; SIXchildPhoto holds at most five of its entries as
     * grid previews.
     */
    public List<ChildPhoto> childPhotos;

    public List<ChildPhoto> SIXchildPhoto;
    public List<Appli> FourApp;

    /**
     * Each list is set to an empty list in its load method and later replaced by the thread's
     * result, so it is empty, not null, while a scan is still running.
     */
    public List<DepthVideo> depthVideos;
    public List<DepthDocument> depthDocuments;
    public List<DepthAudio> depthAudios;

    /**
     * Shared by all six cards; the view id picks the target screen.
     */
    private View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cd_depth_new_image:
                    // The image card stays disabled until the first LOAD_IMAGE. On later resumes
                    // the card stays enabled but childPhotos has been reset to empty, so a tap
                    // during the rescan shows the toast.
                    if (childPhotos != null && childPhotos.size() > 0) {
                        Intent intent = new Intent(DepthcleanupActivityNew.this, DepthImageActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(DepthcleanupActivityNew.this, "No files", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case R.id.cd_depth_new_video:
                    if (depthVideos != null && depthVideos.size() > 0) {
                        Intent intent = new Intent(DepthcleanupActivityNew.this, DepthVideoActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(DepthcleanupActivityNew.this, "No files", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case R.id.cd_depth_new_audio:
                    if (depthAudios != null && depthAudios.size() > 0) {
                        Intent intent = new Intent(DepthcleanupActivityNew.this, DepthAudioActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(DepthcleanupActivityNew.this, "No files", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                // Unlike the other cards, apps and junk open their screens without checking any
                // list; apps passes "flag" set to "app" to ManagerActivity.
                case R.id.cd_depth_new_apps:
                    Intent intent = new Intent(DepthcleanupActivityNew.this, ManagerActivity.class);
                    intent.putExtra("flag", "app");
                    startActivity(intent);
                    break;
                case R.id.cd_depth_new_document:
                    if (depthDocuments != null && depthDocuments.size() > 0) {
                        Intent intent1 = new Intent(DepthcleanupActivityNew.this, DepthDocActivity.class);
                        startActivity(intent1);
                    } else {
                        Toast.makeText(DepthcleanupActivityNew.this, "No files", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                // The junk card is never disabled in initContentUi, so it works before any scan
                // has reported.
                case R.id.cd_depth_new_junk:
                    Intent junkIntent = new Intent(DepthcleanupActivityNew.this, JunkActivityNew.class);
                    startActivity(junkIntent);
                    break;
            }
        }
    };


    /**
     * Created with the activity on the main thread, so every scan thread's message is handled
     * there and the views can be written directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes must stay distinct: LOAD_CACHE (1) for storage usage, and 101 to 505 for the
            // five scans.
            switch (msg.what) {
                case LOAD_CACHE:
                    spProgress.setProgress(percent);
                    tvShow.setText(percent + "%");
                    // The format string takes the available size first and the total second.
                    String Total = Formatter.formatFileSize(DepthcleanupActivityNew.this, TotalBlocks);
                    String aval = Formatter.formatFileSize(DepthcleanupActivityNew.this, nAvailaBlock);
                    String format = getResources().getString(R.string.advanced_show_cache);
                    tvSizeFormat.setText(String.format(format, aval, Total));
                    break;
                case LOAD_IMAGE:
                    mCdDepthImages.setEnabled(true);
                    // Clamps the preview count to five: 12 photos give 5 previews, 3 photos give
                    // 3.
                    int size = 5;
                    if (childPhotos.size() < 5) {
                        size = childPhotos.size();
                    }
                    // Fills a fresh SIXchildPhoto, so previews do not pile up when two scans report
                    // after one another.
                    SIXchildPhoto = new ArrayList<>();
                    for (int j = 0; j < size; j++) {
                        SIXchildPhoto.add(childPhotos.get(j));
                    }
                    // Prints each scanned path to standard output.
                    for (int j = 0; j < childPhotos.size(); j++) {
                        System.out.println("DepthcleanupActivityNew.handleMessage>>>Image" + childPhotos.get(j).getPath());
                    }

                    mGridView.setVisibility(View.VISIBLE);
                    // SIXchildPhoto is empty only when childPhotos is, in which case the count
                    // reads 0 and the size "0B".
                    if (SIXchildPhoto != null && SIXchildPhoto.size() > 0) {
                        mTvDepthImgNum.setText(String.format(getResources().getString(R.string.whats_image_show_num), String.valueOf(childPhotos.size())));
                        DepthPhotoAdapter adapter = new DepthPhotoAdapter(SIXchildPhoto, DepthcleanupActivityNew.this);
                        mGridView.setAdapter(adapter);
                        // Sums every photo, not just the previews: sizes of 1000, 2000 and 3000
                        // bytes give 6000, which formatFileSize turns into a short unit string.
                        long Imagesize = 0;
                        for (int i = 0; i < childPhotos.size(); i++) {
                            Imagesize = childPhotos.get(i).getSize() + Imagesize;
                        }
                        String Photo = Formatter.formatFileSize(DepthcleanupActivityNew.this, Imagesize);
                        tv_depth_new_img_size.setText(Photo);
                    } else {
                        mTvDepthImgNum.setText(String.format(getResources().getString(R.string.whats_image_show_num), String.valueOf(0)));
                        tv_depth_new_img_size.setText("0B");
                    }
                    break;
                case LOAD_VIDEO:
                    // Shows both the video count and the summed size; a null or empty list shows
                    // "0" and the formatted size of zero.
                    mCdDepthVideo.setEnabled(true);
                    if (depthVideos != null && depthVideos.size() > 0) {
                        long videosize = 0;
                        for (int i = 0; i < depthVideos.size(); i++) {
                            long long_size = depthVideos.get(i).getSize();
                            videosize += long_size;
                        }
                        mTvDepthVideoNum.setText(String.format(getString(R.string.new_advanced_video_msg), "" + depthVideos.size()));
                        String videoTotal = Formatter.formatFileSize(DepthcleanupActivityNew.this, videosize);
                        mTvDepthVideoSize.setText(videoTotal);
                    } else {
                        mTvDepthVideoNum.setText(String.format(getString(R.string.new_advanced_video_msg), "0"));
                        String videoTotal = Formatter.formatFileSize(DepthcleanupActivityNew.this, 0);
                        mTvDepthVideoSize.setText(videoTotal);
                    }
                    break;
                // Audio shows only the summed size, with no count text.
                case LOAD_AUDIO:
                    mCdDepthAudio.setEnabled(true);
                    if (depthAudios != null && depthAudios.size() > 0) {
                        long audioSize = 0;
                        for (int i = 0; i < depthAudios.size(); i++) {
                            long long_size = depthAudios.get(i).getSize();
                            audioSize += long_size;
                        }
                        String audioTotal = Formatter.formatFileSize(DepthcleanupActivityNew.this, audioSize);
                        mTvDepthAudioSize.setText(audioTotal);
                    } else {
                        String audioTotal = Formatter.formatFileSize(DepthcleanupActivityNew.this, 0);
                        mTvDepthAudioSize.setText(audioTotal);
                    }
                    break;
                case LOAD_APP:
                    mCdDepthApp.setEnabled(true);
                    // Same clamp as the images: at most five apps go to the preview grid, fewer if
                    // fewer were found.
                    int appSize = 5;
                    if (applis.size() < 5) {
                        appSize = applis.size();
                    }
                    FourApp = new ArrayList<>();
                    for (int j = 0; j < appSize; j++) {
                        FourApp.add(applis.get(j));
                    }
                    for (int j = 0; j < applis.size(); j++) {
                        System.out.println("DepthcleanupActivityNew.handleMessage>>>App" + applis.get(j).appName);
                    }
                    mTvDepthAppGrid.setVisibility(View.VISIBLE);
                    if (FourApp != null && FourApp.size() > 0) {
                        DepthNewAppAdapter appadapter = new DepthNewAppAdapter(DepthcleanupActivityNew.this, FourApp);
                        mTvDepthAppGrid.setAdapter(appadapter);
                        long appSizeTo = 0;
                        // Adds the Size field of every app found, not just the previewed ones.
                        for (int i = 0; i < applis.size(); i++) {
                            long size_app = applis.get(i).Size;
                            appSizeTo += size_app;
                        }
                        String apps = Formatter.formatFileSize(DepthcleanupActivityNew.this, appSizeTo);
                        mTvDepthAppSize.setText(apps);
                    } else {
                        String apps = Formatter.formatFileSize(DepthcleanupActivityNew.this, 0);
                        mTvDepthAppSize.setText(apps);
                    }
                    // The spinner is hidden only here, so it disappears when the app scan reports,
                    // even if other scans are still running.
                    mPbi.setVisibility(View.GONE);
                    break;

                case LOAD_DOC:
                    // Documents show only the summed size; a null or empty list shows the
                    // formatted size of zero.
                    mCdDepthDoc.setEnabled(true);
                    if (depthDocuments != null && depthDocuments.size() > 0) {
                        long docSize = 0;
                        for (int i = 0; i < depthDocuments.size(); i++) {
                            long long_size = depthDocuments.get(i).getSize();
                            docSize += long_size;
                        }
                        String docTotal = Formatter.formatFileSize(DepthcleanupActivityNew.this, docSize);
                        mTvDepthDocSize.setText(docTotal);
                    } else {
                        String docTotal = Formatter.formatFileSize(DepthcleanupActivityNew.this, 0);
                        mTvDepthDocSize.setText(docTotal);
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHeader and initContentUi, because both look up views
        // in it.
        setContentView(R.layout.activity_depthcleanup_new);
        initHeader();
        initContentUi();
        // The interstitial is initialised here once per creation; onPause asks the same helper to
        // show it.
        AdLoadingHelper.getInstance().initInterstitialAd(this, "YOUR_PLACEMENT_ID");
    }

    private void initHeader() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_depth_new_deac);
        mToolbar.setTitle(R.string.advanced_title);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        // View.setElevation exists only from API 21 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(0);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // These header views must be found before LoadCache starts its thread, because LOAD_CACHE
        // writes to them and may arrive at any time after start.
        spProgress = (RoundProgressBar) findViewById(R.id.sp_progress_depth_new);
        spProgress.setMax(100);
        tvShow = (TextView) findViewById(R.id.tv_show_depth_new);
        tvSizeFormat = (TextView) findViewById(R.id.tv_size_format_depth_new);
        LoadCache();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when a card opens a detail screen.
        AdLoadingHelper.getInstance().showInterstitialAd();
    }

    /**
     * Started once per onCreate from initHeader, unlike the five scans, which rerun on every
     * resume.
     */
    private void LoadCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //得到sd卡可用空间和总空间
                SDCardInfo sdcard = StorageUtil.getSDCardInfo();
                //得到手机可用空间
                SDCardInfo system = StorageUtil.getSystemSpaceInfo(PhotoClearApplication.getApplication());
                if (sdcard != null) {
                    //计算sd卡和机身的总空间和可用空间
                    nAvailaBlock = sdcard.free + system.free;
                    TotalBlocks = sdcard.total + system.total;
                } else {
                    //计算机身的总空间和可用空间
                    nAvailaBlock = system.free;
                    TotalBlocks = system.total;
                }
                // Continuing the example, (48 - 14) / 48 * 100 is 70.8, and the int cast truncates
                // it to 70.
                percent = (int) ((double) (TotalBlocks - nAvailaBlock) / (double) TotalBlocks * 100);
                handler.sendEmptyMessage(LOAD_CACHE);
            }
        }).start();
    }

    /**
     * Finds every card view and its labels, attaches the shared click listener, and disables the
     * five scanning cards.
     */
    private void initContentUi() {
        mPbi = (ProgressBarCircularIndeterminate) findViewById(R.id.ipb_depth_new);
        mPbi.setVisibility(View.VISIBLE);
        mCdDepthImages = (CardView) findViewById(R.id.cd_depth_new_image);
        tv_depth_new_img_size = (TextView) findViewById(R.id.tv_depth_new_image_size);
        mTvDepthImgNum = (TextView) findViewById(R.id.tv_depth_new_image_num);
        mGridView = (GridView) findViewById(R.id.mgv_depth_new_show_photo);
        mIvDepthImgArrow = (ImageView) findViewById(R.id.iv_depth_new_img_arrow);

        mCdDepthVideo = (CardView) findViewById(R.id.cd_depth_new_video);
        mTvDepthVideoNum = (TextView) findViewById(R.id.tv_depth_new_video_num);
        mTvDepthVideoSize = (TextView) findViewById(R.id.tv_depth_new_video_size);
        mIvDepthVideoArrow = (ImageView) findViewById(R.id.iv_depth_new_video_arrow);

        mCdDepthAudio = (CardView) findViewById(R.id.cd_depth_new_audio);
        mTvDepthAudioSize = (TextView) findViewById(R.id.tv_depth_new_audio_size);
        mIvDepthAudioArrow = (ImageView) findViewById(R.id.iv_depth_new_audio_arrow);

        mCdDepthDoc = (CardView) findViewById(R.id.cd_depth_new_document);
        mTvDepthDocSize = (TextView) findViewById(R.id.tv_depth_new_docuement_size);
        mIvDepthDocArrow = (ImageView) findViewById(R.id.iv_depth_new_doc_arrow);

        mCdDepthApp = (CardView) findViewById(R.id.cd_depth_new_apps);
        mTvDepthAppSize = (TextView) findViewById(R.id.tv_depth_new_app_size);
        mTvDepthAppGrid = (GridView) findViewById(R.id.mgv_depth_new_show_apps);
        mIvDepthAppArrow = (ImageView) findViewById(R.id.iv_depth_new_app_arrow);

        mCdDepthJunk = (CardView) findViewById(R.id.cd_depth_new_junk);
        mTvDepthClean = (TextView) findViewById(R.id.tv_depth_new_clean);


        mCdDepthImages.setOnClickListener(myListener);
        mCdDepthVideo.setOnClickListener(myListener);
        mCdDepthAudio.setOnClickListener(myListener);
        mCdDepthApp.setOnClickListener(myListener);
        mCdDepthDoc.setOnClickListener(myListener);
        mCdDepthJunk.setOnClickListener(myListener);

        // Disabled until the matching handler case runs, so a tap cannot read a list whose first
        // scan has not reported; each case calls setEnabled(true) on its own card.
        mCdDepthImages.setEnabled(false);
        mCdDepthVideo.setEnabled(false);
        mCdDepthAudio.setEnabled(false);
        mCdDepthApp.setEnabled(false);
        mCdDepthDoc.setEnabled(false);

    }

    /****************加载基本上的信息****************/
    @Override
    protected void onResume() {
        // Runs the five scans on every return to the foreground, so the numbers refresh after a
        // detail screen. The threads run at the same time and their messages can arrive in any
        // order.
        super.onResume();
        loadPhoto();
        loadVideo();
        loadAudio();
        loadDoc();
        loadApp();
    }

    private void loadPhoto() {
        // Resetting before the thread starts makes the click listener see an empty list, and so
        // show the toast, until the new result replaces the field.
        childPhotos = new ArrayList<>();
        SIXchildPhoto = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan runs off the main thread; the field is assigned before the message is
                // sent, so LOAD_IMAGE reads the new list.
                childPhotos = GetThemeFileUtils.getPhoto(PhotoClearApplication.getApplication());
                handler.sendEmptyMessage(LOAD_IMAGE);
            }
        }).start();
    }

    private void loadVideo() {
        depthVideos = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Replaces the empty list set above with the scan result, then posts LOAD_VIDEO
                // for the handler to read it.
                depthVideos = GetThemeFileUtils.getVideo(PhotoClearApplication.getApplication());
                handler.sendEmptyMessage(LOAD_VIDEO);
            }
        }).start();
    }

    private void loadAudio() {
        depthAudios = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the video scan: the assignment comes before LOAD_AUDIO is
                // posted.
                depthAudios = GetThemeFileUtils.getAudio(PhotoClearApplication.getApplication());
                handler.sendEmptyMessage(LOAD_AUDIO);
            }
        }).start();
    }

    private void loadDoc() {
        depthDocuments = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the ".doc" and ".docx" extensions are passed to the document scan.
                depthDocuments = GetThemeFileUtils.getDoc(PhotoClearApplication.getApplication(), new String[]{".doc", ".docx"});
                handler.sendEmptyMessage(LOAD_DOC);
            }
        }).start();
    }

    private void loadApp() {
        FourApp = new ArrayList<>();
        applis = new ArrayList<>();
        // A fresh helper is made on each resume, bound to the application context, not to the
        // activity.
        appUtils = new AppCacheUtils(PhotoClearApplication.getApplication());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getAllCache is called with null, and its result replaces the empty list before
                // LOAD_APP is posted.
                applis = appUtils.getAllCache(null);
                handler.sendEmptyMessage(LOAD_APP);
            }
        }).start();
    }
}
