/*
 * Loads the device's photos on a worker thread, groups similar ones and lists the groups, then
 * hides the photos the user checks. LoadData fills allPhotos and groupPhotos and posts LOAD, and
 * the handler builds the adapter and the header and button texts. The remove button opens a
 * confirm dialog. Confirming stamps time and runs Remove on another thread. Remove calls
 * DeleteImage for each checked photo and posts REMOVE with the freed size, and the handler then
 * prunes the list and moves on to FinishActivity.
 */
package com.ixtavik.boost.cleaner.cleanphoto;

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
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.TimeUntil;
import com.ixtavik.boost.cleaner.cleanphoto.adapter.PhotoGroupAdapter;
import com.ixtavik.boost.cleaner.cleanphoto.db.PhotoDao;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.entry.GroupPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.photoutils.PhotoRepository;
import com.ixtavik.boost.cleaner.cleanphoto.photoutils.SimilarPhoto;
import com.ixtavik.boost.cleaner.controller.FinishActivity;
import com.ixtavik.boost.cleaner.recyclebin.RecycleActivity;
import com.ixtavik.boost.cleaner.superUtils.ShardUtilsSuper;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * groupPhotos is shared between the worker threads and the handler. Only groups whose type is 0
 * are walked when sizes are summed or photos are hidden.
 */
public class PhotoCleanActivity extends AppCompatActivity {
    List<ChildPhoto> allPhotos;
    List<GroupPhoto> groupPhotos;
    PhotoGroupAdapter groupAdapter;
    PhotoDao photoDao;
    private ImageView ivNoMatcher;
    private RelativeLayout llNoPhoto;
    private LinearLayout llProgress;
    private LinearLayout llListShow;
    private FrameLayout flAdv;
    private TextView tvCleanPpsize, tvPhotoShowPic;
    private Button btnRemove;
    private ListView lvGroup;
    /**
     * 本次清理的时间戳，随隐藏照片的路径一起保存
     */
    private long time;
    /**
     * Message codes for handler: LOAD follows LoadData and REMOVE follows Remove.
     */
    public static final int LOAD = 1;
    public static final int REMOVE = 2;
    /**
     * Built in init as a centered, full-width, wrap-height frame layout parameter.
     */
    FrameLayout.LayoutParams layoutParams;
    private AlertDialog dialog;
    TextView tvCancel, tvConfirm;

