/*
 * Lists the user-installed apps in three bands by a score built from the permissions they request,
 * and opens a detail screen for a tapped app. onCreate runs in a fixed order: it reads permission
 * names from two asset files, scores each app, places each app in a high, middle or low list,
 * sorts each list by descending score, and then fills the three RecyclerViews or hides their empty
 * sections. A native loading ad goes into mFlPrivaty, and an interstitial is shown whenever the
 * activity pauses.
 */
package com.ixtavik.boost.cleaner.privacyclean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.antivirus.utils.IOUtil;
import com.ixtavik.boost.cleaner.privacyclean.adapter.PrivacyAdapter;
import com.ixtavik.boost.cleaner.privacyclean.entity.PrivacyEntity;
import com.ixtavik.boost.cleaner.weather.utils.SpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PrivacyActivity extends AppCompatActivity {

  /**
   * Filled by the generated view binder during onCreate; the lists and the wrapping layouts pair
   * up as high, middle and low.
   */
  @Bind(R.id.rv_high) RecyclerView mRvHigh;
  @Bind(R.id.rv_middle) RecyclerView mRvMiddle;
  @Bind(R.id.rv_low) RecyclerView mRvLow;
  @Bind(R.id.ll_high) LinearLayout mLlHigh;
  @Bind(R.id.ll_middle) LinearLayout mLlMiddle;
  @Bind(R.id.ll_low) LinearLayout mLlLow;
  @Bind(R.id.fl_privaty_180) RelativeLayout mFlPrivaty;
  private AnimateLoadingView zeroAdView;

  /**
   * Holds one permission name per line from normal_permissions.txt; each match with an app's
   * requested permissions adds 3 to that app's score.
   */
  List<String> normalPermissions = new ArrayList<>();
  /**
   * Holds the names from danger_permissions.txt; each match adds 7.
   */
  List<String> dangerPermissions = new ArrayList<>();
  ArrayList<PrivacyEntity> spareEntities = new ArrayList<>();
  /**
   * initData fills these by score: high is above 160, middle is 101 to 160, and low takes
   * everything else.
   */
  ArrayList<PrivacyEntity> highScoreEntities = new ArrayList<>();
  ArrayList<PrivacyEntity> middleScoreEntities = new ArrayList<>();
  ArrayList<PrivacyEntity> lowScoreEntities = new ArrayList<>();

  /**
   * Holds the position within its own list, so the value does not say which of the three lists was
   * tapped.
   */
  private int mPos = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_privacy);
    // Binding must come first because setThreeRv reads the bound fields.
    ButterKnife.bind(this);
    initToobar();
    // readFromAssets fills the permission lists that initData scores against, and sortData must
    // finish before setThreeRv hands the lists to adapters.
    readFromAssets();
    initData();
    sortData();
    setThreeRv();
    SpUtils.putLong(this, "privacy_clean_click_time", System.currentTimeMillis());
    getAdZeroItemHolder(mFlPrivaty, "YOUR_NATIVE_PLACEMENT_ID");
    // The interstitial prepared here is shown from onPause.
    AdLoadingHelper.getInstance().initInterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
  }

  /**
   * 获取动画loadingView
   */
  private void getAdZeroItemHolder(final RelativeLayout flCommonAd, String pidSmall) {
    // The ad view is created once and then reused; later calls only ask it to refresh its native
    // ad.
    if (zeroAdView == null) {
      zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(),
          new BaseContainerView(PhotoClearApplication.getApplication()), pidSmall,
          new IAdViewCallBackListener() {
            @Override public void adviewLoad(AdBaseView view) {
            }

            @Override public void adviewClick(AdBaseView view) {
            }

            @Override public void adviewLoadError(AdBaseView view) {
            }
          });
    } else {
      zeroAdView.updateNativeAd();
    }
    // A view can have only one parent and addView throws if it already has one, so the view is
    // detached from any earlier parent first.
    flCommonAd.removeAllViews();
    if (zeroAdView.getParent() != null) {
      ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
    }
    flCommonAd.addView(zeroAdView);
    // Once added to a RelativeLayout, the view carries RelativeLayout.LayoutParams, so this cast
    // holds; the centering rule is then added on top.
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    zeroAdView.setLayoutParams(lp);
  }

  private void sortData() {
    sortList(highScoreEntities);
    sortList(middleScoreEntities);
    sortList(lowScoreEntities);
  }

  @SuppressWarnings("deprecation") private void initToobar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.main_module_cleaner);
    setSupportActionBar(toolbar);
    // Elevation is set to zero on the action bar and, from Lollipop on, where View.setElevation
    // exists, on the toolbar as well.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setElevation(0);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      toolbar.setElevation(0);
    }

    // The navigation arrow just finishes this activity.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
  }

  private void setThreeRv() {
    mRvHigh.canScrollVertically(0);
    mRvMiddle.canScrollVertically(0);
    mRvLow.canScrollVertically(0);
    mRvHigh.setNestedScrollingEnabled(false);
    mRvMiddle.setNestedScrollingEnabled(false);
    mRvLow.setNestedScrollingEnabled(false);
    // An empty band hides its whole LinearLayout section instead of showing an empty list.
    if (highScoreEntities != null && highScoreEntities.size() > 0) {
      setRecyclerView(mRvHigh, highScoreEntities);
    } else {
      mLlHigh.setVisibility(View.GONE);
    }

    if (middleScoreEntities != null && middleScoreEntities.size() > 0) {
      setRecyclerView(mRvMiddle, middleScoreEntities);
    } else {
      mLlMiddle.setVisibility(View.GONE);
    }

    if (lowScoreEntities != null && lowScoreEntities.size() > 0) {
      setRecyclerView(mRvLow, lowScoreEntities);
    } else {
      mLlLow.setVisibility(View.GONE);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // Runs on every pause, which includes opening DetailActivity and finishing this screen.
    AdLoadingHelper.getInstance().showInterstitialAd();
  }

  /**
   * Each list gets its own adapter and a vertical LinearLayoutManager; the listener captures that
   * same list, so a clicked position maps to the entity in that row.
   */
  private void setRecyclerView(RecyclerView recyclerView, final ArrayList<PrivacyEntity> entities) {
    PrivacyAdapter adapter = new PrivacyAdapter(this, entities);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new PrivacyAdapter.OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        Intent intent = new Intent(PrivacyActivity.this, DetailActivity.class);
        // The entity is posted as a sticky EventBus event before the detail screen starts, so it
        // is still available after DetailActivity is created; a sticky event stays until it is
        // removed or replaced by another of the same type.
        EventBus.getDefault().postSticky(entities.get(position));
        mPos = position;
        startActivity(intent);
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    System.out.println(mPos + "-----------");
  }

  private void sortList(ArrayList<PrivacyEntity> list) {
    Collections.sort(list, new Comparator<PrivacyEntity>() {
      // Sorts by descending score. Equal scores return 0, and Collections.sort is stable, so ties
      // keep the order in which the packages were listed. For example, scores 170, 203, 170 become
      // 203, 170, 170.
      @Override public int compare(PrivacyEntity ch1, PrivacyEntity ch2) {
        if (ch1.score > ch2.score) {//从大到小
          return -1;
        } else if (ch1.score < ch2.score) {
          return 1;
        } else {
          return 0;
        }
      }
    });
  }

  private void initData() {
    PackageManager packageManager = getPackageManager();
    // Flags 0 requests no extra detail, so the helpers below query each package again for its
    // permissions.
    List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
    for (PackageInfo packageInfo : packageInfos) {
      // Only packages without FLAG_SYSTEM are scored and listed.
      if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
        PrivacyEntity privacyEntity = new PrivacyEntity();
        privacyEntity.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        privacyEntity.pkgName = packageInfo.packageName;
        try {
          // Icon loading across many apps can exhaust memory, so an OutOfMemoryError falls back to
          // the launcher icon.
          privacyEntity.appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
        } catch (OutOfMemoryError e) {
          privacyEntity.appIcon = getResources().getDrawable(R.mipmap.ic_launcher_round);
        }
        try {
          privacyEntity.score = getScoreByPermission(packageInfo, packageManager);
          privacyEntity.appNormalP = getNormalP(packageInfo, packageManager);
          privacyEntity.appDangerP = getDangerP(packageInfo, packageManager);
        } catch (PackageManager.NameNotFoundException e) {
          System.out.println(e.getMessage());
        }
        // Example: 5 normal and 21 dangerous matches give 5*3 + 21*7 = 162, which goes to high. 10
        // normal and 10 dangerous give 30 + 70 = 100, which is not above 100 and so goes to low.
        if (privacyEntity.score > 160) {
          highScoreEntities.add(privacyEntity);
        } else if (privacyEntity.score > 100 && privacyEntity.score <= 160) {
          middleScoreEntities.add(privacyEntity);
        } else {
          lowScoreEntities.add(privacyEntity);
        }
      }
    }
  }

  /**
   * Returns the requested permissions that appear in dangerPermissions, in the asset file's order.
   * A name repeated in either list is added once for each matching pair.
   */
  private List<String> getDangerP(PackageInfo packageInfo, PackageManager packageManager)
      throws PackageManager.NameNotFoundException {
    List<String> result = new ArrayList<>();
    // The package is queried again with GET_PERMISSIONS. An app that requests nothing has a null
    // array, which is treated as an empty list.
    PackageInfo pi = packageManager.getPackageInfo(packageInfo.packageName,
        PackageManager.GET_PERMISSIONS);
    String[] requestedPermissions = pi.requestedPermissions;
    List<String> requestList =
        requestedPermissions == null ? new ArrayList<String>() : Arrays.asList(requestedPermissions);
    for (String dPermission : dangerPermissions) {
      for (String request : requestList) {
        if (dPermission.equals(request)) {
          result.add(dPermission);
        }
      }
    }
    return result;
  }

  /**
   * Uses the same matching as getDangerP, but against normalPermissions.
   */
  private List<String> getNormalP(PackageInfo packageInfo, PackageManager packageManager)
      throws PackageManager.NameNotFoundException {
    List<String> result = new ArrayList<>();
    PackageInfo pi = packageManager.getPackageInfo(packageInfo.packageName,
        PackageManager.GET_PERMISSIONS);
    String[] requestedPermissions = pi.requestedPermissions;
    List<String> requestList =
        requestedPermissions == null ? new ArrayList<String>() : Arrays.asList(requestedPermissions);
    for (String nPermission : normalPermissions) {
      for (String request : requestList) {
        if (nPermission.equals(request)) {
          result.add(nPermission);
        }
      }
    }
    return result;
  }

  private int getScoreByPermission(PackageInfo packageInfo, PackageManager packageManager)
      throws PackageManager.NameNotFoundException {
    PackageInfo pi = packageManager.getPackageInfo(packageInfo.packageName,
        PackageManager.GET_PERMISSIONS);
    String[] requestedPermissions = pi.requestedPermissions;
    List<String> requestList =
        requestedPermissions == null ? new ArrayList<String>() : Arrays.asList(requestedPermissions);
    // The score is 3 times the normal matches plus 7 times the dangerous matches.
    return getScore(normalPermissions, requestList, 0) + getScore(dangerPermissions, requestList,
        1);
  }

  /**
   * Counts every equal pair between the two lists, so a duplicate in either list counts more than
   * once. Flag 0 gives 3 points per pair, and any other flag gives 7.
   */
  private int getScore(List<String> list1, List<String> list2, int flag) {
    int score = 0;
    for (String s1 : list1) {
      for (String s2 : list2) {
        if (s1.equals(s2)) {
          if (flag == 0) score = score + 3;
          else score = score + 7;
        }
      }
    }
    return score;
  }

  private void readFromAssets() {
    InputStream normalPermissionStream = null;
    InputStream dangerPermissionStream = null;
    // If the first open fails, the second is never tried and both lists stay empty. If only the
    // second fails, only the dangerous list stays empty, and its part of every score is 0.
    try {
      normalPermissionStream = getAssets().open("normal_permissions.txt");
      dangerPermissionStream = getAssets().open("danger_permissions.txt");
    } catch (IOException e) {
      System.out.println(e.getMessage());
    }
    readTextToList(normalPermissionStream, normalPermissions);
    readTextToList(dangerPermissionStream, dangerPermissions);

  }

  /**
   * Appends each line exactly as read, without trimming and without skipping blanks, so entries
   * must match permission names exactly. A null stream is only logged and leaves the list
   * unchanged.
   */
  private void readTextToList(InputStream ips, List<String> scoreList) {
    if (ips == null) {
      Log.e("InputStream", " null");
    } else {
      try {

        InputStreamReader inputReader = new InputStreamReader(ips);

        BufferedReader bufReader = new BufferedReader(inputReader);
        String line;
        while ((line = bufReader.readLine()) != null) {
          scoreList.add(line);
        }
      } catch (IOException e) {
        System.out.println(e.getMessage());
      } finally {
        // The stream is closed in finally, which also covers a read that fails partway; lines read
        // before the failure stay in the list.
        IOUtil.closeQuietly(ips);
      }
    }
  }
}
