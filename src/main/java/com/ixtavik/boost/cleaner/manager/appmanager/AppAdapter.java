/*
 * Turns a list of Appli items into rows of two kinds: app rows (type 0) with icon, name, install
 * date, size and a checkbox, and ad rows (type 1) that host one ad view shared by every ad row.
 * getView2 delegates to getListView, which picks the row kind from Appli.type, reuses the holder
 * kept in the view tag, and binds the data. Ticking a checkbox writes isCheck back into the item
 * and sends the list from getList to the static listener. getList rebuilds the list of checked
 * items on each call.
 */
package com.ixtavik.boost.cleaner.manager.appmanager;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.entity.Appli;
import com.ixtavik.boost.cleaner.manager.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its own context for size formatting; the item list, inflater and getItem come from
 * MyBaseAdapter.
 */
public class AppAdapter extends MyBaseAdapter<Appli> {
    Context context;
    /**
     * Replaced by a new list on every getList call.
     */
    List<Appli> checkedList;
    int lastPosition = 0;
    /**
     * Created on the first ad row and reused by all later ad rows, so only one ad view exists per
     * adapter.
     */
    private AnimateLoadingView zeroAdView;


    public AppAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        return getListView(position, convertView, parent);
    }


    @Override
    public int getItemViewType(int position) {
        // A null item gives -1; getListView handles only types 0 and 1, matching the two types
        // declared below.
        return getItem(position) != null ? ((Appli) getItem(position)).type : -1;
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts, item_app and advm_item, so a recycled view of one kind is never handed
        // to the other.
        return 2;
    }

    /**
     * The holder lookup depends on convertView having been made for the same view type, which
     * getViewTypeCount and getItemViewType ensure.
     */
    public View getListView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        HolderViewadv adHolder = null;
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            switch (itemViewType) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_app, parent, false);
                    holderView = new HolderView(convertView);
                    convertView.setTag(holderView);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.advm_item, parent, false);
                    adHolder = new HolderViewadv(convertView);
                    convertView.setTag(adHolder);
                    break;
            }
        } else {
            switch (itemViewType) {
                case 0:
                    holderView = (HolderView) convertView.getTag();
                    break;
                case 1:
                    adHolder = (HolderViewadv) convertView.getTag();
                    break;
            }
        }
        switch (itemViewType) {
            case 0:
                Appli appli = list.get(position);
                // The checkbox is set from isCheck on every bind, so a recycled row never keeps
                // the tick of the item it showed before.
                holderView.checkBox.setTag(appli);
                holderView.iconView.setImageDrawable(appli.pic);
                holderView.appNameView.setText(appli.appName);
                holderView.dateView.setText(DateUtils.format(appli.firstInstallTime));
                holderView.checkBox.setChecked(appli.isCheck);
                holderView.sizeView.setText(Formatter.formatFileSize(context, appli.Size));
                holderView.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        // The handler writes to the item at this row's position, then passes a
                        // freshly computed checked list to the listener.
                        list.get(position).isCheck = cb.isChecked();
                        if (listener != null) {
                            listener.setList(getList());
                        }
                    }
                });
                break;
            case 1:
                // Each bind of an ad row moves the single shared ad view into this row's
                // container.
                getAdZeroItemHolder(adHolder.adContainer,"220696658523892_220696978523860");
                break;
        }
        return convertView;
    }

    private void getAdZeroItemHolder(RelativeLayout rlContainer, String placementId) {
        // The first call builds the ad view; later calls only ask it to refresh its native ad.
        if (zeroAdView == null) {
            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(), new BaseContainerView(PhotoClearApplication.getApplication()), placementId,
                    new IAdViewCallBackListener() {
                        @Override
                        public void adviewLoad(AdBaseView adview) {

                        }

                        @Override
                        public void adviewClick(AdBaseView adview) {
                        }

                        @Override
                        public void adviewLoadError(AdBaseView adview) {

                        }
                    });
        } else {
            zeroAdView.updateNativeAd();
        }
        // Clears whatever a recycled container held before.
        rlContainer.removeAllViews();
        // A view can have only one parent, so the shared ad view must leave its previous row
        // before it is added here.
        if (zeroAdView.getParent() != null) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        rlContainer.addView(zeroAdView);

        // The ad view is only ever added to RelativeLayout containers, so its params are
        // RelativeLayout params and the cast holds.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(lp);
    }

    class HolderView {
        ImageView iconView;
        TextView appNameView;
        TextView dateView;
        CheckBox checkBox;
        TextView sizeView;
        RelativeLayout itemLayout;

        public HolderView(View convertView) {
            iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            appNameView = (TextView) convertView.findViewById(R.id.tv_appname);
            dateView = (TextView) convertView.findViewById(R.id.tv_date);
            checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            sizeView = (TextView) convertView.findViewById(R.id.tv_sizea);
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
        }
    }

    class HolderViewadv {
        RelativeLayout adContainer;

        public HolderViewadv(View convertView) {
            adContainer = (RelativeLayout) convertView.findViewById(R.id.fl_item_adv);
        }
    }

    /**
     * 获取选中的数据
     */

    public List<Appli> getList() {
        // Keeps list order; the result is empty when nothing is ticked, never null.
        checkedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck) {
                checkedList.add(list.get(i));
            }
        }
        return checkedList;
    }

    /**
     * 设置传值的监听器以及相应的方法
     */
    public static MyListener listener;

    public interface MyListener {
        void setList(List<Appli> checkedList);
    }

    /**
     * The field is static, so setting it on one adapter replaces the listener for every
     * AppAdapter.
     */
    public void setListener(MyListener listOnClick) {
        this.listener = listOnClick;
    }
}
