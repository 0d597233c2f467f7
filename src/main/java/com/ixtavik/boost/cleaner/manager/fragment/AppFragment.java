/*
 * Lists installed user apps, lets the user check rows and uninstall them through the system delete
 * screen, and sorts rows by size, install date or name. initViews binds the views and the dialog;
 * loadData counts non-system packages on a worker thread, then requests app data from
 * AppCacheUtils. Each update lands in appList on the handler's thread and is shown by LOAD_ITEM
 * or, once near that count, by LOAD_END. Confirming the dialog runs Remove and deleteApp off the
 * main thread, then a REMOVE message drops the checked rows. appList and the static appAdapter are
 * shared by loading, sorting and removal.
 */
package com.ixtavik.boost.cleaner.manager.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.entity.Appli;
import com.ixtavik.boost.cleaner.clean.view.ProgressBarCircularIndeterminate;
import com.ixtavik.boost.cleaner.manager.appmanager.AppAdapter;
import com.ixtavik.boost.cleaner.manager.appmanager.AppCacheUtils;
import com.ixtavik.boost.cleaner.manager.appmanager.AppUtils;
import com.ixtavik.boost.cleaner.manager.appmanager.DialogAdapter;
import com.bumptech.glide.Glide;

import java.text.Collator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppFragment extends BaseFragment {

    AppUtils appUtils;//getapp all message
    AppCacheUtils cacheUtils;//get cache
    /**
     * Working list of app rows. It is replaced on each cache update, sorted in place by the sort
     * columns, given an "IXTAVIK" row by LOAD_END and pruned by REMOVE.
     */
    List<Appli> appList = new ArrayList<>();

    /**
     * Filled on loadData's worker thread and used only to count user apps.
     */
    List<PackageInfo> installedPackages;
    TextView headerText;
    ListView appListView;
    Button removeButton;
    ProgressBarCircularIndeterminate loadingProgress;
    ImageView emptyImage;

    NumberFormat numberFormat = NumberFormat.getNumberInstance();
    ListView dialogListView;
    TextView dialogMsgText;
    TextView cancelView;
    TextView confirmView;
    /**
     * Confirmation dialog built once by initdialog; the remove button shows it, and both its
     * confirm and cancel texts dismiss it.
     */
    AlertDialog dialog;
    DialogAdapter dialogAdapter;
    public boolean isShow = true;

    /**
     * Message codes read by handler. deleteApp sends REMOVE after starting the last delete screen,
     * cacheListener sends LOAD_ITEM or LOAD_END, and each sort tap sends LOAD_END to redraw the
     * re-sorted list.
     */
    public static final int REMOVE = 100;//remove adapter done
    public static final int LOAD = 101;//loading adapter
    public static final int LOAD_ITEM = 110;//load item
    public static final int LOAD_END = 120;//load done
    /**
     * Static, so it is shared by every instance of this fragment and replaced each time init(View)
     * runs; Remove, clickListener and handler all use whichever adapter was created last.
     */
    public static AppAdapter appAdapter;

    /**
     * Text colors of the sort column labels, white for the active column and black for the others,
     * assigned in initSort.
     */
    int selectedColor;
    int unselectedColor;
    /**
     * apkIsScan is set false here and set back to true in onDestroy, so it stays false for as long
     * as this fragment exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoClearApplication.apkIsScan = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PhotoClearApplication.apkIsScan = true;
        //recover scan flag；
    }

    /**
     * Builds a new fragment with the given text stored in its arguments under the key "info".
     */
    public static AppFragment Instance(String info) {
        AppFragment appFragment = new AppFragment();
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        appFragment.setArguments(bundle);
        return appFragment;
    }

    /**
     * Order matters here: init(View) creates appAdapter and the remove button, initSort binds the
     * sort columns that LOAD_END later enables, and initdialog builds the dialog whose views
     * SetDialogDate fills.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_fragment, parent, false);
        init(view);
        initSort(view);
        initdialog(dialog, getActivity());

        return view;
    }
    /**
     * Binds the empty-state image, progress bar, remove button and list, and creates the cache
     * loader and a new appAdapter on the application context. Registering adapterListener makes
     * the remove button follow the adapter's list of rows to remove.
     */
    public void init(View view) {

        emptyImage = (ImageView) view.findViewById(R.id.iv_nomatcher);
        Glide.with(getActivity()).load(R.drawable.nophotoshow).into(emptyImage);
        loadingProgress = (ProgressBarCircularIndeterminate) view.findViewById(R.id.process_pb_loadingfm);
        loadingProgress.setVisibility(View.GONE);
        cacheUtils = new AppCacheUtils(PhotoClearApplication.getApplication());
        appUtils = new AppUtils(PhotoClearApplication.getApplication());
        numberFormat.setMaximumFractionDigits(2);

        removeButton = (Button) view.findViewById(R.id.bt_remove);
        removeButton.setText(R.string.remove_app_default);
        removeButton.setOnClickListener(clickListener);
        appListView = (ListView) view.findViewById(R.id.lv_show_apk);
        appAdapter = new AppAdapter(PhotoClearApplication.getApplication());

        headerText = (TextView) view.findViewById(R.id.tv_showas);
        headerText.setText(R.string.app_header);
        appListView.setAdapter(appAdapter);
        appAdapter.setListener(adapterListener);
    }

    /**
     * Builds a new info dialog on each call from the row's fields; the code, cache and data sizes
     * are byte counts turned into readable text by Formatter.formatFileSize. The positive button
     * has no listener, so pressing it only closes the dialog.
     */
    private void showDialog(Context context, Appli appli) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.appinfo_layout, null);
        ImageView showImage = (ImageView) view.findViewById(R.id.iv_showicon);
        TextView appName = (TextView) view.findViewById(R.id.iv_showname);
        TextView packageName = (TextView) view.findViewById(R.id.tv_showpackage);
        TextView version = (TextView) view.findViewById(R.id.tv_diaog_version);
        TextView codesize = (TextView) view.findViewById(R.id.tv_dialog_codesize);
        TextView cachesize = (TextView) view.findViewById(R.id.tv_dialog_cachesize);
        TextView datasize = (TextView) view.findViewById(R.id.tv_dialog_datasize);

        showImage.setImageDrawable(appli.pic);
        appName.setText(appli.appName);
        packageName.setText(appli.packName);
        version.setText(appli.versionName + "");
        codesize.setText(Formatter.formatFileSize(context, appli.codesize));
        cachesize.setText(Formatter.formatFileSize(context, appli.cachesize));
        datasize.setText(Formatter.formatFileSize(context, appli.datasize));


        dialogBuilder.setPositiveButton(R.string.dialog_confirm, null);
        AlertDialog dialog = dialogBuilder.create();
        // Setting the view with zero spacing drops the default padding around the custom layout.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Loading begins only through this hook, and loadData returns at once because its work runs on
     * a new thread.
     */
    @Override
    protected void initData() {
        loadData();
    }

    /**
     * Left empty: this fragment sets no title through this hook.
     */
    @Override
    protected void setDefaultFragmentTitle(String title) {

    }


    /**
     * Fills the confirmation dialog before it is shown: the header gets the number of rows to
     * remove and dialogAdapter gets the rows themselves.
     */
    public void SetDialogDate(List<Appli> dialogList, Context context) {
        setDialogmsg(dialogList, dialogMsgText);
        dialogAdapter.addBottom(dialogList, true);
    }

    /**
     * The count is passed into the dialog_header_app format as a string; with 3 rows the format
     * receives "3".
     */
    public void setDialogmsg(List<Appli> removeList, TextView dialogMsgText) {
        dialogMsgText.setText(String.format(PhotoClearApplication.getApplication().getResources()
                .getString(R.string.dialog_header_app), removeList.size() + ""));
    }

    /**
     * Writes the app count and total size into the header. A null or empty list shows a count of 0
     * and the formatted size of 0 bytes.
     */
    public void setHeaderShow(List<Appli> appData, TextView headerText) {
        String headstr = null;
        boolean isNeedMinusOne = false;
        //初始化状态
        if (appData == null || appData.size() == 0) {
            headstr = String.format(PhotoClearApplication.getApplication()
                    .getString(R.string.manager_clean_app_header), 0 + "", Formatter.formatFileSize(PhotoClearApplication.getApplication(), 0));
        } else {
            // Sizes are summed as a long byte count before one call to formatFileSize.
            long size = 0;
            for (int i = 0; i < appData.size(); i++) {
                // The "IXTAVIK" row inserted in LOAD_END is left out of the count and of the
                // size. Ten rows including it show as 9 apps.
                if ("IXTAVIK".equals(appData.get(i).appName)) {
                    isNeedMinusOne = true;
                } else {
                    size += appData.get(i).Size;
                }
            }
            if (isNeedMinusOne) {
                headstr = String.format(PhotoClearApplication.getApplication().
                        getString(R.string.manager_clean_app_header), (appData.size() - 1) + "", Formatter.formatFileSize(PhotoClearApplication.getApplication(), size));
            } else {
                headstr = String.format(PhotoClearApplication.getApplication()
                        .getResources().getString(R.string.manager_clean_app_header), appData.size() + "", Formatter.formatFileSize(PhotoClearApplication.getApplication(), size));
            }
        }
        headerText.setText(headstr);
    }

    /**
     * getDialog has to run before setAdapter, because it is what assigns dialogListView.
     */
    public void initdialog(AlertDialog dialog, Context context) {

        dialogAdapter = new DialogAdapter(context);
        this.dialog = getDialog(context);
        dialogListView.setAdapter(dialogAdapter);
    }

    /**
     * Inflates dialog_layout and stores its message text, list and two buttons in fields that
     * SetDialogDate and initdialog use later; each call replaces those fields. Cancel and confirm
     * share clickListener, which tells them apart by view id.
     */
    public AlertDialog getDialog(Context context) {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        dialogMsgText = (TextView) view.findViewById(R.id.tv_dia_appmsg);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        dialogListView = (ListView) view.findViewById(R.id.lv_dialog);
        dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        return dialog;
    }

    /******************************************************
     * logic
     *******************************************************/
    AppAdapter.MyListener adapterListener = new AppAdapter.MyListener() {
        // Called by AppAdapter with the rows to remove. With none, the button turns grey and shows
        // its default text; otherwise it turns red and shows the count and summed size, so rows of
        // 1,000,000 and 500,000 bytes pass "2" and formatFileSize(1,500,000).
        @Override
        public void setList(List<Appli> removeList) {
            if (removeList.size() == 0) {
                int c = Color.parseColor("#DFDFDF");
                removeButton.setBackgroundColor(c);
                removeButton.setText(R.string.remove_app_default);
            } else {
                int c = Color.parseColor("#F34433");
                removeButton.setBackgroundColor(c);
                long size = 0;
                for (int i = 0; i < removeList.size(); i++) {
                    size += removeList.get(i).Size;
                }
                String rbStr = String.format(PhotoClearApplication.getApplication().getString(R.string.manager_clean_app)
                        , removeList.size() + "", Formatter.formatFileSize(PhotoClearApplication.getApplication(), size));;
                removeButton.setText(rbStr);
            }
        }
    };
    /**********************************************************
     * click listener
     *********************************************************/
    View.OnClickListener clickListener = new View.OnClickListener() {
        // One listener for the remove button and the dialog's confirm and cancel texts, chosen by
        // view id; any other id is ignored.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.bt_remove:
                    // The dialog opens only when the adapter's remove list is non-empty, which
                    // also keeps deleteApp from reading index 0 of an empty list.
                    if (appAdapter.getList().size() != 0) {
                        List removeList = appAdapter.getList();
                        SetDialogDate(removeList, PhotoClearApplication.getApplication());
                        dialog.show();
                    }
                    break;

                case R.id.tv_confirm:
                    // Remove returns at once because it works on a new thread, so the dialog is
                    // dismissed without waiting for the delete screens.
                    Remove();
                    dialog.dismiss();
                    break;

                case R.id.tv_cancel:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Number of non-system packages, counted on loadData's worker thread before cache loading
     * starts and compared against in onUpdate.
     */
    int userAppCount = 0;
    AppCacheUtils.OnDataListener cacheListener = new AppCacheUtils.OnDataListener() {
        // Receives app lists from AppCacheUtils; onUpdateEnd has an empty body, so lists reach the
        // screen only through onUpdate.
        @Override
        public void onUpdate(final List<Appli> appList) {
            // The callback thread is not the one the handler reads appList on, so the list is
            // replaced there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppFragment.this.appList.clear();
                    AppFragment.this.appList.addAll(appList);
                    // A list shorter than one below the user-app count is drawn as partial: with
                    // 20 user apps, 18 rows send LOAD_ITEM and 19 or more send LOAD_END.
                    if (AppFragment.this.appList.size() < userAppCount - 1) {

                        handler.sendEmptyMessage(LOAD_ITEM);

                    } else {
                        handler.sendEmptyMessage(LOAD_END);
                    }
                }
            });

        }

        @Override
        public void onUpdateEnd(List<Appli> data) {

        }
    };

    /**
     * Runs on a new thread and calls getActivity from it. getAllCache is called only after the
     * counting loop, so the count is complete before any update arrives through cacheListener.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                installedPackages = getActivity().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

                for (PackageInfo packageInfo : installedPackages) {
                    // FLAG_SYSTEM is a single bit, so the AND is 0 for packages without it, and
                    // only those count as user apps.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        userAppCount++;
                    }
                }
                cacheUtils.getAllCache(cacheListener);
            }
        }).start();

    }
    /**
     * Position in the removal list for the recursive deleteApp; it goes back to 0 after the last
     * entry so the next removal starts at the front.
     */
    int deleteIndex = 0;
    /**********************
     * remove
     ********************/
    public void Remove() {
        // isMyApp is set before the thread starts. On the thread, the number of apps being removed
        // is recorded and their sizes are added to the running countAppSize total, which is not
        // reset here. Each adapter row whose appName matches a removal row takes that row's
        // isCheck value, which REMOVE later filters on.
        PhotoClearApplication.isMyApp = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Appli> removeList = appAdapter.getList();
                PhotoClearApplication.unInstallCount = removeList.size();
                for (int i = 0; i < removeList.size(); i++) {
                    PhotoClearApplication.countAppSize = PhotoClearApplication.countAppSize + removeList.get(i).Size;

                    for (int j = 0; j < appAdapter.getData().size(); j++) {
                        // Matching is by display name, so two apps sharing a name both take the
                        // flag.
                        if (removeList.get(i).appName.equals(appAdapter.getData().get(j).appName)) {
                            appAdapter.getData().get(j).isCheck = removeList.get(i).isCheck;
                        }
                    }
                }
                deleteApp(removeList);
            }
        }).start();
    }
    /**
     * Recurses once per entry from deleteIndex, starting a system delete screen for "package:"
     * plus the package name each time. startActivity does not wait for the user's answer, so with
     * 3 entries the screens for indices 0, 1 and 2 start back to back, deleteIndex returns to 0
     * and REMOVE is sent. Recursion depth equals the list size.
     */
    private void deleteApp(List<Appli> removeAppList) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + removeAppList.get(deleteIndex).packName));
        startActivity(intent);
        if(deleteIndex == removeAppList.size()-1 ){
            deleteIndex =0;
            handler.sendEmptyMessage(REMOVE);
        }else {
            deleteIndex++;
            deleteApp(removeAppList);
        }

    }
    /**
     * Created with the no-argument constructor, so its messages and posted runnables run on the
     * looper of the thread that constructs this fragment; cache updates and every list redraw go
     * through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE:
                    // Removes through the iterator so the list can change during the walk without
                    // a ConcurrentModificationException.
                    // The removed rows also leave appList, which the sort columns list again.
                    Iterator<Appli> iterator = appAdapter.getData().iterator();
                    while (iterator.hasNext()) {
                        Appli app = iterator.next();
                        // Rows are dropped on their isCheck flag alone.
                        if (app.isCheck) {
                            iterator.remove();
                            appList.remove(app);
                        }
                    }
                    appAdapter.notifyDataSetChanged();
                    setHeaderShow(appAdapter.getData(), headerText);
                    // Puts the remove button back to its empty look once the checked rows are
                    // gone.
                    removeButton.setBackgroundColor(getResources().getColor(R.color.removeButton));
                    removeButton.setText(R.string.remove_app_default);
                    break;
                case LOAD_ITEM:
                    System.out.println(appList.size() + "size");
                    // The whole current appList is passed each time, not only the rows added since
                    // the last message.
                    appAdapter.addBottom(appList, true);
                    setHeaderShow(appAdapter.getData(), headerText);
                    break;
                case LOAD_END:

                    // These columns start disabled in init(), so sorting becomes possible only
                    // after the first LOAD_END.
                    mLlSortSize.setEnabled(true);
                    mLlSortDate.setEnabled(true);
                    mLlSortName.setEnabled(true);
                    Appli adRow = new Appli("IXTAVIK", null, false, 1);

                    // Inserts a "IXTAVIK" row at index 3, sized one above the row it pushes down, so
                    // it stays in place under a descending size order. Sizes 50,40,30,20,10 become
                    // 50,40,30,21,20,10. With fewer than four rows it goes last, sized one above
                    // the last row (0 when every app has been removed).
                    if (appList.size() < 4) {
                        adRow.Size = appList.isEmpty() ? 0 : appList.get(appList.size() - 1).Size + 1;
                        appList.add(adRow);
                    } else {
                        adRow.Size = appList.get(3).Size + 1;
                        appList.add(3, adRow);
                    }
                    // The list passed here already holds the inserted row, so the header count
                    // below subtracts it again.
                    appAdapter.addBottom(appList, true);
                    setHeaderShow(appAdapter.getData(), headerText);
                    loadingProgress.setVisibility(View.GONE);
                    // A new item listener is set on every LOAD_END, replacing the earlier one; it
                    // reads the tapped row from the adapter and opens showDialog for it.
                    appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ListAdapter adapter = (ListAdapter) parent.getAdapter();
                            Appli app = (Appli) adapter.getItem(position);
                            showDialog(getActivity(), app);
                            System.out.println(app.toString());
                        }
                    });

                    break;
            }
        }
    };
    /******************************************************************
     *sort list
    ********************************************************************/


    private ImageView mIvDate;
    private ImageView mIvSize;
    private ImageView mIvName;

    private TextView mTvSize;
    private TextView mTvDate;
    private TextView mTvName;

    /**
     * Containers of the three sort columns; each click handler sorts appList in place and sends
     * LOAD_END to redraw.
     */
    private LinearLayout mLlSortSize;
    private LinearLayout mLlSortDate;
    private LinearLayout mLlSortName;

    /**
     * Each flag sets how that column's next tap sorts: true gives descending with the down arrow,
     * false gives ascending with the up arrow. Size starts false, so the first size tap sorts
     * smallest first. A tap on one column sets the other two flags true, so switching to a
     * different column starts descending.
     */
    boolean sizeSortToggle = false;
    boolean dateSortToggle = true;
    boolean nameSortToggle = true;
    /**
     * The colors have to be set before init() uses them for the labels, and the click listeners
     * are attached last. This init() is the no-argument overload, not init(View).
     */
    private void initSort(View view) {
        selectedColor = Color.parseColor("#FFFFFF");
        unselectedColor = Color.parseColor("#000000");
        mLlSortDate = (LinearLayout) view.findViewById(R.id.ll_sort_date);
        mLlSortSize = (LinearLayout) view.findViewById(R.id.ll_sort_size);
        mLlSortName = (LinearLayout) view.findViewById(R.id.ll_sort_name);

        mTvSize = (TextView) view.findViewById(R.id.tv_sort_size);
        mTvDate = (TextView) view.findViewById(R.id.tv_sort_date);
        mTvName = (TextView) view.findViewById(R.id.tv_sort_name);

        mIvDate = (ImageView) view.findViewById(R.id.iv_sort_date);
        mIvSize = (ImageView) view.findViewById(R.id.iv_sort_size);
        mIvName = (ImageView) view.findViewById(R.id.iv_sort_name);

        init();
        clickDate();
        clickName();
        clickSize();
    }

    /**
     * Initial look: Size shown as selected, all three columns disabled and every arrow pointing
     * down, until LOAD_END enables the columns.
     */
    private void init() {
        mLlSortSize.setBackgroundResource(R.drawable.check_text_shape);
        mLlSortSize.setEnabled(false);

        mLlSortDate.setBackgroundResource(R.drawable.un_check_sort_shape);
        mLlSortDate.setEnabled(false);

        mLlSortName.setBackgroundResource(R.drawable.un_check_sort_shape);
        mLlSortName.setEnabled(false);

        mTvSize.setText("Size");
        mTvDate.setText("Date");
        mTvName.setText("Name");

        mTvSize.setTextColor(selectedColor);
        mTvDate.setTextColor(unselectedColor);
        mTvName.setTextColor(unselectedColor);

        Glide.with(PhotoClearApplication.getApplication())
                .load(R.drawable.down)
                .into(mIvSize);
        Glide.with(PhotoClearApplication.getApplication())
                .load(R.drawable.down)
                .into(mIvDate);
        Glide.with(PhotoClearApplication.getApplication())
                .load(R.drawable.down)
                .into(mIvName);
    }
    /**
     * Each tap first resets all three columns to the unselected look with down arrows, then
     * highlights Size and flips sizeSortToggle. With sizes 10, 30, 20 the descending branch gives
     * 30, 20, 10 and the ascending branch 10, 20, 30.
     */
    private void clickSize() {
        mLlSortSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSortToggle = true;
                nameSortToggle = true;
                mLlSortSize.setBackgroundResource(R.drawable.check_text_shape);
                mLlSortDate.setBackgroundResource(R.drawable.un_check_sort_shape);
                mLlSortName.setBackgroundResource(R.drawable.un_check_sort_shape);

                mTvSize.setTextColor(selectedColor);
                mTvDate.setTextColor(unselectedColor);
                mTvName.setTextColor(unselectedColor);

                Glide.with(PhotoClearApplication.getApplication())
                        .load(R.drawable.down)
                        .into(mIvSize);
                Glide.with(PhotoClearApplication.getApplication())
                        .load(R.drawable.down)
                        .into(mIvDate);
                Glide.with(PhotoClearApplication.getApplication())
                        .load(R.drawable.down)
                        .into(mIvName);
                if (sizeSortToggle) {
                    sizeSortToggle = false;
                    Glide.with(PhotoClearApplication.getApplication())
                            .load(R.drawable.down)
                            .into(mIvSize);
                    // Rows with type 1 are dropped before sorting, and the LOAD_END sent after the
                    // sort adds the "IXTAVIK" row back. The same pattern repeats in every sort
                    // branch.
                    for (int i = appList.size() - 1; i >= 0; i--) {
                        if (appList.get(i).type == 1) {
                            appList.remove(i);
                        }
                    }
                    // Collections.sort is stable, so apps of equal size keep their earlier
                    // relative order.
                    Collections.sort(appList, new Comparator<Appli>() {
                        @Override
                        public int compare(Appli lhs, Appli rhs) {
                            // Comparing rhs against lhs reverses the natural order, putting the
                            // largest size first.
                            return (Long.valueOf(rhs.Size).compareTo(Long.valueOf(lhs.Size)));
                        }
                    });
                    handler.sendEmptyMessage(LOAD_END);
                } else {
                    sizeSortToggle = true;
                    Glide.with(PhotoClearApplication.getApplication())
                            .load(R.drawable.up)
                            .into(mIvSize);
                    // Walking from the end means each removal only shifts rows already visited.
                    for (int i = appList.size() - 1; i >= 0; i--) {
                        if (appList.get(i).type == 1) {
                            appList.remove(i);
                        }
                    }
                    Collections.sort(appList, new Comparator<Appli>() {
                        @Override
                        public int compare(Appli lhs, Appli rhs) {
                            // Comparing lhs against rhs keeps the natural order, smallest size
                            // first.
                            return (Long.valueOf(lhs.Size).compareTo(Long.valueOf(rhs.Size)));
                        }
                    });
                    handler.sendEmptyMessage(LOAD_END);
                }
            }
        });
    }
    /**
     * Follows the same reset-then-highlight pattern as clickSize, keyed on firstInstallTime; the
     * first date tap puts the newest install first because dateSortToggle starts true.
     */
    private void clickDate() {
        mLlSortDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeSortToggle = true;
                nameSortToggle = true;
                mLlSortDate.setBackgroundResource(R.drawable.check_text_shape);
                mLlSortSize.setBackgroundResource(R.drawable.un_check_sort_shape);
                mLlSortName.setBackgroundResource(R.drawable.un_check_sort_shape);

                mTvDate.setTextColor(selectedColor);
                mTvSize.setTextColor(unselectedColor);
                mTvName.setTextColor(unselectedColor);

                Glide.with(PhotoClearApplication.getApplication())
                        .load(R.drawable.down)
                        .into(mIvSize);
                Glide.with(PhotoClearApplication.getApplication())
                        .load(R.drawable.down)
                        .into(mIvDate);
                Glide.with(PhotoClearApplication.getApplication())
                        .load(R.drawable.down)
                        .into(mIvName);
                if (dateSortToggle) {
                    dateSortToggle = false;
                    Glide.with(PhotoClearApplication.getApplication())
                            .load(R.drawable.down)
                            .into(mIvDate);
                    for (int i = appList.size() - 1; i >= 0; i--) {
                        if (appList.get(i).type == 1) {
                            appList.remove(i);
                        }
                    }
                    Collections.sort(appList, new Comparator<Appli>() {
                        @Override
                        public int compare(Appli lhs, Appli rhs) {
                            // Install times 100, 300, 200 become 300, 200, 100.
                            return (Long.valueOf(rhs.firstInstallTime).compareTo(Long.valueOf(lhs.firstInstallTime)));
                        }
                    });

                    handler.sendEmptyMessage(LOAD_END);
                } else {
                    dateSortToggle = true;
                    Glide.with(PhotoClearApplication.getApplication())
                            .load(R.drawable.up)
                            .into(mIvDate);
                    for (int i = appList.size() - 1; i >= 0; i--) {
                        if (appList.get(i).type == 1) {
                            appList.remove(i);
                        }
                    }
                    Collections.sort(appList, new Comparator<Appli>() {
                        @Override
                        public int compare(Appli lhs, Appli rhs) {
                            // Oldest install first: 100, 300, 200 become 100, 200, 300.
                            return (Long.valueOf(lhs.firstInstallTime).compareTo(Long.valueOf(rhs.firstInstallTime)));

                        }
                    });
                    handler.sendEmptyMessage(LOAD_END);
                }
            }
        });
    }
    /**
     * Sorts by appName with a Collator for Locale.CHINESE, whose collation rules decide the order;
     * the first name tap gives the reversed order because nameSortToggle starts true.
     */
    private void clickName() {
        mLlSortName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSortToggle = true;
                sizeSortToggle = true;
                mLlSortName.setBackgroundResource(R.drawable.check_text_shape);
                mLlSortSize.setBackgroundResource(R.drawable.un_check_sort_shape);
                mLlSortDate.setBackgroundResource(R.drawable.un_check_sort_shape);

                mTvName.setTextColor(selectedColor);
                mTvSize.setTextColor(unselectedColor);
                mTvDate.setTextColor(unselectedColor);

                Glide.with(PhotoClearApplication.getApplication())
                        .load(R.drawable.down)
                        .into(mIvSize);
                Glide.with(PhotoClearApplication.getApplication())
                        .load(R.drawable.down)
                        .into(mIvDate);
                Glide.with(PhotoClearApplication.getApplication())
                        .load(R.drawable.down)
                        .into(mIvName);
                if (nameSortToggle) {
                    nameSortToggle = false;
                    Glide.with(PhotoClearApplication.getApplication())
                            .load(R.drawable.down)
                            .into(mIvName);
                    for (int i = appList.size() - 1; i >= 0; i--) {
                        if (appList.get(i).type == 1) {
                            appList.remove(i);
                        }
                    }
                    Collections.sort(appList, new Comparator<Appli>() {
                        @Override
                        public int compare(Appli lhs, Appli rhs) {
                            String s1 = lhs.appName;
                            String s2 = rhs.appName;

                            // A Collator is fetched on every comparison; passing s2 before s1
                            // reverses the collator's order.
                            Comparator com = Collator.getInstance(Locale.CHINESE);
                            return com.compare(s2, s1);
                        }
                    });
                    handler.sendEmptyMessage(LOAD_END);
                } else {
                    nameSortToggle = true;
                    Glide.with(PhotoClearApplication.getApplication())
                            .load(R.drawable.up)
                            .into(mIvName);
                    for (int i = appList.size() - 1; i >= 0; i--) {
                        if (appList.get(i).type == 1) {
                            appList.remove(i);
                        }
                    }
                    Collections.sort(appList, new Comparator<Appli>() {
                        @Override
                        public int compare(Appli lhs, Appli rhs) {
                            String s1 = lhs.appName;
                            String s2 = rhs.appName;

                            Comparator com = Collator.getInstance(Locale.CHINESE);
                            // Passing s1 before s2 keeps the collator's own order.
                            return com.compare(s1, s2);
                        }
                    });
                    handler.sendEmptyMessage(LOAD_END);
                }
            }
        });
    }

}