    /**
     * init must run before LoadData because the LOAD message touches views and the button that
     * init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_clean);
        init();
        LoadData();
        // Prepares the interstitial that onPause later shows.
        AdLoadingHelper.getInstance().initInterstitialAd(this,"YOUR_PLACEMENT_ID");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recycle, menu);
        return true;
    }

    private void init() {
        // Built first because getDialog binds tvCancel and tvConfirm to viewlistener. That field
        // is set when the activity is constructed, so it is already non-null here.
        dialog=getDialog(this);
        photoDao = new PhotoDao(this);
        llNoPhoto = findViewById(R.id.ll_hide_nophoto);
        flAdv = findViewById(R.id.fl_adv);
        llListShow = findViewById(R.id.ll_listshow);
        llProgress = findViewById(R.id.ll_progress);
        ivNoMatcher = findViewById(R.id.iv_photo_nomatcher);
        // Loads the no-match image as a bitmap into the empty-state view.
        Glide.with(this).load(R.drawable.nophotoshow).asBitmap().into(ivNoMatcher);
        // The progress area stays visible until the LOAD message hides it.
        llProgress.setVisibility(View.VISIBLE);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.photo_title);
        setSupportActionBar(toolbar);
        // 展示返回箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0f);
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0f);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击返回箭头关闭
                finish();
            }
        });
        // The recycle entry opens RecycleActivity with flag "photo" and closes this screen. Any
        // other item is still reported as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_recycle:
                        Intent intent = new Intent(PhotoCleanActivity.this, RecycleActivity.class);
                        intent.putExtra("flag", "photo");
                        startActivity(intent);
                        finish();
                        break;
                }
                return true;
            }
        });
        tvCleanPpsize = findViewById(R.id.tv_clean_psize);
        tvPhotoShowPic = findViewById(R.id.tv_photo_show_pic);
        btnRemove = findViewById(R.id.bt_photo_remove);
        // Hidden until LOAD finds at least one similar-photo group.
        btnRemove.setVisibility(View.GONE);
        btnRemove.setOnClickListener(viewlistener);
        lvGroup = findViewById(R.id.rl_group_list);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);


    }
    /**
     * Inflates the custom dialog layout and wires its cancel and confirm texts to viewlistener.
     * The view is set with zero padding.
     */
    private AlertDialog getDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo, null);
        tvCancel = view.findViewById(R.id.tv_cancel_ph);
        tvConfirm = view.findViewById(R.id.tv_confirm_ph);
        FrameLayout ad= (FrameLayout) view.findViewById(R.id.fl_include_native_dialog_180);
        tvCancel.setOnClickListener(viewlistener);
        tvConfirm.setOnClickListener(viewlistener);
        AlertDialog dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;

    }

    /**
     * Shows the interstitial each time the activity pauses, including when it finishes after a
     * removal.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AdLoadingHelper.getInstance().showInterstitialAd();
    }

    private View.OnClickListener viewlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_photo_remove:
                    dialog.show();
                    break;
                case R.id.tv_cancel_ph:
                    dialog.dismiss();
                    break;
                // Dismisses first, then records the last clean time. The time field must be set
                // before Remove starts, because every photo hidden in this run is logged with that
                // one stamp.
                case R.id.tv_confirm_ph:
                    dialog.dismiss();
                    ShardUtilsSuper.setLastPhotoTime(PhotoCleanActivity.this, TimeUntil.getNowTimeToInteger());
                    time = System.currentTimeMillis();
                    Remove();
                    break;
            }
        }
    };

    /**
     * Created with no looper argument while the activity is being constructed, so it binds to that
     * thread's looper. UI work from LoadData and Remove therefore runs here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD:
                    // LoadData always inserts one extra entry at index 0, so a size above 1 means
                    // SimilarPhoto returned at least one group.
                    if (groupPhotos.size() > 1) {
                        btnRemove.setVisibility(View.VISIBLE);
                        llListShow.setVisibility(View.VISIBLE);
                        llNoPhoto.setVisibility(View.GONE);
                    } else {
                        llListShow.setVisibility(View.GONE);
                        llNoPhoto.setVisibility(View.VISIBLE);
                    }
                    // The adapter gets groupListener so that each change to a check mark
                    // recomputes the remove button.
                    groupAdapter = new PhotoGroupAdapter(groupPhotos, PhotoCleanActivity.this, PhotoCleanActivity.this);
                    lvGroup.setAdapter(groupAdapter);
                    groupAdapter.setListener(groupListener);
                    llProgress.setVisibility(View.GONE);
                    SetHeader(tvCleanPpsize, tvPhotoShowPic);
                    setBtnRemove(btnRemove);
                    break;
                // Drops checked children from the type 0 groups, refreshes the list, then passes
                // the formatted freed size from msg.obj to FinishActivity with flag "photoclen".
                case REMOVE:

                    for (int i = 0; i < groupPhotos.size(); i++) {
                        if (groupPhotos.get(i).type == 0) {
                            List<ChildPhoto> childPhotos = groupPhotos.get(i).getChildPhotos();
                            for (int j = 0; j < childPhotos.size(); j++) {
                                ChildPhoto childPhoto = childPhotos.get(j);
                                if (childPhoto.isCheck()) {
                                    childPhotos.remove(childPhoto);
                                }
                            }
                        }
                    }
                    groupAdapter.notifyDataSetChanged();
                    String hsize = (String) msg.obj;
                    setBtnRemove(btnRemove);
                    Intent intent = new Intent(PhotoCleanActivity.this, FinishActivity.class);
                    intent.putExtra("size", hsize);
                    intent.putExtra("flag", "photoclen");
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Called by the adapter when the selection changes; only the button is updated, not the
     * header.
     */
    PhotoGroupAdapter.GroupListener groupListener = new PhotoGroupAdapter.GroupListener() {
        @Override
        public void setGroupLis() {
            setBtnRemove(btnRemove);

        }
    };

    /**
     * Adds up size and count over the checked children of type 0 groups. For example, checked
     * photos of 1,000,000 and 500,000 bytes give size 1,500,000 and count 2. The size is then
     * formatted by Formatter.formatFileSize into the photo_totalsize pattern.
     */
    private void SetHeader(TextView tvCleanPpsize, TextView tvPhotoShowPic) {
        long size = 0;
        int count = 0;
        for (int i = 0; i < groupPhotos.size(); i++) {
            if (groupPhotos.get(i).type == 0) {
                List<ChildPhoto> childPhotos = groupPhotos.get(i).getChildPhotos();
                for (int j = 0; j < childPhotos.size(); j++) {
                    ChildPhoto childPhoto = childPhotos.get(j);
                    if (childPhoto.isCheck()) {
                        size += childPhoto.getSize();
                        count++;
                    }
                }
            }
        }
        String sizepath = PhotoClearApplication.getApplication().getString(R.string.photo_totalsize);
        String countpath = PhotoClearApplication.getApplication().getString(R.string.photo_totalcount);
        tvCleanPpsize.setText(String.format(sizepath, Formatter.formatFileSize(PhotoClearApplication.getApplication(), size)));
        tvPhotoShowPic.setText(String.format(countpath, count + ""));

    }

    /**
     * Repeats the header sum. With a count of 0, the button shows the default text and is disabled
     * in the removeButton color. Otherwise it is enabled in colorAccent, with the count and
     * formatted size filled into photo_remove.
     */
    private void setBtnRemove(Button btnRemove) {
        long size = 0;
        int count = 0;
        for (int i = 0; i < groupPhotos.size(); i++) {
            if (groupPhotos.get(i).type == 0) {
                List<ChildPhoto> childPhotos = groupPhotos.get(i).getChildPhotos();
                for (int j = 0; j < childPhotos.size(); j++) {
                    ChildPhoto childPhoto = childPhotos.get(j);
                    if (childPhoto.isCheck()) {
                        size += childPhoto.getSize();
                        count++;
                    }
                }
            }

        }
        if (count == 0) {
            btnRemove.setText(R.string.photo_remove_default);
            btnRemove.setEnabled(false);
            btnRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
        } else {
            btnRemove.setEnabled(true);
            String s = PhotoClearApplication.getApplication().getString(R.string.photo_remove);
            String hsize = Formatter.formatFileSize(PhotoCleanActivity.this, size);
            btnRemove.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            btnRemove.setText(String.format(s, count + "", hsize));
        }
    }


    /*
        查询照片并分组，如果分组数据大于0渲染数据，反之显示无数据提示。
    * */
    public void LoadData() {

        // The query and grouping run off the main thread. The lists are only read by handler after
        // the LOAD message is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                allPhotos = PhotoRepository.getPhoto(PhotoCleanActivity.this);
                for (int i = 0; i < allPhotos.size(); i++) {
                    System.out.println("PhotoCleanActivity.run" + allPhotos.get(i).getPath());
                }
                groupPhotos = SimilarPhoto.findNew(PhotoCleanActivity.this, allPhotos);
                // Puts a placeholder entry at the front of the list, ahead of the photo groups.
                groupPhotos.add(0, new GroupPhoto(0, 1, null));//列表首位插入一个非照片分组
                handler.sendEmptyMessage(LOAD);
            }
        }).start();

    }

    /*
        1.遍历分组，有已被选择的则记录总大小
        2.隐藏选中的照片，并从系统媒体库里删除其记录
        3.通知主线程更新数据集合
    * */
    private void Remove() {
        // Sizes are summed only for photos that DeleteImage reports as hidden, so failed renames
        // or lookups are not shown as freed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long hideSize = 0;

                for (int i = 0; i < groupPhotos.size(); i++) {
                    if (groupPhotos.get(i).type == 0) {
                        List<ChildPhoto> childPhotos = groupPhotos.get(i).getChildPhotos();
                        for (int j = 0; j < childPhotos.size(); j++) {
                            ChildPhoto childPhoto = childPhotos.get(j);
                            // Only a photo that was hidden and taken out of the media index
                            // counts toward hideSize.
                            if (childPhoto.isCheck() && DeleteImage(childPhoto, time)) {
                                hideSize += childPhoto.getSize();
                            }

                        }
                    }
                }
                Message message = Message.obtain();
                message.what = REMOVE;
                // Sent as an already formatted string, which the REMOVE case casts back to String.
                message.obj = Formatter.formatFileSize(PhotoCleanActivity.this, hideSize);
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * cleanTime is the timestamp of this cleaning. The file is renamed, logged as
     * "<cleanTime>*<newPath>", and its MediaStore row is looked up by the original path. Returns
     * true only when the rename succeeded and exactly one row was deleted.
     */
    private boolean DeleteImage(ChildPhoto childPhoto, long cleanTime) {


        String originalPath = childPhoto.getPath();
        String originalName = childPhoto.getName();
        String newPath;
        boolean ok = false;
        File file = new File(originalPath);

        // Puts a dot in front of the file name, so /sdcard/DCIM/a.jpg with name a.jpg becomes
        // /sdcard/DCIM/.a.jpg. String.replace changes every occurrence of the name in the absolute
        // path.
        newPath=file.getAbsolutePath().replace(originalName,"."+originalName);
        // A photo that cannot be renamed is neither logged nor taken out of the media index.
        if (!file.renameTo(new File(newPath))) {
            return false;
        }
        // The log entry is written only after a successful rename, so each entry names a file that
        // was actually moved.
        PhotoClearApplication.getApplication().saveDumpPhoto(cleanTime + "*" + newPath);
        System.out.println("PhotoCleanActivity.HideFile" + newPath+"sdfasdf"+file.getAbsolutePath());
        // The file has already been renamed, but the media row still holds the old path in DATA,
        // so the lookup matches originalPath.
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=?", new String[]{originalPath}, null);

        try {
            // Only the first matching row is deleted. ok is true only when the delete of that id
            // reports exactly one row.
            if (cursor.moveToFirst()) {
                long _id = cursor.getLong(0);
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _id);
                int count = getContentResolver().delete(deleteUri, null, null);
                ok = count == 1;
            } else {
                ok = false;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (RuntimeException e) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ok;
    }

    private void HideFile(String oldPath, String name) {}
}
