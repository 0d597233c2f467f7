/*
 * Shows the photo groups held in the static FileManagerActivity.groupFileorPhotoList through
 * MyRlvAdapter and lets the user delete the checked photos. Whenever the adapter reports a
 * selection change, groupListener counts the checked photos in type-0 groups and enables or
 * disables the remove button with a count and total size. The button opens a confirm dialog, and
 * confirming runs Remove on a worker thread, which deletes each checked photo through MediaStore
 * or the file system and then posts REMOVE to handler. The handler calls
 * GetShowFileManagerPhoto.LoadPhoto, drops the checked photos and emptied groups from the shared
 * list, refreshes the adapter and resets the button. Paths reported by the adapter are passed on
 * to listenerVp when one is set.
 */
package com.ixtavik.boost.cleaner.filemanager.recent.fragment;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.GetShowFileManagerPhoto;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.filemanager.inlistener.onListenerPath;
import com.ixtavik.boost.cleaner.filemanager.recent.adapter.MyRlvAdapter;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.manager.fragment.BaseFragment;

import java.io.File;
import java.util.List;

public class RecentFileFragment extends BaseFragment implements FileManagerActivity.IBackPressedListener{

    /**
     * Message code that Remove sends to handler once its deletion pass finishes.
     */
    public static final int REMOVE = 2;
    private static final String ARG_SECTION_NUMBER = "section_number";
    MyRlvAdapter adapter;
    private Button mRemoveButton;
    private RecyclerView mRlv;
    View rootView;
    private AlertDialog dialog;
    TextView tvCancel;
    TextView tvConfirm;
    FrameLayout flAdvDialog;

    public RecentFileFragment() {
    }


    /**
     * Creates the fragment with its section number stored in the arguments bundle under
     * ARG_SECTION_NUMBER.
     */
    public static RecentFileFragment newInstance(int sectionNumber) {
        RecentFileFragment fragment = new RecentFileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recent_file, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // rootView and adapter are both set during initViews, so a null rootView means the adapter
        // does not exist yet and calling it would throw.
        if (rootView != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }


    public void init(View rootView){
        // Building the dialog here works because viewlistener is a field initializer, so it
        // already exists when init runs from initViews.
        dialog = getDialog(getActivity());
        mRemoveButton = rootView.findViewById(R.id.bt_recent_remove);
        mRlv = rootView.findViewById(R.id.rlv_recent);

        mRlv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter gets the same static list that groupListener reads and handler edits, so a
        // notifyDataSetChanged after those edits shows the current content.
        adapter = new MyRlvAdapter(getActivity(), FileManagerActivity.groupFileorPhotoList,getActivity());
        mRlv.setAdapter(adapter);
        adapter.setListener(groupListener);
        // Path events from the adapter are dropped when no listener was registered through
        // setOnPathListener.
        adapter.setPathListener(new onListenerPath() {
            @Override
            public void setPath(String path) {
                if(listenerVp != null){
                    listenerVp.setPath(path);
                }
            }
        });

        // The button stays disabled until groupListener counts at least one checked photo.
        mRemoveButton.setEnabled(false);
        mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    /**
     * Inflates dialog_photo as the dialog body, wires its cancel and confirm views to
     * viewlistener, and creates the dialog with zero padding around that view. It assigns
     * tvCancel, tvConfirm and flAdvDialog along the way.
     */
    private AlertDialog getDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_photo,null);
        tvCancel = customView.findViewById(R.id.tv_cancel_ph);
        tvConfirm = customView.findViewById(R.id.tv_confirm_ph);
        flAdvDialog = customView.findViewById(R.id.fl_include_native_dialog_180);
        tvCancel.setOnClickListener(viewlistener);
        tvConfirm.setOnClickListener(viewlistener);
        AlertDialog dialog = builder.create();
        dialog.setView(customView,0,0,0,0);
        return dialog;
    }




    /**
     * Recomputes the button state from scratch on every call instead of tracking increments, so it
     * stays correct however many items changed at once.
     */
    MyRlvAdapter.GroupListener groupListener = new MyRlvAdapter.GroupListener() {
        @Override
        public void setGroupLis() {
            int total = 0;
            long size = 0;
            for (int i = 0; i < FileManagerActivity.groupFileorPhotoList.size(); i++) {
                // Only groups with type 0 are counted, and other groups add nothing to the count
                // or size. Example: two checked photos of 2,000 and 3,000 bytes in a type-0 group
                // give total 2 and size 5,000.
                if (FileManagerActivity.groupFileorPhotoList.get(i).getType() == 0) {
                    List<ChildPhoto> beanChild = FileManagerActivity.groupFileorPhotoList.get(i).getChildFileorPhoto();
                    for (int j = 0; j < beanChild.size(); j++) {
                        ChildPhoto photo = beanChild.get(j);
                        if (photo.isCheck() == true) {
                            size += photo.getSize();
                            total++;
                        }
                    }
                }
            }
            String photoRemove;
            // With nothing checked the button is disabled and shows the default label in the
            // removeButton color. Otherwise it is enabled in colorAccent.
            if (total == 0) {
                mRemoveButton.setEnabled(false);
                photoRemove = getActivity().getString(R.string.photo_remove_default);
                mRemoveButton.setBackgroundColor(getResources().getColor(R.color.removeButton));
            } else {
                mRemoveButton.setEnabled(true);
                mRemoveButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                photoRemove = getActivity().getString(R.string.photo_remove);
                String sizeFormat = Formatter.formatFileSize(getActivity(), size);
                // The count is passed as a string, so the photo_remove template receives two
                // string arguments: the count and the size formatted by Formatter.formatFileSize.
                photoRemove = String.format(photoRemove, total + "", sizeFormat);
            }
            mRemoveButton.setText(photoRemove);
        }
    };




