/*
 * Feeds a RecyclerView from a list of AppItem entries, choosing each row's layout from the entry's
 * type. Type 1 is a game tile with icon, name and a remove marker, type 2 is an add-game tile that
 * opens AddGameActivity, and any other type is a slot holding one ad view shared by all binds. In
 * a GridLayoutManager, game tiles take one column and every other row spans the full width. Taps
 * and long presses on game tiles go to callbacks registered through setInterface and setLongClick;
 * without them the gestures do nothing beyond consuming the long press.
 */
package com.ixtavik.boost.cleaner.gameboost.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.gameboost.AddGameActivity;
import com.ixtavik.boost.cleaner.clean.activity.ignoreentity.AppItem;

import java.util.List;

public class GameRlvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AppItem> gameApps;
    private setClickGamePackage clickGamePackage;
    private LruCache<String, Drawable> mIconCache;
    public setLongClickGameItem longClickGameItem;
    private AnimateLoadingView zeroAdView;
    private int mWindowType;

    /**
     * Leaves context and the list null, while onCreateViewHolder and getItemCount read both, so
     * only the two-argument constructor gives a usable adapter.
     */
    public GameRlvAdapter() {
    }

    public GameRlvAdapter(Context context, List<AppItem> gameApps) {
        mWindowType = WindowManager.LayoutParams.TYPE_TOAST;
        this.context = context;
        this.gameApps = gameApps;
        // Heap limit in kilobytes, a quarter of which sizes the cache: a 256 MB heap gives 262144
        // KB and so 65536; without a sizeOf override LruCache counts entries, so that figure is an
        // entry limit.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 4;
        mIconCache = new LruCache<String, Drawable>(cacheSize);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types come from AppItem.getType via getItemViewType; the final branch catches 3 and any
        // other value, including the -1 returned for an empty list.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.game_item, parent, false);
            holder = new ViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.game_list_add_item, parent, false);
            holder = new ViewAppHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.include_add_adv_180, parent, false);
            holder = new ViewAdvHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is captured as final so the listeners created below report the package bound
        // at this position; each bind replaces the listeners left from the holder's previous use.
        final AppItem gameApp = gameApps.get(position);
        if (holder instanceof ViewHolder) {
            // LoadAppInfo stores a null drawable when an icon fails to load, so the stock Android
            // icon stands in.
            if (gameApp.drawable != null) {
                ((ViewHolder) holder).mIvShowIcon.setImageDrawable(gameApp.drawable);
            } else {
                ((ViewHolder) holder).mIvShowIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_android));
            }
            ((ViewHolder) holder).mTvShowName.setText(gameApp.getName());

            ((ViewHolder) holder).mRlGameItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGamePackage != null) {
                        clickGamePackage.setPackageName(gameApp.getPackageName());
                    }
                }
            });
            // INVISIBLE rather than GONE keeps the marker's space, so tiles keep the same layout
            // whether or not removal is shown.
            if (gameApp.isShowRemove()) {
                ((ViewHolder) holder).mIvRemoveGame.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).mIvRemoveGame.setVisibility(View.INVISIBLE);
            }
            ((ViewHolder) holder).mRlGameItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickGameItem != null) {
                        longClickGameItem.setLongClick();
                    }
                    // Returning true consumes the long press even when no callback is set, so a
                    // click does not also fire when the finger lifts.
                    return true;
                }
            });

        } else if (holder instanceof ViewAppHolder) {
            ((ViewAppHolder) holder).mLlAddGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddGameActivity.class);
                    // The adapter's context may not be an Activity, and starting an activity from
                    // a non-Activity context needs NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        // 显示广告
        else if (holder instanceof ViewAdvHolder) {
            getAdZeroItemHolder(((ViewAdvHolder) holder).adContainer, "YOUR_AD_PLACEMENT_ID");
        }
    }

    /**
     * Every ad row shares one AnimateLoadingView: the first bind builds it on the application
     * context with empty callbacks, and later binds only ask it to refresh its native ad before
     * moving it into the row being bound.
     */
    private void getAdZeroItemHolder(RelativeLayout adLayout, String placementId) {
        if (zeroAdView == null) {
            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(), new BaseContainerView(PhotoClearApplication.getApplication()), placementId, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(AdBaseView adBaseView) {

                }

                @Override
                public void adviewClick(AdBaseView adBaseView) {

                }

                @Override
                public void adviewLoadError(AdBaseView adBaseView) {

                }
            });
        } else {
            zeroAdView.updateNativeAd();
        }
        adLayout.removeAllViews();
        // A view can have only one parent and addView throws if it still has one, so the shared ad
        // view is detached from the row that last showed it.
        if (zeroAdView.getParent() != null) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        adLayout.addView(zeroAdView);
        // After addView the RelativeLayout has given the view RelativeLayout.LayoutParams, so the
        // cast holds and the added rule centres the ad in its row.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(params);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) lm);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Both non-1 branches yield the span count, so with 4 columns a game tile
                    // fills 1 cell while the add tile and ad row fill all 4.
                    return (getItemViewType(position) == 1 ? 1 : (getItemViewType(position) == 2 ? gridManager
                            .getSpanCount() : gridManager.getSpanCount()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return gameApps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks for types only at positions below getItemCount, so the -1 path is
        // reached only by a direct call on an empty list.
        if (gameApps.size() > 0) {
            return gameApps.get(position).getType();
        }
        return -1;
    }

    public void setInterface(setClickGamePackage clickGamePackage) {
        this.clickGamePackage = clickGamePackage;
    }

    public void setLongClick(setLongClickGameItem longClickGameItem) {
        this.longClickGameItem = longClickGameItem;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlGameItem;
        public ImageView mIvShowIcon;
        public TextView mTvShowName;
        public ImageView mIvRemoveGame;


        public ViewHolder(View view) {
            super(view);
            mRlGameItem = (RelativeLayout) view.findViewById(R.id.rl_game_item);
            mIvShowIcon = (ImageView) view.findViewById(R.id.iv_show_game_icon);
            mTvShowName = (TextView) view.findViewById(R.id.tv_show_game_name);
            mIvRemoveGame = (ImageView) view.findViewById(R.id.iv_remove_game);
        }
    }

    class ViewAppHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLlAddGame;


        public ViewAppHolder(View view) {
            super(view);
            mLlAddGame = (LinearLayout) view.findViewById(R.id.ll_addgame);
        }
    }

    class ViewAdvHolder extends RecyclerView.ViewHolder {
        CardView mCd;
        public RelativeLayout adContainer;

        public ViewAdvHolder(View view) {
            super(view);
            mCd = (CardView) view.findViewById(R.id.cd_include_navtive);
            adContainer = (RelativeLayout) view.findViewById(R.id.fl_include_native);
        }
    }

    /**
     * Receives the package name of a tapped game tile.
     */
    public interface setClickGamePackage {
        void setPackageName(String packageName);
    }

    /**
     * Notified on a long press of any game tile, with no position or package passed.
     */
    public interface setLongClickGameItem {
        void setLongClick();
    }
}
