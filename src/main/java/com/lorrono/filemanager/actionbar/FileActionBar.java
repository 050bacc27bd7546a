/*
 * Drives the row of file action buttons shown under a list fragment while items are selected:
 * move, copy, delete, zip, a popup of further actions, and the paste and cancel buttons of a
 * pending transfer. Most handlers first ask the fragment's CRUD helper whether the selection is
 * restricted and, if it is, hand off to its restriction handler instead of acting. Move and copy
 * take two steps: the task type and selected paths are saved in MainActivity.prefs, then a later
 * paste in the destination folder reads them back and starts MoveTask or CopyService. Zip, extract
 * and copy report progress through the shared TaskProgressManager, whose dialogs are built just
 * before each task starts. The constructor must run before setupListeners, which wires the
 * buttons.
 */
package com.lorrono.filemanager.actionbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.tasks.file.DeleteTask;
import com.lorrono.filemanager.tasks.file.MoveTask;
import com.lorrono.filemanager.tasks.service.CopyService;
import com.lorrono.filemanager.ui.dialog.DirectoryPickerDialog;
import com.lorrono.filemanager.ui.drawer.PathItem;
import com.lorrono.filemanager.ui.material.AboutDialog;
import com.lorrono.filemanager.utils.common.DriveAccess;
import com.lorrono.filemanager.utils.common.LogUtils;
import com.lorrono.filemanager.image.ItemViewDecorator;

import java.io.File;
import java.util.ArrayList;

/**
 * File management action bar
 */
public class FileActionBar {

    private Button moveButton, copyButton, deleteButton;
    private Button zipButton, moreButton;
    private Button pasteButton, cancelButton;
    private ListFrag fragment = null;
    private Context context = null;
    /**
     * One progress manager per action bar; its dialogs are rebuilt for each copy, zip or extract
     * and passed on through its getters.
     */
    private TaskProgressManager progressManager = null;
    
