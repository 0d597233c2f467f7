/*
 * Lists the records stored through PhotoClearApplication.getWhatsAll in a three-column grid and
 * lets the user recover or permanently delete the checked ones. initView parses each "time*path"
 * record into a MyFile, adds one extra type-2 entry, and wires up the adapter, the select-all box,
 * the buttons and the confirm dialog. The recover button renames the selected files one at a time
 * through recoveryFile, while delete asks for confirmation first. Both remove each file's stored
 * record and finish by posting a message to messageHandler, which drops the checked entries from
 * fileList and refreshes the grid. fileList is shared by the adapter, the listeners and the
 * handler.
 */
package com.ixtavik.boost.cleaner.recyclebin.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.manager.fragment.BaseFragment;
import com.ixtavik.boost.cleaner.recyclebin.adapter.ItemsWhatsFileAdapter;
import com.ixtavik.boost.cleaner.recyclebin.entity.MyFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Recycle bin list of deleted files
 */
public class FragmentWhats extends BaseFragment {
    /**
     * Message codes for messageHandler: RENAME_OVER is sent after the last recovered file,
     * DELETE_FILE_OVER after the confirm-delete loop.
     */
    public static final int RENAME_OVER = 1000;
    public static final int DELETE_FILE_OVER = 1001;
    /**
     * Backing list for itemsAdapter; the adapter and this fragment read and write the same MyFile
     * check flags.
     */
    List<MyFile> fileList;
    private RecyclerView mRlv;
    private CheckBox mCbSelectAll;
    private Button mBtnRecover;
    private Button mBtnDelete;
    private AlertDialog dialog;
    /**
     * Static, so it holds the adapter of the most recently built view across all instances of this
     * fragment.
     */
    public static ItemsWhatsFileAdapter itemsAdapter;
    /**
     * Creates the fragment with the given string stored under the argument key "info".
     */
    public static FragmentWhats Instance(String info) {
        FragmentWhats fragmentWhats = new FragmentWhats();
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        fragmentWhats.setArguments(bundle);
        return fragmentWhats;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    /**
     * Must run before any click, since it creates fileList, the dialog and the adapter that the
     * listeners use.
     */
    public void initView(View view) {
        fileList = new ArrayList<>();


        String whatsAll = PhotoClearApplication.getApplication().getWhatsAll();
        String[] records = whatsAll.split("\\|");
        System.out.println("FragmentWhats"+PhotoClearApplication.getApplication().getWhatsAll());
        for (int i = 0; i < records.length; i++) {
            if (!records[i].isEmpty()) {
                String[] split = records[i].split("\\*");

                // Stays 0 when the time part is not a number, while the raw text is still kept as
                // strDeleteTime so the record key can be rebuilt for removal.
                long deleteTime = 0L;
                try {
                    deleteTime = Long.parseLong(split[0]);
                } catch (NumberFormatException e) {
} catch (Exception e){

}

                fileList.add(new MyFile(split[1], false, 1, deleteTime, split[0]));
            }
        }
        // Exactly one type-2 entry with an empty path is added: at the end when there are fewer
        // than six records, otherwise at index 6 so it becomes the seventh cell. For example, 10
        // records give 11 entries with it at index 6.
        if (fileList.size() < 6){
            fileList.add(new MyFile("", false,2));
        } else {
        fileList.add(6,new MyFile("", false,2));
    }
    for (int i = 0; i <fileList.size() ; i++) {
        System.out.println("FragmentPhoto.initView"+fileList.get(i).getPath()+records.length);
    }
        getDialog();
        mCbSelectAll = (CheckBox) view.findViewById(R.id.cb_recover_fr);
        mRlv = (RecyclerView) view.findViewById(R.id.rlv_recycle);
        mBtnRecover = (Button) view.findViewById(R.id.btn_recover);
        mBtnDelete = (Button) view.findViewById(R.id.btn_delete);


        itemsAdapter = new ItemsWhatsFileAdapter(fileList, getActivity(), getActivity());
        // Three columns; setHasFixedSize and disabled nested scrolling let the grid size itself
        // inside its parent.
        GridLayoutManager manager = new GridLayoutManager(PhotoClearApplication.getApplication(), 3);
        manager.setAutoMeasureEnabled(true);
        manager.setSmoothScrollbarEnabled(true);
        mRlv.setHasFixedSize(true);
        mRlv.setNestedScrollingEnabled(false);
        mRlv.setLayoutManager(manager);

        mRlv.setAdapter(itemsAdapter);

        itemsAdapter.setOnChangeCheckBoxListener(checkBoxListener);

        mCbSelectAll.setOnClickListener(operationClickListener);
        mBtnRecover.setOnClickListener(operationClickListener);
        mBtnDelete.setOnClickListener(operationClickListener);
        // A size above 1 means at least one real record besides the type-2 entry.
        if (fileList.size() > 1) {
            mCbSelectAll.setVisibility(View.VISIBLE);
            mCbSelectAll.setChecked(false);
        } else {
            mCbSelectAll.setVisibility(View.GONE);
        }



    }

    /**
     * Builds the confirm dialog once; btn_delete only shows it, and the confirm text view performs
     * the deletion.
     */
    private void getDialog() {
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(PhotoClearApplication.getApplication()).inflate(R.layout.dialog_recovery, null);
        TextView mTvCancel = (TextView) view.findViewById(R.id.recover_tv_cancel);
        TextView mTvConfirm = (TextView) view.findViewById(R.id.recover_tv_confirm);

        mTvCancel.setOnClickListener(dialogClickListener);
        mTvConfirm.setOnClickListener(dialogClickListener);
        dialog = dbuilder.create();
        dialog.setView(view, 0, 0, 0, 0);
    }

    ItemsWhatsFileAdapter.OnChangeCheckBoxListener checkBoxListener = new ItemsWhatsFileAdapter.OnChangeCheckBoxListener() {
        @Override
        public void setChange() {

            // Counts all checked entries. All real records checked gives size - 1, because
            // select-all never sets the type-2 entry; e.g. 4 records plus the extra entry need 4
            // checks.
            int selectCount = 0;
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).isCheck()) {
                    selectCount++;
                }
            }
            if (selectCount == fileList.size() - 1) {
                mCbSelectAll.setChecked(true);
            } else {
                mCbSelectAll.setChecked(false);
            }
        }
    };
    /**
     * Reused on each button press; it is cleared and refilled from the end of fileList, so index 0
     * is the last checked entry on screen.
     */
    List<MyFile> selectedFiles = new ArrayList<>();
    View.OnClickListener operationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Only type-1 entries are toggled, so the extra entry keeps its state;
                // notifyDataSetChanged redraws every checkbox.
                case R.id.cb_recover_fr:
                    if (mCbSelectAll.isChecked()) {
                        for (int i = 0; i < fileList.size(); i++) {
                            if (fileList.get(i).getType()==1)
                            fileList.get(i).setCheck(true);
                        }
                    } else {
                        for (int i = 0; i < fileList.size(); i++) {
                            if (fileList.get(i).getType()==1)
                            fileList.get(i).setCheck(false);
                        }
                    }
                    itemsAdapter.notifyDataSetChanged();
                    break;
                case R.id.btn_recover:
                    selectedFiles.clear();
                    for (int i = fileList.size() - 1; i >= 0; i--) {
                        if (fileList.get(i).isCheck()) {
                            selectedFiles.add(fileList.get(i));
                        }
                    }
                    if (selectedFiles.size() > 0) {
                        // Reset here because recoveryFile advances this shared index as it
                        // recurses.
                        recoverIndex = 0;
                        recoveryFile(selectedFiles);
                    } else {
                        Toast.makeText(getActivity(), "Please select the file", Toast.LENGTH_SHORT).show();
                    }

                    break;

                case R.id.btn_delete:
                    selectedFiles.clear();
                    for (int i = fileList.size() - 1; i >= 0; i--) {
                        // Delete filters out non-type-1 entries here, unlike recover; the confirm
                        // handler then walks fileList itself rather than selectedFiles.
                        if (fileList.get(i).isCheck()&&fileList.get(i).getType()==1) {
                            selectedFiles.add(fileList.get(i));
                        }
                    }
                    if (selectedFiles.size() > 0) {
                        dialog.show();
                    } else {
                        Toast.makeText(getActivity(), "Please select the file", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.recover_tv_cancel:
                    dialog.dismiss();
                    break;
                case R.id.recover_tv_confirm:
                    // Removes the stored record using the same "time*path" key it was parsed from,
                    // then deletes the file; each checked entry is handled whether or not its
                    // delete succeeds.
                    for (int i = fileList.size() - 1; i >= 0; i--) {
                        if (fileList.get(i).isCheck()) {
                            // 持久化移除信息
                            PhotoClearApplication.getApplication().removeWhatsFile(fileList.get(i).getStrDeleteTime() + "*" + fileList.get(i).getPath());
                            File wpFile = new File(fileList.get(i).getPath());
                            wpFile.delete();
                        }
                    }

                    dialog.dismiss();
                    // The list update is queued on the handler, so it runs after this click
                    // returns.
                    messageHandler.sendEmptyMessage(DELETE_FILE_OVER);
                    break;
            }
        }
    };
    /**
     * Position in the list passed to recoveryFile; a failed rename leaves it at the failed entry.
     */
    int recoverIndex = 0;

    /**
     * Renames the files one by one, recursing once per file, and removes each record only once its
     * file is renamed. The first failed rename stops the chain and RENAME_OVER is never sent.
     */
    public void recoveryFile(List<MyFile> list) {
        boolean success = renameFile(list.get(recoverIndex).getPath());

        if (success) {
            // 持久化移除信息
            PhotoClearApplication.getApplication().removeWhatsFile(list.get(recoverIndex).getStrDeleteTime() + "*" + list.get(recoverIndex).getPath());
            // The last index ends the chain; e.g. with 3 files the calls run for 0, 1 and 2, and
            // index 2 posts RENAME_OVER.
            if (recoverIndex == list.size() - 1) {
                messageHandler.sendEmptyMessage(RENAME_OVER);
            } else {
                recoverIndex++;
                recoveryFile(list);
            }
        }

    }

    /**
     * Both cases do the same work: drop every checked entry, walking backwards so removals do not
     * shift unvisited indices, then redraw and reset or hide the select-all box.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case RENAME_OVER:

                    for (int i = fileList.size() - 1; i >= 0; i--) {
                        if (fileList.get(i).isCheck()) {
                            fileList.remove(i);
                        }
                    }
                    itemsAdapter.notifyDataSetChanged();
                    if (fileList.size() > 1) {
                        mCbSelectAll.setVisibility(View.VISIBLE);
                        mCbSelectAll.setChecked(false);
                    } else {
                        mCbSelectAll.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), "Completed", Toast.LENGTH_SHORT).show();
                    break;
                case DELETE_FILE_OVER:

                    for (int i = fileList.size() - 1; i >= 0; i--) {
                        if (fileList.get(i).isCheck()) {
                            fileList.remove(i);
                        }
                    }
                    itemsAdapter.notifyDataSetChanged();
                    if (fileList.size() > 1) {
                        mCbSelectAll.setVisibility(View.VISIBLE);
                        mCbSelectAll.setChecked(false);
                    } else {
                        mCbSelectAll.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), "Completed", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Builds the target by replacing the name inside the absolute path with the name minus its
     * first character, e.g. ".a.jpg" becomes "a.jpg", and returns the result of File.renameTo.
     */
    private boolean renameFile(String path) {
        File file = new File(path);
        String oldName = file.getName();
        String newname = file.getName().substring(1, file.getName().length());
        String newpath = file
                .getAbsolutePath()
                .replace(oldName, newname);
        File to = new File(newpath);
       return file.renameTo(to);
    }
}
