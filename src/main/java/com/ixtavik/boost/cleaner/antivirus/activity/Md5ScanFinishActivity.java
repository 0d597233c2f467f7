/*
 * Shows the outcome of a scan: the flagged MD5Entity items from the "md5List" extra, or a safe
 * image and message when that list is missing or empty. Tapping an item opens MD5ResultActivity
 * for it, and a remove-all button starts a system uninstall screen for each listed package.
 * onActivityResult drops entries whose packages are no longer installed, refreshes the adapter,
 * and switches to the safe state once the list is empty, keeping the virus flag in
 * SharedPreferencesUtils in step. mMd5Entity, the entry being acted on, is shared by the click
 * handler, the result handling and the saved instance state. The screen also hosts a native ad
 * view and asks for an interstitial ad on each pause.
 */
package com.ixtavik.boost.cleaner.antivirus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.ixtavik.boost.cleaner.AndroidUtils;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.antivirus.adapter.Md5ResultAdapter;
import com.ixtavik.boost.cleaner.antivirus.entity.MD5Entity;
import com.ixtavik.boost.cleaner.antivirus.utils.SharedPreferencesUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Md5ScanFinishActivity extends AppCompatActivity {

    /**
     * Given to Md5ResultAdapter, and edited in onActivityResult before the adapter is told the
     * data changed.
     */
    private List<MD5Entity> md5EntityList;

    private CardView mCdViruslist;
    private CardView mCdAdv;
    private Button mBtnRemove;
    private Md5ResultAdapter md5ResultAdapter;

    /**
     * Set by an item click, restored from "opened" after recreation, and set in Remove to each
     * entry in turn.
     */
    private MD5Entity mMd5Entity;

    private RelativeLayout mFlAdv;
    private AnimateLoadingView zeroAdView;
    private ImageView mIvShowAntiFlags;
    private TextView mTvShowAntiFlagsMsg;
    private RecyclerView mRlvShowAntiApp;

    /**
     * Request code for every uninstall screen that Remove starts.
     */
    private static final int UNSTALL=9001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5_scan_finish);
        // A recreated screen takes back its list as it was, and the entry whose detail is open.
        md5EntityList= savedInstanceState != null ? savedInstanceState.<MD5Entity>getParcelableArrayList("md5List") : getIntent().<MD5Entity>getParcelableArrayListExtra("md5List");
        // onSaveInstanceState stores -1 when no entry is open, so nothing is restored. A stored 2,
        // for example, picks the third entry.
        if (savedInstanceState != null && savedInstanceState.getInt("opened", -1) >= 0) {
            mMd5Entity = md5EntityList.get(savedInstanceState.getInt("opened"));
        }
        // Views must be looked up before either branch below uses them.
        initView();
        if (null != md5EntityList && md5EntityList.size()>0) {
            // Records that risky items were found; onActivityResult clears the flag once the list
            // empties.
            SharedPreferencesUtils.setIsVirusBoolean(this, true);
            mCdViruslist.setVisibility(View.VISIBLE);
            Glide.with(Md5ScanFinishActivity.this)
                    .load(R.drawable.ic_antivirus).asBitmap().into(mIvShowAntiFlags);
            mTvShowAntiFlagsMsg.setText(getResources().getString(R.string.scan_resilt_risk));
            md5ResultAdapter=new Md5ResultAdapter(md5EntityList,Md5ScanFinishActivity.this);
            LinearLayoutManager manager = new LinearLayoutManager(Md5ScanFinishActivity.this);
            mRlvShowAntiApp.setLayoutManager(manager);
            mRlvShowAntiApp.setAdapter(md5ResultAdapter);
            md5ResultAdapter.addOnItemClicklistener(new Md5ResultAdapter.OnItemClickListener() {
                @Override
                public void onClickListener(int pos,MD5Entity md5Entity) {
                    // Kept so the result for DETAIL_MESSAGE_REQUEST knows which entry was opened.
                    mMd5Entity=md5Entity;
                    Intent intent = new Intent(Md5ScanFinishActivity.this, MD5ResultActivity.class);
                    intent.putExtra("entity",md5Entity);
                    startActivityForResult(intent, MD5Activity.DETAIL_MESSAGE_REQUEST);
                }
            });
            mBtnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferencesUtils.setIsAntiUninstall(Md5ScanFinishActivity.this,true);
                    // Stores the number of listed items before the uninstall screens are started.
                    SharedPreferencesUtils.setAntiNum(Md5ScanFinishActivity.this,md5EntityList.size());
                    Remove();
                }
            });
        }else{
            SharedPreferencesUtils.setIsVirusBoolean(this, false);
            Glide.with(Md5ScanFinishActivity.this)
                    .load(R.drawable.safe).asBitmap().into(mIvShowAntiFlags);
            mTvShowAntiFlagsMsg.setText(getResources().getString(R.string.scan_result_sign));
            mCdViruslist.setVisibility(View.GONE);
        }
        // The interstitial set up here is the one onPause asks to show.
        AdLoadingHelper.getInstance().initInterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
    }

    private void initView() {
        initToolBar();
        mIvShowAntiFlags = (ImageView) findViewById(R.id.iv_anti_flags);
        mTvShowAntiFlagsMsg = (TextView) findViewById(R.id.tv_anti_flag_msg);
        mRlvShowAntiApp = (RecyclerView) findViewById(R.id.rlv_show_anti_app);
        mBtnRemove=(Button)findViewById(R.id.btn_antivirus_removeall);
        mCdAdv=(CardView) findViewById(R.id.cd_include_navtive_250);
        mFlAdv=(RelativeLayout)findViewById(R.id.fl_include_native_250);
        // Fills the native ad container as part of view setup, so the ad is requested on every
        // creation, including recreation.
        getAdZeroItemHolder(mFlAdv, "YOUR_NATIVE_PLACEMENT_ID");
        mCdViruslist=(CardView)findViewById(R.id.cd_viruslist);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A copy of the list is saved, together with the index of the open entry; indexOf gives -1
        // when mMd5Entity is null or no longer listed.
        if (md5EntityList != null) {
            outState.putParcelableArrayList("md5List", new ArrayList<>(md5EntityList));
            outState.putInt("opened", md5EntityList.indexOf(mMd5Entity));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, including pauses caused by opening the detail screen or an
        // uninstall screen.
        AdLoadingHelper.getInstance().showInterstitialAd();
    }

    /**
     * 获取零加载广告
     */
    private void getAdZeroItemHolder(final RelativeLayout relativeLayout, String unitId) {
        // The ad view is built once, with the application context, and later calls only refresh
        // it; its three callbacks do nothing.
        if (null == zeroAdView) {
            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(),
                    new BaseContainerView(PhotoClearApplication.getApplication()), unitId, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(AdBaseView view) {

                }

                @Override
                public void adviewClick(AdBaseView view) {

                }

                @Override
                public void adviewLoadError(AdBaseView view) {

                }
            });
        } else {
            zeroAdView.updateNativeAd();
        }
        // A view can have only one parent, so it is detached from any earlier container before
        // being added here.
        relativeLayout.removeAllViews();
        if (zeroAdView.getParent() != null) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        relativeLayout.addView(zeroAdView);
        // The cast relies on the parent being a RelativeLayout, whose addView supplies
        // RelativeLayout params to a view that has none.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(relativeParams);
    }

    /**
     * Same toolbar setup as the detail screen, except that getSupportActionBar is used without a
     * null check.
     */
    private void initToolBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.antivirus);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        if(Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==MD5Activity.DETAIL_MESSAGE_REQUEST) {
            if (AndroidUtils.isInstalled(Md5ScanFinishActivity.this,mMd5Entity.getApplicationInfo().packageName)) {
                System.out.println("删除失败------>");
                setResult(RESULT_CANCELED);
            } else {
                System.out.println("删除成功------>");
                md5EntityList.remove(mMd5Entity);
                md5ResultAdapter.notifyDataSetChanged();
                // Removing the last entry switches to the same safe state that onCreate shows for
                // an empty list.
                if (md5ResultAdapter.getItemCount()==0) {
                    mTvShowAntiFlagsMsg.setText(getString(R.string.scan_result_sign));
                    mIvShowAntiFlags.setImageResource(R.drawable.safe);
                    mCdViruslist.setVisibility(View.GONE);
                    SharedPreferencesUtils.setIsVirusBoolean(Md5ScanFinishActivity.this, false);
                }
                setResult(RESULT_OK);
            }
        }
        // Only a RESULT_OK return is handled. The list is walked, and the first entry whose
        // package is no longer installed is removed before the loop stops, so each result removes
        // at most one entry. With A, B and C listed and B uninstalled, only B goes.
        if((UNSTALL==requestCode)){
            if(RESULT_OK == resultCode){
                synchronized (String.class) {
                    System.out.println("删除成功------>");
                    for (Iterator<MD5Entity> iterator = md5EntityList.iterator(); iterator.hasNext(); ) {
                        MD5Entity md5Entity = iterator.next();
                        if (AndroidUtils.isInstalled(Md5ScanFinishActivity.this,md5Entity.getApplicationInfo().packageName)) {
                        } else {
                            iterator.remove();
                            break;
                        }
                    }
                    md5ResultAdapter.notifyDataSetChanged();
                    if (md5ResultAdapter.getItemCount() == 0) {
                        mTvShowAntiFlagsMsg.setText(getString(R.string.scan_result_sign));
                        mIvShowAntiFlags.setImageResource(R.drawable.safe);
                        mCdViruslist.setVisibility(View.GONE);
                        SharedPreferencesUtils.setIsVirusBoolean(Md5ScanFinishActivity.this, false);
                    }
                }
            }else{
                System.out.println("删除失败------>");
            }
        }
    }
    /**
     * 一键点击删除所有病毒APP
     */
    public void Remove(){
        new Thread(new Runnable(){

            @Override
            public void run() {
                // list and md5EntityList are the same object, so the loop bound and the entries
                // read come from one list.
                List<MD5Entity> list =md5EntityList;
                for (int i=0;i < md5EntityList.size();i++) {
                    // When the loop ends, mMd5Entity holds the last listed entry.
                    mMd5Entity=list.get(i);
                    Intent intent =new Intent();
                    intent.setAction(Intent.ACTION_DELETE);
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    intent.setData(
                            Uri.parse(
                                    "package:"+list.get(i)
                                            .getApplicationInfo()
                                            .packageName
                            )
                    );
                    Md5ScanFinishActivity.this.startActivityForResult(intent, UNSTALL);
                }
            }

        }).start();
    }
}
