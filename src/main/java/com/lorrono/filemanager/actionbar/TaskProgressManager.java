/*
 * Builds the copy, compress and extract progress dialogs and listens for the broadcasts that drive
 * them. Each task has a progress receiver that splits a "name#percent" extra into the dialog's
 * message and bar, and a finish receiver that refreshes and reloads the fragment's list and
 * dismisses the dialog. A dialog field stays null until its show...Dialog method runs, and the
 * receivers skip their dialog updates while it is null. registerReceivers and unregisterReceivers
 * must be called as a pair on the same context.
 */
package com.lorrono.filemanager.actionbar;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.ui.dialog.TaskProgressDialog;

public class TaskProgressManager {

	private static final String TAG = "ReceiverUtil";
	
	private Context context = null;
	
	private ListFrag listFrag = null;
	
	private ProgressDialog copyDialog, extractDialog, compressDialog;
	
	/**
	 * Updates the copy dialog with the progress received as "name#percent"
	 */
	private BroadcastReceiver copyProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For example, an extra of "photo.jpg#42" puts photo.jpg in the message and sets the
			// bar to 42; the second #-separated field must be an integer, or parseInt throws
			// NumberFormatException.
			String [] progress_str = intent.getStringExtra("percent").split("\\#");

			if (copyDialog == null)
				Log.i(TAG, "copy dialog is null");
			else {
				copyDialog.setMessage("Copying file " + progress_str[0] + " , please wait...");
				copyDialog.setProgress(Integer.parseInt(progress_str[1]));
			}
		}
	};

	/**
	 * Reloads the list and closes the copy dialog when copying has finished
	 */
	private BroadcastReceiver copyFinishReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "finish copy");
			// The count shown is the size of the stored key_list_file_arr list, not a number sent
			// with the broadcast.
			Toast.makeText(TaskProgressManager.this.context, MainActivity.prefs.getListString("key_list_file_arr").size() + " item(s) copied", Toast.LENGTH_SHORT).show();
			listFrag.refreshList();
			listFrag.loadList();

			if (copyDialog != null) {
				copyDialog.dismiss();
			}
		}
	};
	
	/**
	 * Uses the same "name#percent" parsing as the copy receiver, but a null dialog is skipped
	 * without logging.
	 */
	private BroadcastReceiver zipProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String [] progress_str = intent.getStringExtra("percent").split("\\#");
            if (compressDialog != null) {
                compressDialog.setMessage("Compressing file " + progress_str[0] + " , please wait...");
                compressDialog.setProgress(Integer.parseInt(progress_str[1]));
            }
        }
    };

    /**
     * Unlike the copy finish receiver, no toast is shown.
     */
    private BroadcastReceiver zipFinishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        	listFrag.refreshList();
        	listFrag.loadList();

            if (compressDialog != null) {
                compressDialog.dismiss();
            }
        }
    };
    
    private BroadcastReceiver extractProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String [] progress_str = intent.getStringExtra("percent").split("\\#");
            if (extractDialog != null) {
                extractDialog.setMessage("Uncompressing file " + progress_str[0] + " , please wait...");
                extractDialog.setProgress(Integer.parseInt(progress_str[1]));
            }
        }
    };

    private BroadcastReceiver extractFinishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        	listFrag.refreshList();
        	listFrag.loadList();
          
            if (extractDialog != null) {
                extractDialog.dismiss();
            }
        }
    };
	
	public TaskProgressManager(Context context,	ListFrag listFrag) {
		this.context = context;
		this.listFrag = listFrag;
	}
	
	/**
	 * Only creates the dialog and its Run in background button; callers must call show themselves.
	 * Each call replaces the previous dialog, so from then on the receivers update the new one.
	 */
	public void showCopyDialog() {
		copyDialog = new TaskProgressDialog(context, "Copying...", "Copying file(s), please wait...");
		// Run in background returns the fragment to its idle state: the floating menu comes back,
		// the paste bar is hidden, the selection is cleared and the list is reloaded.
		copyDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "Run in background", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listFrag.getFab().getMenu().showMenuButton(true);
				listFrag.getLayout_paste_cancel().setVisibility(View.GONE);
				listFrag.setOptionsAndSelectionView(false);
				listFrag.setAllItemsByValue(false,  listFrag.getBgItem());
				listFrag.setIsLongClicked(false);
				listFrag.loadList();

				// Only the dialog is dismissed; copyDialog keeps its reference, so later progress
				// broadcasts still update it and the finish receiver dismisses it again.
				dialog.dismiss();
			}
		});
	}
	
	public void showCompressDialog() {
		// Same build-only pattern as showCopyDialog, for zipping.
		compressDialog = new TaskProgressDialog(context, "Compressing...", "Compressing file(s), please wait...");
		compressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "Run in background", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listFrag.getFab().getMenu().showMenuButton(true);
				listFrag.getLayout_paste_cancel().setVisibility(View.GONE);
				listFrag.setOptionsAndSelectionView(false);
				listFrag.setAllItemsByValue(false,  listFrag.getBgItem());
				listFrag.setIsLongClicked(false);
				listFrag.loadList();

				dialog.dismiss();
			}
		});
	}
	
	public void showExtractDialog() {
		// Same build-only pattern, for extracting an archive.
		extractDialog = new TaskProgressDialog(context, "Uncompressing...", "Uncompressing file(s), please wait...");
		extractDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "Run in background", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listFrag.getFab().getMenu().showMenuButton(true);
				listFrag.getLayout_paste_cancel().setVisibility(View.GONE);
				listFrag.setOptionsAndSelectionView(false);
				listFrag.setAllItemsByValue(false,  listFrag.getBgItem());
				listFrag.setIsLongClicked(false);
				listFrag.loadList();

				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Registers six receivers, one progress and one finish receiver per task, each matched by a
	 * plain action string.
	 */
	public void registerReceivers() {
		context.registerReceiver(copyFinishReceiver, new IntentFilter("reloadCopy"));
        context.registerReceiver(copyProgressReceiver, new IntentFilter("progressCopy"));
        
        context.registerReceiver(zipFinishReceiver, new IntentFilter("reloadZip"));
        context.registerReceiver(zipProgressReceiver,
                new IntentFilter("progressZip"));
        
        context.registerReceiver(extractFinishReceiver,
                new IntentFilter("reloadExtract"));
        context.registerReceiver(extractProgressReceiver,
                new IntentFilter("progressExtract"));
	}
	
	/**
	 * Must follow registerReceivers on the same context: Android throws IllegalArgumentException
	 * when a receiver that is not registered is unregistered.
	 */
	public void unregisterReceivers() {
		context.unregisterReceiver(copyFinishReceiver);
        context.unregisterReceiver(copyProgressReceiver);
        
        context.unregisterReceiver(zipFinishReceiver);
        context.unregisterReceiver(zipProgressReceiver);
        
        context.unregisterReceiver(extractFinishReceiver);
        context.unregisterReceiver(extractProgressReceiver);
	}

	public ProgressDialog getCopyDialog() {
		return copyDialog;
	}

	public ProgressDialog getCompressDialog() {
		return compressDialog;
	}

	public ProgressDialog getExtractDialog() {
		return extractDialog;
	}
}
