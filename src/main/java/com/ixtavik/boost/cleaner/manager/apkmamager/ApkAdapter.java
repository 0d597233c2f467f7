/*
 * Binds a list of MyFile entries to two kinds of rows: apk rows showing icon, name, size, install
 * state and a checkbox, and ad rows that host one shared native ad view. Each checkbox click
 * writes the state back into the item and sends the current checked subset, built by getList, to a
 * static listener. Row views are reused through holder objects stored as view tags, chosen by the
 * item's type field.
 */
package com.ixtavik.boost.cleaner.manager.apkmamager;

import android.content.Context;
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
import com.ixtavik.boost.cleaner.clean.entity.MyFile;
import com.ixtavik.boost.cleaner.manager.adapter.MyBaseAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ApkAdapter extends MyBaseAdapter<MyFile> {
    /**
     * Static, so one listener is shared by every ApkAdapter, and setListener on any instance
     * replaces it for all.
     */
    public static MyListener listener;
    List<MyFile> checkedList;

    public ApkAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        return getListView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type field is the view type, 0 for an apk row and 1 for an ad row; a null
        // item gives -1, for which getListView builds no view.
        if (getItem(position) != null) {
            return ((MyFile) getItem(position)).type;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two types 0 and 1 that getItemViewType yields for non-null items; the list
        // view recycles rows only within the same type.
        return 2;
    }

    public View getListView(final int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        HolderViewadv adHolder = null;
        HolderView holderView = null;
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
            // A recycled view arrives only for the same view type, so its tag holds the matching
            // holder class.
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
                MyFile file = list.get(position);
                // A null icon, which getMyfile sets when loading it runs out of memory, falls back
                // to the launcher icon loaded through Glide.
                if (file.getApk_icon() != null) {
                    holderView.iconView.setImageDrawable(file.getApk_icon());
                } else {
                    Glide.with(context).load(R.mipmap.ic_launcher_round).into(holderView.iconView);
                }

                holderView.nameView.setText(file.getName());
                holderView.sizeView.setText(Formatter.formatFileSize(context, file.getSize()));
                if (file.isInstalled) {
                    holderView.dateView.setText("Installed");
                } else {
                    holderView.dateView.setText("UnInstalled");
                }
                holderView.checkBox.setChecked(file.ischeck);

                // A new listener is set on each bind so that position matches the row now shown;
                // the click stores the checkbox state in that item before the checked list is
                // rebuilt and sent.
                holderView.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox checkBox = (CheckBox) view;
                        list.get(position).ischeck = checkBox.isChecked();
                        if (listener != null) {
                            listener.setList(getList());
                        }
                    }
                });
                break;
            case 1:
                // Every ad row receives the same single ad view.
                getAdZeroItemHolder(adHolder.advLayout, "YOUR_NATIVE_PLACEMENT_ID");
                break;
        }
        return convertView;
    }

    private AnimateLoadingView zeroAdView;

    private void getAdZeroItemHolder(RelativeLayout layout, String unitId) {
        // The first call creates the ad view with the application context; later calls reuse it
        // and only refresh its ad.
        if (zeroAdView == null) {
            zeroAdView = new AnimateLoadingView(PhotoClearApplication.getApplication(), new BaseContainerView(PhotoClearApplication.getApplication()), unitId, new IAdViewCallBackListener() {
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
        layout.removeAllViews();
        // A view may have only one parent, so the shared ad view is detached from its previous row
        // before being added here; addView would throw otherwise.
        if (zeroAdView.getParent() != null) {
            ((ViewGroup) zeroAdView.getParent()).removeView(zeroAdView);
        }
        layout.addView(zeroAdView);

        // addView converts or creates the child's params as RelativeLayout.LayoutParams for this
        // RelativeLayout, so the cast holds and CENTER_IN_PARENT can be added.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zeroAdView.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        zeroAdView.setLayoutParams(lp);
    }

    public List<MyFile> getList() {
        // Rebuilt on each call in list order; with three items where only the second is checked
        // the result holds just that item, and with none checked it is empty.
        checkedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ischeck) {
                checkedList.add(list.get(i));
            }
        }
        return checkedList;
    }

    class HolderView {
        ImageView iconView;
        TextView nameView;
        TextView dateView;
        CheckBox checkBox;
        TextView sizeView;
        RelativeLayout itemLayout;

        public HolderView(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            nameView = (TextView) view.findViewById(R.id.tv_appname);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            checkBox = (CheckBox) view.findViewById(R.id.cb_check);
            sizeView = (TextView) view.findViewById(R.id.tv_sizea);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
        }

    }

    class HolderViewadv {
        RelativeLayout advLayout;

        public HolderViewadv(View view) {
            advLayout = (RelativeLayout) view.findViewById(R.id.fl_item_adv);
        }
    }

    public void setListener(MyListener myListener) {
        this.listener = myListener;
    }

    public interface MyListener {
        void setList(List<MyFile> list);
    }
}