    private View.OnClickListener viewlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel only closes the dialog, while confirm closes it before starting the deletion.
            switch (v.getId()){
                case R.id.tv_cancel_ph:
                    dialog.dismiss();
                    break;
                case R.id.tv_confirm_ph:
                    dialog.dismiss();
                    Remove();
                    break;
                case R.id.bt_recent_remove:
                    dialog.show();
                    break;
            }
        }
    };
    /**
     * Deletion runs off the calling thread. This worker only reads the shared list, and every edit
     * to it happens later in handler.
     */
    private void Remove() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long ph_size = 0;
                for (int i = 0; i < FileManagerActivity.groupFileorPhotoList.size(); i++) {
                    if (FileManagerActivity.groupFileorPhotoList.get(i).getType() == 0) {
                        List<ChildPhoto> beanChild = FileManagerActivity.groupFileorPhotoList.get(i).getChildFileorPhoto();
                        for (int j = 0; j < beanChild.size(); j++) {
                            ChildPhoto photo = beanChild.get(j);
                            if (photo.isCheck() == true) {
                                ph_size += photo.getSize();
                                DeleteImage(photo.getPath());
                            }
                        }
                    }
                }

                // Message.obtain takes a message from the shared pool, and the formatted freed
                // size travels in obj.
                Message message = Message.obtain();
                message.what = REMOVE;
                message.obj = Formatter.formatFileSize(getActivity(), ph_size);
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Built without a Looper, so it handles messages on the looper of the thread that creates the
     * fragment. Remove's worker reaches the views only through this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REMOVE:
                    GetShowFileManagerPhoto.LoadPhoto();
                    // Both loops run from the last index down, so removing an element does not
                    // shift the indexes still to be visited.
                    for (int i = FileManagerActivity.groupFileorPhotoList.size() - 1; i >= 0; i--) {
                        if (FileManagerActivity.groupFileorPhotoList.get(i).getType() == 0) {
                            List<ChildPhoto> beanChild = FileManagerActivity.groupFileorPhotoList.get(i).getChildFileorPhoto();
                            for (int j = beanChild.size() - 1; j >= 0; j--) {
                                ChildPhoto photo = beanChild.get(j);
                                if (photo.isCheck() == true) {
                                    beanChild.remove(photo);
                                    // A group whose last child has been removed is dropped from
                                    // the list as well.
                                    if (beanChild.size() <= 0) {
                                        FileManagerActivity.groupFileorPhotoList.remove(i);
                                    }
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Puts the button in the same state groupListener gives it for zero checked
                    // photos, since every checked photo has just been removed from the list.
                    mRemoveButton.setEnabled(false);
                    mRemoveButton.setBackgroundColor(mRemoveButton.getResources().getColor(R.color.removeButton));
                    mRemoveButton.setText(mRemoveButton.getContext().getString(R.string.photo_remove_default));
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Deletes one image by path. When MediaStore has a row whose DATA equals path, the row is
     * deleted through its content URI and the result is true only when exactly one row went. When
     * no row matches, the file itself is deleted with File.delete.
     */
    private boolean DeleteImage(String path) {
        boolean result = false;
        Cursor c = MediaStore.Images.Media.query(PhotoClearApplication.getApplication().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        try {
            if (c.moveToFirst()) {
                long id = c.getLong(0);
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                int count = PhotoClearApplication.getApplication().getContentResolver().delete(deleteUri, null, null);
                result = count == 1;
            } else {
                File file = new File(path);
                result = file.delete();
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (NullPointerException e) {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return result;
    }

    @Override
    public boolean onBack() {
        return false;
    }


    /**
     * Callback that receives each path the adapter reports, through the listener given to
     * setOnPathListener.
     */
    public interface onSetPathListenerVp{
        public void setPath(String path);
    }

    public RecentFileFragment.onSetPathListenerVp listenerVp;
    public void setOnPathListener(RecentFileFragment.onSetPathListenerVp listener){
        listenerVp = listener;
    }

}