    /**
     * Looks up the seven buttons in layoutRow, gives them colour and decoration, and creates the
     * progress manager; click handlers are attached only later by setupListeners.
     */
    public FileActionBar(View layoutRow, Context context, ListFrag fragment) {
        this.context = context;
        this.fragment = fragment;
        moveButton = (Button) layoutRow.findViewById(R.id.bt_move);
        copyButton = (Button) layoutRow.findViewById(R.id.bt_copy);
        deleteButton = (Button) layoutRow.findViewById(R.id.bt_delete);
        zipButton = (Button) layoutRow.findViewById(R.id.bt_zip);
        moreButton = (Button) layoutRow.findViewById(R.id.bt_more);
        pasteButton = (Button) layoutRow.findViewById(R.id.bt_paste);
        cancelButton = (Button) layoutRow.findViewById(R.id.bt_cancel);
        
        // Every id must exist in layoutRow, since a missing button makes this loop throw
        // NullPointerException; each button gets the fragment's toolbar colour and white text.
        Button[] buttons = { moveButton, copyButton, deleteButton, zipButton,
                moreButton, pasteButton, cancelButton };
        for (int i = 0; i < buttons.length; i++) {
        	buttons[i].setBackgroundColor(this.fragment.getmColorToolBar());
            ItemViewDecorator.decorate(buttons[i]);
            buttons[i].setTextColor(Color.WHITE);
        }
        
        progressManager = new TaskProgressManager(context, fragment);
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this again just rewires the
     * same buttons.
     */
    public void setupListeners() {
        setupMoveListener();
        setupCopyListener();
        setupCancelListener();
        setupPasteListener();
        setupDeleteListener();
        setupZipListener();
        setupMoreListener();
    }

    private void setupMoveListener() {
        moveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the selected paths are restricted, nothing is saved to prefs and no picker
                // opens.
                if (fragment.getmCrudUtils().isRestricted(fragment.getArrPathsSelected())) {
                    fragment.getmCrudUtils().handleRestricted();
                } else {
                    // In a media shortcut view the destination is picked at once in a
                    // DirectoryPickerDialog; the task type and paths are still saved first, so the
                    // keys key_task_type and key_list_file_arr hold the same selection as on the
                    // paste route.
                    if (fragment.isMediaShortcuts(fragment.getmMediaType())) {
                        MainActivity.prefs.putInt("key_task_type", 581);
                        MainActivity.prefs.putListString("key_list_file_arr", fragment.getArrPathsSelected());
                        new DirectoryPickerDialog(context, "Move To Directory",
                        		fragment.getArrFilesSelected(fragment.getArrPathsSelected()),
                        		fragment,
                                581, fragment.getBgItem(),
                                fragment.getmColorToolBar(),
                                fragment.getRoot(), fragment.getShowHidden(),
                                fragment.isCircle()).show();
                    } else {
                        // 581 is the value that the paste handler and isTaskPending test for as a
                        // move.
                        startTask(581);
                    }
                }
            }
        });
    }

    private void setupCopyListener() {
        copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fragment.getmCrudUtils().isRestricted(
                		fragment.getArrPathsSelected())) {
                    fragment.getmCrudUtils().handleRestricted();
                } else {
                    // Same split as for move, with 582 as the copy value and a copy-titled picker.
                    if (fragment.isMediaShortcuts(fragment.getmMediaType())) {
                        MainActivity.prefs.putInt("key_task_type", 582);
                        MainActivity.prefs.putListString("key_list_file_arr", fragment.getArrPathsSelected());
                        new DirectoryPickerDialog(context, "Copy To Directory",
                        		fragment.getArrFilesSelected(fragment.getArrPathsSelected()),
                                fragment,
                                582, fragment.getBgItem(),
                                fragment.getmColorToolBar(),
                                fragment.getRoot(), fragment.getShowHidden(),
                                fragment.isCircle()).show();
                    } else {
                        startTask(582);
                    }
                }
            }
        });
    }

    /**
     * Stores the selection for a pending copy/move task and shows the paste bar
     * 
     * @param taskType
     *            The task type, 581 for move or 582 for copy
     */
    private void startTask(int taskType) {
    	// The paths are saved before the selection view is turned off and every item is set
    	// unselected, so the stored list is the selection at the moment move or copy was pressed.
    	fragment.getFab().getMenu().hideMenuButton(true);
        MainActivity.prefs.putInt("key_task_type", taskType);
        MainActivity.prefs.putListString("key_list_file_arr", fragment.getArrPathsSelected());
        fragment.getLayout_paste_cancel().setVisibility(View.VISIBLE);
        fragment.setOptionsAndSelectionView(false);
        fragment.setAllItemsByValue(false, fragment.getBgItem());
        fragment.setIsLongClicked(false);
    }

    private void setupCancelListener() {
    	cancelButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Shows a toast and refreshes the list; the values under key_task_type and
    			// key_list_file_arr are not touched here.
    			Toast.makeText(context, "Cancelled", Toast.LENGTH_SHORT).show();
    			fragment.refreshList();
    		}

    	});
    }

    /**
     * Checks if a copy or move task is pending
     * 
     * @return true if the stored task type is move or copy
     */
    public boolean isTaskPending() {
        // Any stored value other than 581 or 582 counts as no pending task.
        return MainActivity.prefs.getInt("key_task_type") == 581
                || MainActivity.prefs.getInt("key_task_type") == 582;
    }

    private void setupPasteListener() {
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the restriction check is on the destination folder, wrapped in a one-item
                // list because isRestricted takes a list of paths.
                ArrayList<String> items = new ArrayList<String>();
                items.add(fragment.getmCurrentPath());

                if (fragment.getmCrudUtils().isRestricted(items)) {
                    fragment.getmCrudUtils().handleRestricted();
                } else {
                    // Move the files stored for the pending task
                    if (MainActivity.prefs.getInt("key_task_type") == 581) {
                        // Prevents files from being moved into themselves
                        if (!containsAnyPath(fragment.getmCurrentPath(),
                                MainActivity.prefs.getListString("key_list_file_arr"))) {
                            // MoveTask gets File objects rebuilt from the stored paths, not from
                            // the current selection, and the destination folder is passed to
                            // execute.
                            MoveTask moveTask = new MoveTask(
                            		fragment.getArrFilesSelected(MainActivity.prefs.getListString("key_list_file_arr")),
                                    context, fragment);
                            moveTask.execute(fragment.getmCurrentPath());
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.move_failed),
                                    Toast.LENGTH_SHORT).show();
                            fragment.refreshList();
                        }
                    } else if (MainActivity.prefs.getInt("key_task_type") == 582) {
                        if (!containsAnyPath(fragment.getmCurrentPath(),
                                MainActivity.prefs.getListString("key_list_file_arr"))) {
                            // Copying runs in CopyService with the destination and the stored path
                            // list as extras; TaskProgressManager's receivers for the progressCopy
                            // and reloadCopy actions update and close the dialog built just below.
                            Intent copyService = new Intent(context,
                                    CopyService.class);
                            copyService.putExtra("COPY_DIRECTORY",
                            		fragment.getmCurrentPath());
                            copyService.putExtra("FILE_PATHS",
                                    MainActivity.prefs.getListString("key_list_file_arr"));
                            context.startService(copyService);
                            // showCopyDialog only builds the dialog and its background button; the
                            // separate show call is what puts it on screen.
                            progressManager.showCopyDialog();
                            progressManager.getCopyDialog().show();
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.copy_failed),
                                    Toast.LENGTH_SHORT).show();
                            fragment.refreshList();
                        }
                    } else {
                        // Reached when paste is pressed while the stored task type is neither 581
                        // nor 582; only a log line is written.
                        LogUtils.log("None Copy and Move");
                    }
                }
            }
        });
    }

    /**
     * Checks if a file path contains any of the given paths
     * 
     * @param path
     *            Directory to be verified
     * @param paths
     *            List of paths to be checked
     * @return True if <b>any</b> of the paths is contained in the given path,
     *         false otherwise
     */
    private boolean containsAnyPath(String path, ArrayList<String> paths) {
        // Plain substring test on each stored path: destination /sdcard/a/b with stored /sdcard/a
        // returns true, while destination /sdcard with stored /sdcard/a returns false, so pasting
        // into the parent folder goes ahead. An empty list returns false.
        for (int x = 0; x < paths.size(); x += 1) {
            if (path.contains(paths.get(x)))
                return true;
        }

        return false;
    }

    private void setupDeleteListener() {

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.getmCrudUtils().isRestricted(
                		fragment.getArrPathsSelected())) {
                	fragment.getmCrudUtils().handleRestricted();
                } else {
                    // The prompt lists each selected item by file name only; for example,
                    // selections /x/a.txt and /x/b add the lines "1. a.txt" and "2. b" under the
                    // question.
                    String message = context
                            .getString(R.string.sure_to_delete)
                            + "\n";
                    for (int i = 0; i < fragment.getArrPathsSelected().size(); i++)
                    	message += (i + 1)
                                + ". "
                                + new File(fragment.getArrPathsSelected()
                                        .get(i)).getName() + "\n";

                    final AboutDialog dialog = new AboutDialog(context,
                            "Confirm Deletion", message);
                    dialog.setPositiveListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The selection is read again when Delete is confirmed, so DeleteTask
                            // works on what is selected at that moment; the dialog closes after
                            // the task starts.
                            DeleteTask deleteTask = new DeleteTask(context,
                            		fragment,
                            		fragment.getArrPathsSelected());
                            deleteTask.execute();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        	// Declining refreshes the list as well as closing the dialog.
                        	fragment.refreshList();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeLabel("Cancel");
                    dialog.show();
                }
            }
        });
    }

    private void setupZipListener() {
        zipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.getmCrudUtils().isRestricted(
                		fragment.getArrPathsSelected())) {
                	fragment.getmCrudUtils().handleRestricted();
                } else {
                	// Zipping is refused in media shortcut views. Elsewhere the compress dialog is
                	// built before zipItems runs, because getCompressDialog would otherwise return
                	// null on the first zip or the previous zip's dialog.
                	if (fragment.isMediaShortcuts(fragment.getmMediaType())) {
                		Toast.makeText(context, "Not allowed",
                				Toast.LENGTH_SHORT).show();
                	} else {
                		progressManager.showCompressDialog();
                		fragment.getmCrudUtils().zipItems(
                				fragment.getArrPathsSelected(),
                				fragment.getmCurrentPath(),
                				progressManager.getCompressDialog());
                	}
                }
            }
        });
    }

    private void setupMoreListener() {
    	moreButton.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				showMoreMenu(moreButton);
			}
    	});
    }
    
    /**
     * Builds a fresh popup on each press of the More button: the item handler is set, the menu
     * inflated, items hidden or removed to fit the selection, then shown. A handler returns true
     * only when it acted, so cases such as Open with on a directory or on several items return
     * false.
     */
    private void showMoreMenu(final View anchor) {
    	PopupMenu menu = new PopupMenu(context, anchor);
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean actionConsumed = false;
				switch (item.getItemId()) {
				case R.id.menu_upload_gg_drive:
					// Cloud setup opens only when none of the four cloud accounts is found. If any
					// one is found, the selection is saved under key_list_file_arr, the same key
					// that move and copy use, and connectDrive runs only when no selected path is
					// a directory.
					if (!DriveAccess.hasDropbox(context) && !DriveAccess.hasOneDrive(context) 
	                		&& !DriveAccess.hasBox(context) && !DriveAccess.hasGoogleDrive(context)) {
	                	DriveAccess.showCloudSetup(context, fragment);
	                	actionConsumed = true;
	                } else {
	                	MainActivity.prefs.putListString("key_list_file_arr", fragment.getArrPathsSelected());
	                	if (allAreFiles(fragment.getArrPathsSelected())) {
	                		fragment.connectDrive();
	                	} else {
	                		showGgDriveWarning();
	                	}
	                	actionConsumed = true;
	                }
					break;
				case R.id.menu_details:
					fragment.getmCrudUtils().showDetails(fragment.getArrPathsSelected());
					actionConsumed = true;
					break;
				// Extract uses only the first selected path and unpacks it into the current
				// folder; further down, the item is made visible only for a single .zip file.
				case R.id.menu_extract:
                    if (fragment.getmCrudUtils()
                            .isRestricted(fragment.getArrPathsSelected())) {
                    	fragment.getmCrudUtils().handleRestricted(); 
                    	actionConsumed = true;
                    } else {
                    	progressManager.showExtractDialog();
                    	fragment.getmCrudUtils().extractArchive(
                    			fragment.getArrPathsSelected().get(0),
                                fragment.getmCurrentPath(),
                                progressManager.getExtractDialog());
                    	actionConsumed = true;
                    }
					break;
				case R.id.menu_rename:
					if (fragment.getmCrudUtils().isRestricted(
						fragment.getArrPathsSelected())) {
						fragment.getmCrudUtils().handleRestricted();
                        actionConsumed = true;
					} else {
						fragment.getmCrudUtils().renameItems(fragment.getArrPathsSelected());
						actionConsumed = true;
					}
					break;
				// Acts only when the first path is not a directory and exactly one item is
				// selected; an unreadable file gives a toast instead of opening, and in both cases
				// the list is refreshed.
				case R.id.menu_open_with: {
					File file = new File(fragment.getArrPathsSelected().get(0));
                    if (!file.isDirectory()) {
                        if (fragment.getArrPathsSelected().size() == 1) {
                        	if (file.canRead()) {
                        		fragment.getmCrudUtils().openFile(file, context, true);
                        	} else {
                        		Toast.makeText(context, R.string.not_allowed,
                						Toast.LENGTH_SHORT).show();
                        	}
                        	fragment.refreshList();
                            actionConsumed = true;
                        }
                    }
					break;
				}
				case R.id.menu_share:
					// A single directory anywhere in the selection stops the share before
					// shareFiles runs, returning true at once.
					for (int i = 0; i < fragment.getArrPathsSelected().size(); i++) {
                        if (new File(fragment.getArrPathsSelected().get(i)).isDirectory()) {
                            Toast.makeText(context,
                            		context.getString(R.string.not_share_folder),
                                    Toast.LENGTH_SHORT).show();
                            actionConsumed = true;
                            return actionConsumed;
                        }
                    }
                    fragment.getmCrudUtils().shareFiles();
                    fragment.refreshList();
                    actionConsumed = true;
					break;
				case R.id.menu_add_shorcut:
					if (fragment.getArrPathsSelected().size() == 1) {
                        // File.getPath hands addShortcut the path in File's normalised form, for
                        // example without a trailing slash.
                        String path = new File(
                                fragment.getArrPathsSelected().get(0)).getPath();
                        fragment.getmToolbarUtils().addShortcut(path);
                        fragment.refreshList();
                        actionConsumed = true;
                    }
					break;
				case R.id.menu_add_bookmark:
					if (fragment.getArrPathsSelected().size() == 1) {
                        // The cast requires the context to be MainActivity; any other context
                        // throws ClassCastException.
                        MainActivity activity = ((MainActivity) context);
                        // Opens the drawer before the bookmark is added to it.
                        activity.getmDrawerLayout().openDrawer(activity.mDrawerLinear);
                        ArrayList<String> names = new ArrayList<String>();
                        // Bookmarks are kept as one flat list of name and path pairs, so each
                        // addition appends two entries, for example "Music" then "/sdcard/Music".
                        names = MainActivity.prefs.getListString("key_list_files_bookmarke");
                        File file = new File(fragment.getArrPathsSelected().get(0));
                        names.add(file.getName());
                        names.add(file.getPath());
                        MainActivity.prefs.putListString("key_list_files_bookmarke", names);
                        // The drawer list gets the new PathItem at MainActivity.mBoundBot with an
                        // icon chosen from the path; the bookmark arrays are then rebuilt and the
                        // adapter is set again so the drawer shows the change.
                        activity.getmMarkedList().add(
                                MainActivity.mBoundBot,
                                new PathItem(
                                        file.getName(),
                                        file.getPath(),
                                        android.support.v4.content.ContextCompat.getDrawable(context,
                                                MainActivity
                                                        .findIdRes(file
                                                                .getPath()))));
                        activity.initBookmarkArrs();
                        activity.mDrawerList.setAdapter(activity.mDrawerAdapter);
                        fragment.refreshList();
                        actionConsumed = true;
                    }
					break;
				default: break;
				}
				return actionConsumed;
			}
		});
		menu.inflate(R.menu.menu_more);
		// Extract starts hidden; only a single file whose last extension is exactly .zip makes it
		// visible again.
		menu.getMenu().findItem(R.id.menu_extract).setVisible(false);
		
		/*
		 * Removes menu items based on the number of items selected, or when
		 * the selected items are supported file types
		 */
		if (fragment.getArrPathsSelected().size() == 1) {
			File file = new File(fragment.getArrPathsSelected().get(0));
			if (file.isDirectory()) {
				menu.getMenu().removeItem(R.id.menu_open_with);
			} else if (file.isFile()) {
				// The dot check keeps lastIndexOf from returning -1 to substring. The extension is
				// taken from the last dot, so archive.tar.zip gives .zip and shows Extract, while
				// FILE.ZIP gives .ZIP and, because equals is case-sensitive, does not.
				if (file.getName().contains(".")) {
					String extension = file.getName().substring(
							file.getName().lastIndexOf("."));
					if (extension.equals(".zip")) {
						menu.getMenu().findItem(R.id.menu_extract).setVisible(true);
					}
				}
			}
		} else if (fragment.getArrPathsSelected().size() > 1) {
			// With several items selected, the actions that work on one item are removed; with
			// none selected, nothing is removed.
			menu.getMenu().removeItem(R.id.menu_details);
			menu.getMenu().removeItem(R.id.menu_rename);
			menu.getMenu().removeItem(R.id.menu_open_with);
			menu.getMenu().removeItem(R.id.menu_add_shorcut);
			menu.getMenu().removeItem(R.id.menu_add_bookmark);
		}
		
		menu.show();
    }
    
    /**
     * Shown when the upload selection holds a folder; its only button refreshes the list and
     * closes the dialog, so no upload starts.
     */
    private void showGgDriveWarning() {
		final AboutDialog dialog = new AboutDialog(context,
                CrudUtils.getString(context, R.string.gg_drive), 
                CrudUtils.getString(context, R.string.warning_upload));
        dialog.setPositiveListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		fragment.refreshList();
                dialog.dismiss();
        	}
        });
        dialog.show();
	}
    
    /**
     * Only isDirectory is tested, so paths that do not exist count as files, and an empty list
     * returns true.
     */
    private boolean allAreFiles(ArrayList<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            if (file.isDirectory()) return false;
        }
        return true;
    }

	public TaskProgressManager getProgressManager() {
		return progressManager;
	}
}
