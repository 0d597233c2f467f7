/*
 * Shows the scan report for one MD5Entity received in the "entity" extra: its icon and name, one
 * list row per engine in the response's scans map, and a button that removes the scanned item.
 * onCreate reads the entity, builds AntivirusData rows and hands them to ItemMd5ResultAdapter;
 * when no rows are built, a safe label takes the list's place. An entity with no APK file path is
 * handled as an installed app and goes to the system delete screen, whose outcome onActivityResult
 * checks. An entity with a path is deleted as a file at once. Both ways end the screen with
 * RESULT_OK or RESULT_CANCELED for the caller.
 */
package com.ixtavik.boost.cleaner.antivirus.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.antivirus.UnLockActivity;
import com.ixtavik.boost.cleaner.antivirus.entity.MD5Entity;
import com.ixtavik.boost.cleaner.antivirus.entity.Scans;
import com.ixtavik.boost.cleaner.antivirus.entity.VirusResponse;
import com.ixtavik.boost.cleaner.AndroidUtils;
import com.ixtavik.boost.cleaner.antivirus.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MD5ResultActivity extends UnLockActivity {

    public static final String NAME = "ResultActivity";
    /**
     * Request code for the system delete screen started by the uninstall button; onActivityResult
     * matches it.
     */
    private static final int DELETE_APP_REQUEST = 101;
    /**
     * These view fields are filled by MD5ResultActivity$$ViewBinder during ButterKnife.bind, which
     * is why they are not private.
     */
    @Bind(R.id.iv_icon_result_anti)
    ImageView mIvIcon;
    @Bind(R.id.lv_anti_result)
    ListView mLv;
    @Bind(R.id.bt_uninstall_anti)
    Button mBtUninstall;
    @Bind(R.id.tv_safe)
    TextView mTvSafe;
    @Bind(R.id.tv_name_result_anti)
    TextView mTvName;
    @Bind(R.id.native_layout)
    FrameLayout mNativeLayout;
    private static final String ACTION = "点击";
    private static final String CATEGORY = "APK详细界面";
    /**
     * Read from the intent in onCreate and used later by the button handler and by
     * onActivityResult.
     */
    private MD5Entity mEntity = null;
    private ItemMd5ResultAdapter mAdapter;
    /**
     * Rows shown by the adapter, one per engine key; the adapter keeps this same list object.
     */
    private List<AntivirusData> mList = new ArrayList<>();
    private HashMap<String, Scans> mHashMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5_result);
        // Binding must follow setContentView so the bound views already exist in the layout.
        ButterKnife.bind(this);
        initToolbar();
        // A missing intent closes the screen without any result code being set here.
        if (getIntent() == null) {
            finish();
            return;
        }
        mEntity = getIntent().getParcelableExtra("entity");
        // With no entity or no response there is nothing to show, so the caller gets
        // RESULT_CANCELED.
        if (mEntity == null || mEntity.getResponse() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // An installed app takes its icon and label from the package manager; otherwise the "type"
        // extra picks the icon and the file path is shown as the name.
        if (mEntity.getApplicationInfo() != null) {
            mIvIcon.setImageDrawable(mEntity.getApplicationInfo().loadIcon(getPackageManager()));
            mTvName.setText(getPackageManager().getApplicationLabel(mEntity.getApplicationInfo()));
        } else {
            // A switch on a String throws when the value is null; a type other than the three
            // listed cases leaves the icon and name unset.
            switch (getIntent().getStringExtra("type")) {
                case ".txt":
                    mIvIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_txt));
                    mTvName.setText(mEntity.getApkFile());
                    break;
                case ".zip":
                    mIvIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_zip));
                    mTvName.setText(mEntity.getApkFile());
                    break;
                case ".com":
                    mIvIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_file));
                    mTvName.setText(mEntity.getApkFile());
                    break;
            }
        }
        VirusResponse response = mEntity.getResponse();
        // Any exception while reading the scans is swallowed, and the rows added before it stay in
        // the list.
        try {
            mHashMap = response.getScans();
            if (mHashMap != null) {
                // Row order follows the HashMap's iteration order, which is unspecified.
                for (String engine : mHashMap.keySet()) {
                    AntivirusData data = new AntivirusData();
                    data.name = engine;
                    // An engine without an entry keeps a null result, which is drawn red.
                    data.result = mHashMap.get(engine) == null ? null : mHashMap.get(engine).getResult();
                    mList.add(data);
                }
            }
        } catch (Exception e) {
        }
        // mList is set when declared, so the empty check is the one that matters: a null or empty
        // scans map shows the safe label instead of the list.
        if (mList == null || mList.size() == 0) {
            mLv.setVisibility(View.GONE);
            mTvSafe.setVisibility(View.VISIBLE);
        } else {
            mLv.setVisibility(View.VISIBLE);
            mTvSafe.setVisibility(View.GONE);
            mAdapter = new ItemMd5ResultAdapter(this, mList);
            mLv.setAdapter(mAdapter);
        }
        // The APK path decides the removal path: an empty path means an installed app to
        // uninstall, and any other path means a file to delete.
        mBtUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = mEntity.getApkFile();
                if (TextUtils.isEmpty(path)) {
                    SharedPreferencesUtils.setIsAntiUninstall(MD5ResultActivity.this,true);
                    // The count is 1 because this screen removes only a single app.
                    SharedPreferencesUtils.setAntiNum(MD5ResultActivity.this,1);
                    Intent intent = new Intent();
                    Uri uri = Uri.parse("package:" + mEntity.getApplicationInfo().packageName);
                    intent.setAction(Intent.ACTION_DELETE);
                    intent.setData(uri);
                    // The outcome arrives in onActivityResult under DELETE_APP_REQUEST.
                    startActivityForResult(intent, DELETE_APP_REQUEST);
                } else {
                    File file = new File(path);
                    // The entity is returned so the caller can tell which item was removed. A file
                    // that is still there after the delete gives RESULT_CANCELED.
                    Intent intent = new Intent().putExtra("entity", mEntity);
                    // Because || short-circuits, exists() runs only when delete() returns false.
                    // So a path that was already gone also yields RESULT_OK.
                    setResult(file.delete() || !file.exists() ? RESULT_OK : RESULT_CANCELED, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Makes the toolbar the action bar with an up arrow and no elevation. Toolbar.setElevation is
     * only called on API 21 and up, because View.setElevation first appears at that level.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.antivirus);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        getSupportActionBar().setElevation(0.0F);
        if(Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0);
        }
        // The navigation arrow goes through onBackPressed, which here only finishes, so any result
        // already set stays as it is.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the screen just as back does; other items return false, so they
        // are not consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode:"+requestCode);
        System.out.println("resultCode:"+resultCode);
        if (requestCode == DELETE_APP_REQUEST) {
            if (AndroidUtils.isInstalled(MD5ResultActivity.this,mEntity.getApplicationInfo().packageName)) {
                System.out.println("删除失败------>");
                setResult(RESULT_CANCELED);
                finish();
            } else {
                System.out.println("删除成功------>");
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Inner, non-static adapter, so it can call the activity's getResources when colouring each
     * row's result.
     */
    public class ItemMd5ResultAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private List<AntivirusData> mList;

        /**
         * Stores the list it is given rather than a copy, so changes to that list show up on the
         * next getView.
         */
        public ItemMd5ResultAdapter(Context context, List<AntivirusData> list) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public AntivirusData getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only newly inflated rows get a ViewHolder tag; recycled rows reuse theirs, so
            // findViewById runs once per inflated row.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_md5_result, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            initializeViews(getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        private void initializeViews(AntivirusData bean, ViewHolder holder) {
            // Concatenating with "" turns a null name or result into the text "null" instead of
            // throwing.
            holder.tvName.setText("" + bean.name);
            holder.tvResult.setText("" + bean.result);
            // Only the exact string "safe" is drawn black; every other engine result is drawn red.
            if ("safe".equals(bean.result)) {
                holder.tvResult.setTextColor(getResources().getColor(R.color.text_black));
            } else {
                holder.tvResult.setTextColor(getResources().getColor(R.color.red));
            }
        }

        /**
         * Holds the row's two text views so that recycled rows skip the lookups.
         */
        public class ViewHolder {
            private TextView tvName;
            private TextView tvResult;

            public ViewHolder(View view) {
                tvName = (TextView) view.findViewById(R.id.tv_name_anti);
                tvResult = (TextView) view.findViewById(R.id.tv_result_anti);
            }
        }
    }

    /**
     * One list row: an engine name and the result string that engine gave.
     */
    class AntivirusData {
        String name;
        String result;
    }
}
