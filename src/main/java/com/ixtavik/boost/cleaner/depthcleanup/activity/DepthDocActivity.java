/*
 * Lists document entries that the loader returns for the .doc and .docx extensions, lets the user
 * tick them one by one or all at once, and deletes the ticked files after a confirmation dialog.
 * Loading and deleting each run on a new thread and report back through the handler field with
 * LOAD_DOCUMENT_OVER or REMOVE_DOCUMENT_OVER. The handler binds the adapter, or rescans storage
 * and opens the finish screen, on the main thread. The documents list is shared by all of these
 * steps and holds the tick state, from which the remove button's label and enabled state are
 * recomputed.
 */
package com.ixtavik.boost.cleaner.depthcleanup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.controller.FinishActivity;
import com.ixtavik.boost.cleaner.depthcleanup.depthnewadapter.DepthNewDocumentAdapter;
import com.ixtavik.boost.cleaner.depthcleanup.entity.DepthDocument;
import com.ixtavik.boost.cleaner.depthcleanup.utils.GetThemeFileUtils;
import com.ixtavik.boost.cleaner.whatsappclean.interfacemy.MyListener;

import java.io.File;
import java.util.List;

public class DepthDocActivity extends AppCompatActivity {
    private AlertDialog dialog;
    private Button mBtnRemove;
    private RecyclerView mRlvTypeShow;
    private CheckBox mCbBox;
    /**
     * Null until the loader thread assigns it. After that, the adapter, both listeners, the delete
     * thread and the handler all read and change this same list.
     */
    private List<DepthDocument> documents;
    DepthNewDocumentAdapter adapterDocument;
    /**
     * Message codes for handler. The two values differ, so handleMessage can route the load reply
     * and the remove reply apart.
     */
    private final int LOAD_DOCUMENT_OVER =10012_11;
    private final int REMOVE_DOCUMENT_OVER =101_2111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depth_default);
        // init runs synchronously before the loader thread starts, so the views and dialog exist
        // before LOAD_DOCUMENT_OVER can arrive.
        init();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loader gets the application context and the two extensions to look for. Only
                // the list it returns is used.
                documents = GetThemeFileUtils.getDoc(PhotoClearApplication.getApplication(),
                        new String[]{".doc", ".docx"});
                handler.sendEmptyMessage(LOAD_DOCUMENT_OVER);
            }
        }).start();
    }

    private void init() {
        initToobar();
        // viewListenr comes from a field initializer that runs at construction, so it is already
        // set when the dialog buttons receive it here.
        dialog = getDialog(this);
        mRlvTypeShow = (RecyclerView) findViewById(R.id.rlv_depth_new_show);
        mBtnRemove = (Button) findViewById(R.id.bt_depth_new_type_remove);
        mCbBox=(CheckBox)findViewById(R.id.cb_check_depth_new_all);
        mBtnRemove.setOnClickListener(viewListenr);
        setRemoveButton();
    }

    private void initToobar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_depth_new);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        // View.setElevation is only available from API 21, so the toolbar call sits behind the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shared by the remove button and both dialog buttons and told apart by view id. Confirming
     * resets the button to disabled before the delete thread starts, so a second press cannot
     * launch another delete.
     */
    View.OnClickListener viewListenr = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_depth_new_type_remove:
                    dialog.show();
                    break;
                case R.id.tv_cancel_whats:
                    dialog.dismiss();
                    break;
                case R.id.tv_confirm_whats:
                    dialog.dismiss();
                    setRemoveButton();
                    RemoveDocument();
                    break;
                default:
                    break;
            }
        }
    };

    private AlertDialog getDialog(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        final View view = LayoutInflater.from(ctx).inflate(R.layout.whats_dialog_photo, null);
        TextView dialogInfo = (TextView) view.findViewById(R.id.tv_dialog_whats);
        dialogInfo.setText("Confirm to delete the selected files?");
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel_whats);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm_whats);
        FrameLayout frameLayout=(FrameLayout)view.findViewById(R.id.fl_include_native_dialog_180);
        tvCancel.setOnClickListener(viewListenr);
        tvConfirm.setOnClickListener(viewListenr);
        AlertDialog dialog = builder.create();
        // Zero spacing places the custom view without the dialog's default padding.
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }

    private void RemoveDocument() {
        // Runs on a new thread so the disk deletes stay off the main thread. Unlike the audio
        // screen, no media-store row is deleted here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For example, ticked files of 1500 and 2500 bytes where only the first delete
                // succeeds give a 1500-byte total.
                long tempSize = 0;
                for (int i = 0; i < documents.size(); i++) {
                    DepthDocument document = documents.get(i);
                    if (document.isCheck()) {
                        // Only the file on disk is deleted here. Its stored size is added only
                        // when the delete succeeds.
                        File file = new File(document.getPath());
                        if (file.delete()) {
                            tempSize += document.getSize();
                        }
                    }
                }
                // The formatted total goes out as message.obj, and the REMOVE_DOCUMENT_OVER case
                // casts it back to String.
                Message message = Message.obtain();
                message.what = REMOVE_DOCUMENT_OVER;
                message.obj = Formatter.formatFileSize(DepthDocActivity.this, tempSize);
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * A count of zero restores the disabled default state. Otherwise the string resource is
     * formatted with the count as its first argument and the size text as its second. For example,
     * one ticked file of 4096 bytes passes "1" and the formatted 4096-byte size.
     */
    private void setRemoveButtons(int count,long tempSize) {
        String result="";
        if(count==0){
            mBtnRemove.setEnabled(false);
            mBtnRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
            result=getResources().getString(R.string.whats_remove_default);
        }else{
            mBtnRemove.setEnabled(true);
            mBtnRemove.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            String sizeText=Formatter.formatFileSize(this,tempSize);
            String btnString=getResources().getString(R.string.whats_remove_nodefault);
            result=String.format(btnString,String.valueOf(count),sizeText);
        }
        mBtnRemove.setText(result);
    }

    /**
     * Same effect on the button as setRemoveButtons(0, 0). Used at startup and right after a
     * delete is confirmed.
     */
    private void setRemoveButton() {
        mBtnRemove.setEnabled(false);
        mBtnRemove.setBackgroundColor(getResources().getColor(R.color.removeButton));
        mBtnRemove.setText(getResources().getString(R.string.whats_remove_default));
    }

    /**
     * Passes the formatted size under "size" and "depth" under "flag" to FinishActivity, then
     * finishes this screen.
     */
    private void startFinishActivity(Activity activity,String size,String flag){
        Intent intent=new Intent(activity,FinishActivity.class);
        intent.putExtra("size",size);
        intent.putExtra("flag","depth");
        startActivity(intent);
        this.finish();
    }

    //-----------------------------------------处理消息-------------------------------------------------------------------
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is created while the activity is constructed on the main thread, so both
            // cases run there and may touch views.
            switch (msg.what){
                case LOAD_DOCUMENT_OVER:
                    // With no entries, this returns before binding anything. The list stays empty,
                    // the select-all box gets no listener, and the remove button stays disabled.
                    if (documents == null || documents.isEmpty()) {
                        return;
                    }
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DepthDocActivity.this);
                    mRlvTypeShow.setHasFixedSize(true);
                    mRlvTypeShow.setNestedScrollingEnabled(false);
                    mRlvTypeShow.setLayoutManager(linearLayoutManager);
                    adapterDocument = new DepthNewDocumentAdapter(documents, DepthDocActivity.this);
                    mRlvTypeShow.setAdapter(adapterDocument);
                    mCbBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long tempSize=0;
                            int Count=0;
                            // Checking ticks every entry, so Count ends equal to the list size.
                            // Unchecking clears all ticks and passes zero, which restores the
                            // default label.
                            boolean isCheck=((CheckBox)view).isChecked();
                            if(isCheck){
                                for(int i=0;i<documents.size();i++){
                                    DepthDocument document=documents.get(i);
                                    document.setCheck(true);
                                }
                                adapterDocument.notifyDataSetChanged();
                                for(int i=0;i<documents.size();i++){
                                    DepthDocument document =documents.get(i);
                                    if(document.isCheck()){
                                        tempSize+=document.getSize();
                                        Count++;
                                    }
                                }
                                setRemoveButtons(Count,tempSize);
                            }else{
                                for(int i=0;i<documents.size();i++){
                                    DepthDocument document =documents.get(i);
                                    document.setCheck(false);
                                }
                                adapterDocument.notifyDataSetChanged();
                                setRemoveButtons(0,0);
                            }
                        }
                    });
                    adapterDocument.setListener(new MyListener() {
                        @Override
                        public void setList() {
                            // The adapter calls this back. All ticks are recounted from scratch,
                            // and the select-all box is checked only when every entry is ticked.
                            int Count=0;
                            long tempSize=0;
                            for(int i=0;i<documents.size();i++){
                                DepthDocument document =documents.get(i);
                                if(document.isCheck()){
                                    tempSize+=document.getSize();
                                    Count++;
                                }
                            }
                            if(Count==documents.size()){
                                mCbBox.setChecked(true);
                            }else{
                                mCbBox.setChecked(false);
                            }
                            if(Count==0){
                                setRemoveButtons(0,0);
                            }else{
                                setRemoveButtons(Count,tempSize);
                            }
                        }
                    });
                    break;
                case REMOVE_DOCUMENT_OVER:
                    // Asks the media scanner, through the application context, to scan the
                    // external storage root after the files are gone.
                    PhotoClearApplication.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(Environment.getExternalStorageDirectory())));
                    String size=(String)msg.obj;
                    // Iterates from the end, so removing an entry leaves the indexes still to be
                    // visited unchanged. Each ticked entry is dropped whether or not its file
                    // delete succeeded.
                    for(int i=documents.size()-1;i>=0;i--){
                        DepthDocument document=documents.get(i);
                        if(document.isCheck()){
                            documents.remove(document);
                        }
                    }
                    startFinishActivity(DepthDocActivity.this,size,"DEPTH_DOCUMENT");
                    adapterDocument.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
}
