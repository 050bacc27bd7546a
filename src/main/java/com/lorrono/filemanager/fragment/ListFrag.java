package com.lorrono.filemanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.adapter.FileRecyclerAdapter;
import com.lorrono.filemanager.adapter.HorizontalPathAdapter;
import com.lorrono.filemanager.common.ColorPalette;
import com.lorrono.filemanager.drive.DriveService;
import com.lorrono.filemanager.model.FileItem;
import com.lorrono.filemanager.model.PathItem;
import com.lorrono.filemanager.tasks.loader.DirectoryLoadTask;
import com.lorrono.filemanager.ui.decoration.DividerItemDecoration;
import com.lorrono.filemanager.ui.fab.FloatingMenu;
import com.lorrono.filemanager.actionbar.CrudUtils;
import com.lorrono.filemanager.actionbar.FileActionBar;
import com.lorrono.filemanager.actionbar.SelectionHeader;
import com.lorrono.filemanager.actionbar.ToolbarUtils;
import com.lorrono.filemanager.utils.common.FragmentNavigator;
import com.lorrono.filemanager.utils.common.LogUtils;
import com.lorrono.filemanager.utils.common.ThemeUtils;
import com.lorrono.filemanager.image.IconResolver;
import com.lorrono.filemanager.image.ItemViewDecorator;
import com.lorrono.filemanager.storage.MediaLoadTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class ListFrag extends BaseFrag implements DriveService.OnFinishSession,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final int DRIVE_SYNC_TYPE = 1;
    public static final int DRIVE_LOGOUT_TYPE = 2;
    private static final String TAG = "ListFrag";
    public static final int REQUEST_CODE_OPENER = 198;
    public static final int REQUEST_CODE_RESOLUTION = 199;
    private String mCurrentPath = "";
    private int bgItem;
    private int mColorClick;
    private int mMenuIconToggle = -1;
    private int mNumCols = -1;
    private RecyclerView mPathRecyclerview = null;
    private HorizontalPathAdapter mHrvAdapter = null;
    private ArrayList<PathItem> mItemHlvArrs = new ArrayList<>();
    private LinearLayoutManager lnLayoutPathMgr = null;
    private TextView mTvQuantityInf = null;
    private ImageButton mIbJumpToFolder = null;
    private RecyclerView mRecyclerView = null;
    private FileRecyclerAdapter mRvAdapter = null;
    private ArrayList<FileItem> mItemRvArrs = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout = null;
    public Runnable refreshRun = new Runnable() {
        public void run() {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    };
    private CrudUtils mCrudUtils = null;
    private SelectionHeader mSelectionUtils = null;
    private FileActionBar mOptionUtils = null;
    private int mMediaType = -1;
    private ArrayList<Boolean> mCheckPosSelected = new ArrayList<>();
    private boolean root = false, showHidden = false, circle = false;
    private FloatingMenu fab = null;
    private boolean isLongClicked = false;
    private LinearLayout layout_paste_cancel;
    private ImageButton ibHomePage = null;
    private LinearLayout layout_selections;
    private LinearLayout layout_options;
    private LinearLayout layout_empty;
    private int syncType = DRIVE_SYNC_TYPE;
    private GoogleApiClient mGoogleApiClient = null;
    private DriveId mFolderDriveId = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init layout for frag
        return inflater.inflate(R.layout.contentpage_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // khoi tao doi tuong
        mCrudUtils = new CrudUtils(getActivity(), this);
        mToolbarUtils = new ToolbarUtils(getActivity(), this);

        // receive data from prefs and arguments
        receivePrefs();
        // Preferences and arguments must be read before any view setup. mColorToolBar,
        // mMenuIconToggle, mCurrentPath and mMediaType are all used by the handlers below.
        receiveData();

        // set title cho toolbar
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(null);

        // xu ly button back on action bar
        ibHomePage = (ImageButton) view.findViewById(R.id.ib_home_page);
        handleBackHomeBtn();

        // init extend linear layout for mToolBar
        ((LinearLayout) view.findViewById(R.id.ln_extends_toolbar)).setBackgroundColor(mColorToolBar);

        // init RecyclerView horizontally and operation
        mPathRecyclerview = (RecyclerView) view.findViewById(R.id.rv_paths);

        mTvQuantityInf = (TextView) view.findViewById(R.id.tv_infor_contain);
        mTvQuantityInf.setTextColor(Color.WHITE);
        handleRecyclerviewHorizontal();

        // init button jump to files selected
        mIbJumpToFolder = (ImageButton) view.findViewById(R.id.ib_jump_to_folder);
        ItemViewDecorator.decorate(mIbJumpToFolder);
        mIbJumpToFolder.setBackgroundColor(mColorToolBar);
        mIbJumpToFolder.setVisibility(View.GONE);

        // handle RecyclerView vertically and operation
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list_files);
        // This must come after mRvAdapter exists. handleClickEvent dereferences it, and the
        // adapter is expected to be set through setmRvAdapter by applyViewMode.
        handleRecyclerviewVertical();

        // init SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        handleSwipeRefresh();

        // hidden layout_empty
        layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
        layout_empty.setVisibility(View.GONE);

        // handle header selection item
        layout_selections = (LinearLayout) view.findViewById(R.id.layout_select_items);
        // kiem tra version
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT_WATCH
                || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager systemBarTint = new SystemBarTintManager(getActivity());
            // set gia tri margin top cho layout_selections
            ((ViewGroup.MarginLayoutParams) layout_selections.getLayoutParams())
                    .setMargins(0, systemBarTint.getConfig().getStatusBarHeight(), 0, 0); // substitute parameters for left, top, right, bottom
        }
        mSelectionUtils = new SelectionHeader(view, this);
        mSelectionUtils.getSelectOffButton().setBackgroundColor(mColorToolBar);
        // change background color
        mSelectionUtils.getSelectAllButton().setBackgroundColor(mColorToolBar);
        mSelectionUtils.getSelectDoneButton().setBackgroundColor(mColorToolBar);
        // init click events of selection header
        mSelectionUtils.setupListeners();

        // handle crud
        doCRUD(view);
        // Loading runs last because the load tasks call back into views that are initialized
        // above, such as the swipe layout, the empty layout and fab.
        loadList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mOptionUtils is created in doCRUD during onViewCreated, which runs before onResume and
        // onPause.
        mOptionUtils.getProgressManager().registerReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        mOptionUtils.getProgressManager().unregisterReceivers();
    }

    /**
     * Initialize SwipeRefreshLayout for our app
     */
    private void handleSwipeRefresh() {
        mSwipeRefreshLayout.setColorSchemeColors(mColorToolBar);
        mSwipeRefreshLayout
                .setOnRefreshListener
                        (new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                refreshList();
                                loadList();
                            }
                        });
    }

    private void doCRUD(View view) {
        // crud in here is create read update delete
        // readding is update list view <=> refesh list

        // xu ly on create new folder
        initCreateBtn(view);
        mCrudUtils.initCreateActions();

        // initialize layout_past_cancel
        layout_paste_cancel = (LinearLayout) view.findViewById(R.id.layout_paste_cancel);
        // set background cho layout paste va cancel header
        initConfirmLayout();

        layout_options = (LinearLayout) view.findViewById(R.id.layout_options);
        layout_options.setBackgroundColor(mColorToolBar);

        /*
        handle when click info with item selected
        */
        mOptionUtils = new FileActionBar(view, getActivity(), this);
        mOptionUtils.setupListeners();
    }

    /**
     * This reads fab, so initCreateBtn must run before it, as doCRUD does.
     */
    private void initConfirmLayout() {
        // set background color cho ca header
        layout_paste_cancel.setBackgroundColor(mColorToolBar);
        // kiem tra task type for layout paste cancel
        int task = MainActivity.prefs.getInt("key_task_type");
        // Task types 581 and 582 keep the paste and cancel header visible across fragment
        // replacement. Any other value, including the -3 stored by refreshList, shows the normal
        // action bar.
        if (task == 581 || task == 582) {
            //Ẩn action bar khi người dùng chọn action paste hoặc cut
            hideActionBar();
            //Hiện action bar chứa nút paste và cancel
            layout_paste_cancel.setVisibility(VISIBLE);
            fab.getMenu().hideMenuButton(false);
            //Ẩn fab
        } else {
            ((MainActivity) getActivity()).getSupportActionBar().show();
            layout_paste_cancel.setVisibility(GONE);
            fab.getMenu().showMenuButton(true);
        }
    }

    private void initCreateBtn(View view) {
        // floating action button khoi tao
        fab = new FloatingMenu(getActivity(), view);
        // thiet lap mau cho floating menu button
        fab.getMenu().setMenuButtonColorNormal(mColorToolBar);
        fab.getMenu().setMenuButtonColorPressed(ThemeUtils.darkenColor(mColorToolBar));
        // Adding 20 to a packed ARGB int shifts only the low blue byte, and can carry into green
        // when blue is above 235.
        fab.getMenu().setMenuButtonColorRipple(mColorToolBar + 20);
        // thiet lap mau cho floating add file
        fab.getAddFileButton().setColorNormal(mColorToolBar);
        fab.getAddFileButton().setColorPressed(ThemeUtils.darkenColor(mColorToolBar));
        fab.getAddFileButton().setColorRipple(mColorToolBar + 20);
        // thiet lap mau cho floating add folder
        fab.getAddFolderButton().setColorNormal(mColorToolBar);
        fab.getAddFolderButton().setColorPressed(ThemeUtils.darkenColor(mColorToolBar));
        fab.getAddFolderButton().setColorRipple(mColorToolBar + 20);
    }

    /**
     * ham xu ly recyclerview voi phuong thuc LinearLayout
     */
    private void handleRecyclerviewVertical() {
        mToolbarUtils.applyViewMode(mMenuIconToggle, mTheme, mColorToolBar);
        // initialize divider for RecyclerView
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration); // thêm đường phân cách
        // su ly click event voi file list
        handleClickEvent();
    }

    /**
     * ham xu ly cho recyclerview voi phuong thuc LinearLayout
     */
    private void handleRecyclerviewHorizontal() {
        mHrvAdapter = new HorizontalPathAdapter(mItemHlvArrs);
        // Set chiều của RecyclerView theo Horizontal
        lnLayoutPathMgr = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        lnLayoutPathMgr.scrollToPosition(0);
        mPathRecyclerview.setLayoutManager(lnLayoutPathMgr);
        // set adapter cho RecyclerView
        mPathRecyclerview.setAdapter(mHrvAdapter);
        /*
           xu ly item click cho rv
        */
        mHrvAdapter.setPathClickListener(
                new HorizontalPathAdapter.OnPathClickListener() {
                    @Override
                    public void onPathClick(View view, int position) {
                        if (!isMediaShortcuts(mMediaType)) {
                            // Path crumbs are not navigable in media shortcut views, which have no
                            // real folder hierarchy.
                            mCurrentPath = mItemHlvArrs.get(position).getPath();
                            openFileByReplaceFrag();
                        }
                    }
                });
    }

    /**
     * ham mo file bang cach su dung fragment thay the
     */
    private void openFileByReplaceFrag() {
        // Navigation replaces this fragment with a new ListFrag for mCurrentPath instead of
        // reloading in place.
        FragmentNavigator.replaceFragment(getFragmentManager(), new ListFrag(),
                mCurrentPath, mMediaType, false);
    }

    /**
     * ham xu ly back home
     */
    private void handleBackHomeBtn() {
        //initializing layout back home
        ibHomePage.setBackgroundColor(mColorToolBar);
        ItemViewDecorator.decorate(ibHomePage);
        // xu ly click events for img btn
        ibHomePage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // move to home page
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new HomeFrag()).commit();
            }
        });
    }

    private void receivePrefs() {
        if (mTheme == 1) {
            bgItem = getActivity().getResources().getColor(R.color.holo_dark_action_mode);
            mColorClick = ColorPalette.COLOR_CLICK_DARK;
        } else {
            bgItem = getActivity().getResources().getColor(R.color.white);
            mColorClick = ColorPalette.COLOR_CLICK_LIGHT;
        }
        // The "-1" default means the preference is unset, which falls back to 3 columns. Any other
        // value must parse as an int, otherwise parseInt throws NumberFormatException.
        if (sharedPref.getString("columns", "-1").equals("-1")) {
            // xu ly troung hop null
            mNumCols = 3;
        } else {
            mNumCols = Integer.parseInt(sharedPref.getString("columns", "-1"));
        }
        mMenuIconToggle = MainActivity.prefs.getInt("key_view_");
        // xu ly int issue
        if (mMenuIconToggle != 9 && mMenuIconToggle != 6) {
            mMenuIconToggle = 9;
        }
        showHidden = sharedPref.getBoolean("showHidden", false);
        root = sharedPref.getBoolean("rootmode", false);
        circle = sharedPref.getBoolean("circle", true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isMediaShortcuts(mMediaType)) {
            mMenu.findItem(R.id.action_search).setVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // set image gridview
        setIconMenuView(mMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            mToolbarUtils.openSearch(mCurrentPath);
        } else if (id == R.id.action_present) {
            // hien thi popup menu theo tung item
            mToolbarUtils.applyViewMode(mMenuIconToggle, mTheme, mColorToolBar);
        } else if (id == R.id.action_refresh) {
            // hidden jumb button
            mIbJumpToFolder.setVisibility(GONE);
            setOptionsAndSelectionView(false);
            if (isMediaShortcuts(mMediaType)) {
                fab.getMenu().hideMenuButton(false);
                // hidden layout paste va cancel
                layout_paste_cancel.setVisibility(GONE);
                new MediaLoadTask(getActivity(), true, true, this).execute(mMediaType);
            } else {
                new DirectoryLoadTask(getActivity(), this, true).execute(mCurrentPath);
            }
        } else if (id == R.id.action_sort) {
            mToolbarUtils.showSortDialog();
        } else if (id == R.id.action_sethome) {
            mToolbarUtils.setHomePath(mCurrentPath);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * ham receive data from fragment arguments
     */
    private void receiveData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            //return current path
            mCurrentPath = bundle.getString("key_path_folder");
            mMediaType = bundle.getInt("media_type");
        } else {
            Log.i(TAG, "Bundle is null");
        }
    }

    /**
     * update fragment for toolbar icon and separate thread ASyncTask
     *
     * @param dir      is see-again folder
     * @param adapter === mRvAdapter
     */
    public void updateView(ArrayList<String[]> dir, FileRecyclerAdapter adapter,
                           boolean isSearchResult) {
        // update list file
        // add new file to arrays
        updHlvPaths(mCurrentPath);
        // clear all data in there and in data checkbox
        mItemRvArrs.clear();
        mCheckPosSelected.clear();
        // start progress num folder and num file
        int num_folder = 0, num_file = 0;
        FileItem flDir = null;
        // loop to add item for array
        for (int i = 0; i < dir.size(); i++) {
            File file = new File(dir.get(i)[0]);
            String name = file.getName();
            // Hidden entries, those whose name starts with ".", are dropped unless showHidden is
            // set. When showHidden is true, every entry passes.
            if (!showHidden ? !name.startsWith(".") : true) {
                // Each dir row is a String[] with at least five fields. Index 0 is the path, 1, 3
                // and 4 go to the constructor, and 2 is the info text. A shorter row throws
                // ArrayIndexOutOfBoundsException.
                flDir = new FileItem(dir.get(i)[0], name, dir.get(i)[4], dir.get(i)[3], dir.get(i)[1]);
                flDir.setInfo(dir.get(i)[2]);
                // determine icon for file
                if (!flDir.getSize().equals("-1")) {
                    int ic = IconResolver.getIcon(name);
                    flDir.setIcon(ic);
                }
                // hightlight item selected
                flDir.setBgColor(bgItem);
                // set item to array list
                mItemRvArrs.add(flDir);
                // mCheckPosSelected is kept index-aligned with mItemRvArrs. Every selection method
                // indexes both lists by the same position, so one entry must be added per item.
                mCheckPosSelected.add(false);
                adapter.notifyItemInserted(mItemRvArrs.size() - 1);
                // get all file and folder
                if (flDir.getSize().equals("-1")) {
                    num_folder++;
                } else {
                    num_file++;
                }
            }
        }
        // isSearchResult marks a search result view. It hides the floating menu and wraps the
        // counts in a "Search Results" label.
        if (!isSearchResult) {
            mTvQuantityInf.setText(sortUtils.getQuantityInfo(num_folder, num_file));
        } else {
            fab.getMenu().hideMenuButton(false);
            String textSearched = "Search Results ( " + sortUtils.getQuantityInfo(num_folder, num_file) + " )";
            mTvQuantityInf.setText(textSearched);
        }
        // if(num_folder+num_file == 0) --> show linear layout empty
        if (num_folder + num_file == 0) {
            layout_empty.setVisibility(VISIBLE);
        } else {
            layout_empty.setVisibility(GONE);
        }
        // get value prefs ISACENDING??
        int keySort = MainActivity.prefs.getInt("key_selected_sort_item");
        boolean typeOrder = MainActivity.prefs.getBoolean("key_is_ascending");
        // sort layout with type && order
        sortUtils.sortItems(keySort, typeOrder, this);
        // notify datas changed in Adapter
        adapter.notifyDataSetChanged();
    }

    /**
     * method to update Rv Paths
     *
     * @param newPath is filepath new
     */
    public void updHlvPaths(String newPath) {
        // clear items
        mItemHlvArrs.clear();
        // check path is root-mode
        if (root && !isMediaShortcuts(mMediaType)) {
            PathItem pathItem = new PathItem(CrudUtils.getString(getActivity(), R.string.system), "/");
            mItemHlvArrs.add(pathItem);
        }
        // split and generate each folders little together
        ArrayList<File> dirs = new ArrayList<>();
        // get path
        File folder;
        String path = newPath;
        // Walks up the path with File.getParent until no "/" is left, collecting every ancestor.
        // Example: "/storage/emulated/0" gives [/storage/emulated/0, /storage/emulated, /storage,
        // /]; the loop stops after "/" because its parent is null.
        while (path != null && path.contains("/")) {
            folder = new File(path);
            dirs.add(folder);
            path = folder.getParent();
        }
        // add each file into list
        for (int i = dirs.size() - 2; i >= 0; i--) {
            PathItem pathItem = new PathItem(dirs.get(i).getName(), dirs.get(i).getPath());
            mItemHlvArrs.add(pathItem);
        }
        // Scrolls to the last breadcrumb so the current folder stays visible. For an empty path
        // the list is empty and the position is -1.
        lnLayoutPathMgr.scrollToPosition(mItemHlvArrs.size() - 1);
        mHrvAdapter.notifyDataSetChanged();
    }

    /**
     * method to refresh view
     */
    public void refreshList() {
        // Paste and cancel state and the selection are reset as well. The stored task type goes
        // back to -3 and the pending file list is emptied, so a later initConfirmLayout shows the
        // normal bar.
        if (isMediaShortcuts(mMediaType)) {
            fab.getMenu().hideMenuButton(false);
        } else {
            fab.getMenu().showMenuButton(true);
        }
        // hidden paste & cancel layout
        layout_paste_cancel.setVisibility(GONE);
        // hidden khi click long event layout
        setOptionsAndSelectionView(false);
        // set color for item selected
        setAllItemsByValue(false, bgItem);
        // set gia tri false
        isLongClicked = false;
        // lưu task type mặc định (-3)
        MainActivity.prefs.putInt("key_task_type", -3);
        // lưu check file list cần được refresh là 0
        MainActivity.prefs.putListString("key_list_file_arr", new ArrayList<String>(0));
        // stop the refreshing animation if it is running
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mIbJumpToFolder.setVisibility(View.GONE);
    }

    /**
     * set Icon View for each item the is Gridview and Listview
     */
    private void setIconMenuView(Menu menu) {
        // key_view_ = 9 ---> gridview key_view_ = 6 ---> listview
        if (MainActivity.prefs.getInt("key_view_") != 9 && MainActivity.prefs.getInt("key_view_") != 6) {
            // mac dinh la gridview
            MainActivity.prefs.putInt("key_view_", 9);
        }
        // xu ly logo tren menu item
        if (MainActivity.prefs.getInt("key_view_") == 9) {
            menu.findItem(R.id.action_present).setIcon(R.drawable.ic_gridview);
        } else if (MainActivity.prefs.getInt("key_view_") == 6) {
            menu.findItem(R.id.action_present).setIcon(R.drawable.ic_listview);
        }
    }

    /**
     * Method for loading realtime Items in ListFrag
     * if type is photo, gifs, music, file, .v.v then laod Media-List
     * else is directory --> load Directory list
     */
    public void loadList() {
        mIbJumpToFolder.setVisibility(GONE);
        // undo mang dang check
        setOptionsAndSelectionView(false);
        if (isMediaShortcuts(mMediaType)) {
            fab.getMenu().hideMenuButton(false);
            // hien thi layout va process
            layout_paste_cancel.setVisibility(GONE);
            new MediaLoadTask(getActivity(), true,
                    true, this).execute(mMediaType);
        } else {
            // khoi tao arrays folder list
            new DirectoryLoadTask(getActivity(), this).execute(mCurrentPath);
        }
    }

    /**
     * ham xu ly hien thi header selection va menu option
     * if header selection is display then menu option is not display
     */
    public void setOptionsAndSelectionView(boolean visible) {
        if (visible) { // if visible is true
            hideActionBar();
            layout_selections.setVisibility(VISIBLE);
            layout_options.setVisibility(VISIBLE);
        } else { // visible is false
            ((MainActivity) getActivity()).getSupportActionBar().show();
            layout_selections.setVisibility(GONE);
            layout_options.setVisibility(GONE);
        }
    }

    /**
     * Thiet lap all item theo gia tri
     *
     * @param isSelected true if selected / false if deselected
     * @param bgItem     is background Hightlight or unHighlight
     */
    public void setAllItemsByValue(boolean isSelected, int bgItem) {
        for (int i = 0; i < mCheckPosSelected.size(); i++) {
            setEachItemByValue(i, isSelected, bgItem);
        }
    }

    /**
     * set each item
     *
     * @param position   item position
     * @param isSelected is job
     * @param bgItem     is color
     */
    private void setEachItemByValue(int position, boolean isSelected, int bgItem) {
        // Out-of-range positions are ignored, so the loops and click handlers can pass any index
        // without throwing. The adapter's items are assumed to line up with mCheckPosSelected.
        if (position >= 0 && position < mCheckPosSelected.size()) {
            mCheckPosSelected.set(position, isSelected);
            mRvAdapter.getFiles().get(position).setBgColor(bgItem);
            mRvAdapter.getFiles().get(position).setSelected(isSelected);
            mRvAdapter.notifyItemChanged(position);
        }
    }

    /**
     * fall function of event: click item event, long click item event, checkbox
     */
    private void handleClickEvent() {
        // su ly click event cua file va folder
        mRvAdapter.setItemClickListener(new FileRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // move to focus new item
                mRecyclerView.scrollToPosition(position);
                // check if multi-select mode is active
                if (isLongClicked) {
                    // hide jumpbtn -->
                    mIbJumpToFolder.setVisibility(GONE);
                    // item selected is highlight ??
                    if (position >= 0 && position < mCheckPosSelected.size() &&
                            mCheckPosSelected.get(position)) {
                        setEachItemByValue(position, false, bgItem);
                        // check item selected still greater than 0 ???
                        // if total is 0 ---> hidden menu option layout
                        if (quantityItemsSelected(mCheckPosSelected) == 0) {
                            isLongClicked = false;
                            // hidden options and selected layout
                            setOptionsAndSelectionView(isLongClicked);
                            if (!isMediaShortcuts(mMediaType)) {
                                fab.getMenu().showMenuButton(true);
                            } else {
                                fab.getMenu().hideMenuButton(false);
                            }
                            return;
                        }
                    } else {
                        setEachItemByValue(position, true, mColorClick);
                    }
                    // sel item and total slected
                    String textSelected = quantityItemsSelected(mCheckPosSelected) + " item(s) selected";
                    mSelectionUtils.getItemCountText().setText(textSelected);
                } else {
                    // xu ly user open file
                    if (position >= 0 && position < mItemRvArrs.size()) {
                        if (!mItemRvArrs.get(position).getSize().equals("-1")) {
                            // xac dinh file su dung
                            File finput = new File(mItemRvArrs.get(position).getPath());
                            if (finput.canRead()) {
                                mCrudUtils.openFile(finput, getActivity(), true);
                            } else {
                                Toast.makeText(getActivity(), R.string.not_allowed, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // xac dinh path la folder con
                            mCurrentPath = mItemRvArrs.get(position).getPath();
                            // open file by path
                            openFileByReplaceFrag();
                        }
                    }
                }
            }
        });

        // su ly long click event cua file va folder
        mRvAdapter.setItemLongClickListener(new FileRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // skip while a task is pending
                if (!mOptionUtils.isTaskPending()) {
                    // hien thi view header selection
                    mSelectionUtils.getSelectOffButton().setVisibility(VISIBLE);
                    // move to position
                    mRecyclerView.scrollToPosition(position);
                    // set selected is true
                    isLongClicked = true;
                    // hide floating action
                    fab.getMenu().hideMenuButton(true);
                    // set position at position to true
                    // highlight item selected data
                    setEachItemByValue(position, true, mColorClick);
                    String textSelected = quantityItemsSelected(mCheckPosSelected) + " item(s) selected";
                    mSelectionUtils.getItemCountText().setText(textSelected);
                    // show layout function header selection
                    setOptionsAndSelectionView(true);
                    // jump to folder that contains focus files
                    jumpToFolder(position);
                }
            }
        });

        /**
         * ham xu ly checkbox
         */
        mRvAdapter.setCheckBoxClickListener(new FileRecyclerAdapter.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(View view, int position) {
                // skip while a task is pending
                if (!mOptionUtils.isTaskPending()) {
                    // hien thi view header selection
                    mSelectionUtils.getSelectOffButton().setVisibility(VISIBLE);
                    // di chuyen den vi tri
                    mRecyclerView.scrollToPosition(position);
                    // gan gia tri isLongClicked true;
                    isLongClicked = true;
                    // hide floating menu
                    fab.getMenu().hideMenuButton(true);
                    // show layout function header selection
                    setOptionsAndSelectionView(true);
                    // neu vi tri item duoc click highlight
                    if (mCheckPosSelected.get(position)) {
                        setEachItemByValue(position, false, bgItem);
                        // neu tong item duoc chon bang 0
                        if (quantityItemsSelected(mCheckPosSelected) == 0) {
                            // hide jumpbtn
                            mIbJumpToFolder.setVisibility(GONE);
                            isLongClicked = false;
                            // set option and selection layout
                            setOptionsAndSelectionView(isLongClicked);
                            // show floating menu
                            if (!isMediaShortcuts(mMediaType)) {
                                fab.getMenu().showMenuButton(true);
                            } else {
                                fab.getMenu().hideMenuButton(false);
                            }
                            return;
                        }
                    } else {
                        setEachItemByValue(position, true, mColorClick);
                    }
                    String textSelected = quantityItemsSelected(mCheckPosSelected) + " item(s) selected";
                    mSelectionUtils.getItemCountText().setText(textSelected);
                    // jump to folder that contain files selected
                    jumpToFolder(position);
                }
            }
        });
    }

    /**
     * xử lý jumpbtn
     */
    private void jumpToFolder(final int position) {
        // su ly jumpToFolder
        if (isMediaShortcuts(mMediaType) && getArrPathsSelected().size() == 1) {
            mIbJumpToFolder.setVisibility(VISIBLE);
            // add event for object mIbJumpToFolder
            mIbJumpToFolder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the selected item's path when the button is clicked, so the last
                    // clicked position, which may have been deselected, is not used.
                    String parentDir = new File(getArrPathsSelected().get(0)).getParent();
                    FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                            new ListFrag(), parentDir, -1, false);
                    mIbJumpToFolder.setVisibility(GONE);
                }
            });
        } else {
            mIbJumpToFolder.setVisibility(GONE);
        }
    }

    /**
     * convert mang chua duong dan File thanh doi tuong File instance
     *
     * @param list is array list cua ng dung chon su dung paste hoac cut
     */
    public ArrayList<File> getArrFilesSelected(ArrayList<String> list) {
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            files.add(new File(list.get(i)));
        }
        return files;
    }

    /**
     * method to getInstance array paths is selected
     *
     * @return paths selected
     */
    public ArrayList<String> getArrPathsSelected() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < mCheckPosSelected.size(); i++) {
            if (mCheckPosSelected.get(i)) {
                paths.add(mRvAdapter.getFiles().get(i).getPath());
            }
        }
        return paths;
    }

    /**
     * calculate quantity items selected data
     *
     * @return quantity items selected in list
     */
    public int quantityItemsSelected(ArrayList<Boolean> checkPosSelected) {
        int total = 0;
        for (int i = 0; i < checkPosSelected.size(); i++) {
            if (checkPosSelected.get(i)) {
                total++;
            }
        }
        return total;
    }

    /**
     * check media type is photo,gifs,video,file,.v.v
     *
     * @return this method return true if type is above and else return false
     */
    public boolean isMediaShortcuts(int mediaType) {
        // Media types 1 to 6 are shortcut views that are loaded by MediaLoadTask rather than by
        // directory listing. For them, search, breadcrumb navigation and the create menu are
        // disabled.
        if (mediaType == 1 || mediaType == 5 || mediaType == 2 || mediaType == 3
                || mediaType == 4 || mediaType == 6) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ham an Action Bar
     */
    private void hideActionBar() {
        ((MainActivity) getActivity()).getSupportActionBar().hide();
    }

    /*===================================Begin Getter,Setter===================================*/
    public FileRecyclerAdapter getmRvAdapter() {
        return mRvAdapter;
    }

    public void setmRvAdapter(FileRecyclerAdapter mRvAdapter) {
        this.mRvAdapter = mRvAdapter;
    }

    public Menu getmMenu() {
        return mMenu;
    }

    public String getmCurrentPath() {
        return mCurrentPath;
    }

    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }

    public int getmNumCols() {
        return mNumCols;
    }

    public ArrayList<FileItem> getmItemRvArrs() {
        return mItemRvArrs;
    }

    public SwipeRefreshLayout getmSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public int getmColorClick() {
        return mColorClick;
    }

    public ArrayList<Boolean> getmCheckPosSelected() {
        return mCheckPosSelected;
    }

    public boolean isLongClicked() {
        return isLongClicked;
    }

    public int getBgItem() {
        return bgItem;
    }

    public FloatingMenu getFab() {
        return fab;
    }

    public void setIsLongClicked(boolean isLongClicked) {
        this.isLongClicked = isLongClicked;
    }

    public int getmMediaType() {
        return mMediaType;
    }

    public CrudUtils getmCrudUtils() {
        return mCrudUtils;
    }

    public LinearLayout getLayout_paste_cancel() {
        return layout_paste_cancel;
    }

    public void setmMenuIconToggle(int iconToggle) {
        mMenuIconToggle = iconToggle;
    }

    public boolean getRoot() {
        return root;
    }

    public boolean getShowHidden() {
        return showHidden;
    }

    public boolean isCircle() {
        return circle;
    }

    public FileActionBar getmOptionUtils() {
        return mOptionUtils;
    }

    /*===================================End Getter,Setter===================================*/

    //START DRIVE
    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public void uploadToDrive() {
        // In sync mode, this opens the Drive folder picker restricted to folders, and the chosen
        // folder comes back under REQUEST_CODE_OPENER. Any other syncType clears the account and
        // disconnects instead.
        if (syncType == DRIVE_SYNC_TYPE) {
            LogUtils.log("DRIVE_SYNC_TYPE");
            try {
                IntentSender intentSender = Drive.DriveApi
                        .newOpenFileActivityBuilder()
                        .setMimeType(new String[]{"application/vnd.google-apps.folder"})
                        .build(getGoogleApiClient());
                getActivity().startIntentSenderForResult(intentSender, REQUEST_CODE_OPENER, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.w(TAG, "Unable to send intent", e);
            }
        } else {
            LogUtils.log("clearDefaultAccountAndReconnect");
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            mGoogleApiClient.disconnect();
            refreshList();
        }
    }

    public void connectDrive() {
        syncType = DRIVE_SYNC_TYPE;
        // The client is built only once and reused. Each call only reconnects it, and onConnected
        // then continues the upload flow.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogUtils.log("onConnected");
        uploadToDrive();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogUtils.log("onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtils.log("onConnectionFailed");
        // Called whenever the API client fails to connect.
        if (!connectionResult.hasResolution()) {
            LogUtils.log("onConnectionFailed 222222222");
            // show the localized error dialog.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), connectionResult.getErrorCode(), 0).show();
            return;
        }
        // The failure has a resolution. Resolve it.
        try {
            LogUtils.log("onConnectionFailed 333333333");
            connectionResult.startResolutionForResult(getActivity(), REQUEST_CODE_RESOLUTION);
            LogUtils.log("GoogleApiClient connection failed: REQUEST_CODE_RESOLUTION" + connectionResult.toString());
        } catch (IntentSender.SendIntentException e) {
            LogUtils.log("Exception while starting resolution activity" + e.getMessage());
        }
    }

    /**
     * This is routed here by the host activity, because the intent senders are started on the
     * activity rather than the fragment.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("handleOnActivityResult mainnnnnn");
        LogUtils.log("requestCode: " + requestCode);
        LogUtils.log("resultCode: " + resultCode);
        LogUtils.log("data: " + data);

        switch (requestCode) {
            case REQUEST_CODE_RESOLUTION:
                LogUtils.log("handleOnActivityResult REQUEST_CODE_RESOLUTION");
                if (resultCode == Activity.RESULT_OK) {
                    onActivityResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_CODE_OPENER:
                LogUtils.log("handleOnActivityResult REQUEST_CODE_OPENER");
                if (resultCode == Activity.RESULT_OK) {
                    // data is dereferenced here, so a RESULT_OK must carry an intent with a
                    // DriveId.
                    DriveId driveId = data.getParcelableExtra("response_drive_id");
                    // Only a folder with a resource id is saved and uploaded. Otherwise the result
                    // is forwarded to onActivityResult, which reconnects or uploads again.
                    if (driveId.getResourceId() != null) {
                        // save the driveId selected by the user.
                        sharedPref.edit().putString("DRIVE_FOLDER_ENCODE_ID", driveId.encodeToString()).apply();
                        sharedPref.edit().putString("DRIVE_FOLDER_RES_ID", driveId.getResourceId()).apply();
                        LogUtils.log("encode: " + driveId.encodeToString());
                        LogUtils.log("tostring: " + driveId.toString());
                        LogUtils.log("getResourceId: " + driveId.getResourceId());
                        // create intent and start service
                        DriveService.setListener(this);
                        DriveService.start(getActivity());
                    } else {
                        onActivityResult(requestCode, resultCode, data);
                    }
                } else {
                    // A cancelled picker disconnects the client and resets the list state.
                    mGoogleApiClient.disconnect();
                    refreshList();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("onActivityResult cua fragment");

        if (requestCode == REQUEST_CODE_RESOLUTION && resultCode == Activity.RESULT_OK) {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        } else if (requestCode == REQUEST_CODE_OPENER && resultCode == Activity.RESULT_OK) {
            // This assumes the client exists. A connected client uploads directly, otherwise
            // connectDrive connects it first.
            if (getGoogleApiClient().isConnected()) {
                uploadToDrive();
            } else {
                connectDrive();
            }
        }
    }

    @Override
    public void onFinishUpload(boolean isDone) {
        if (isDone) {
            LogUtils.log("onFinishUpload");
            mGoogleApiClient.disconnect();
            if (getActivity() != null) {
                // The upload callback may come from a non-UI thread, so UI work is posted to the
                // UI thread. It is skipped if the fragment is already detached.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                        Toast.makeText(getActivity(), getString(R.string.uploaded), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            LogUtils.log("Not done");
        }
    }

    public ImageButton getmIbJumpToFolder() {
        return mIbJumpToFolder;
    }
}
