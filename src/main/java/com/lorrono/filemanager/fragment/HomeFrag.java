/*
 * Builds the home screen: six colored shortcut tiles that each open a ListFrag with a media type
 * code, plus one row per storage volume showing used and total space. onViewCreated shows the
 * action bar, picks page and tile colors from mTheme, then initBtns wires the tiles. The storage
 * rows are rebuilt in every onResume, so space figures and mounted cards are read again each time
 * the fragment comes back. The color resource stored in bg during onViewCreated is read later by
 * refLayoutFromXml and initStorageUi, so it must be set before either of them runs.
 */
package com.lorrono.filemanager.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.common.ColorPalette;
import com.lorrono.filemanager.actionbar.CrudUtils;
import com.lorrono.filemanager.image.IconResolver;
import com.lorrono.filemanager.image.ItemViewDecorator;
import com.lorrono.filemanager.storage.StorageUtils;
import com.lorrono.filemanager.utils.common.FragmentNavigator;

import java.util.List;

public class HomeFrag extends BaseFrag {

    /**
     * Icons of the shortcut tiles; their order in initBtns decides which ColorPalette entry tints
     * each one.
     */
    private ImageView btImages, btVideos, btDocs, btApks, btAudio, btNewFiles;
    /**
     * Clickable tile rows; each opens ListFrag with its own title and type code through
     * openMediaShortcuts.
     */
    private LinearLayout lnImages, lnVideos, lnDocs, lnApks, lnAudio, lnNewFiles;
    /**
     * Container for the storage rows, emptied and refilled by initStorageUi.
     */
    private LinearLayout lnStorage;
    //color for background
    private int bg;
    private ScrollView mScrollView = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.homepage_layout, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        ((MainActivity) getActivity()).getSupportActionBar().show();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("File Manager");
        mScrollView = (ScrollView) rootView.findViewById(R.id.sv_homepage_layout);
        // Theme 1 gets a dark grey page and a dark tile tint; any other value gets light grey and
        // white. bg holds a color resource id, not a resolved color, and is handed to
        // IconResolver.tintBackground as such.
        if (mTheme == 1) {
            mScrollView.setBackgroundColor(getActivity().getResources().getColor(R.color.grey500));
            bg = R.color.holo_dark_action_mode;
        } else {
            mScrollView.setBackgroundColor(getActivity().getResources().getColor(R.color.light_grey));
            bg = R.color.white;
        }
        // Runs after bg is chosen, since refLayoutFromXml tints the tile frame with it.
        initBtns(rootView);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Passes true to visibleIconMenus for the menu held in mMenu rather than the menu
        // argument.
        visibleIconMenus(mMenu, true);
    }


    //load resource from layout id to setup something
    private void initBtns(View rootView) {
        // Layouts are looked up first because refBtnFromXml attaches click listeners to them.
        refLayoutFromXml(rootView);
        refBtnFromXml(rootView);
        // Order pairs with ColorPalette.colors by index: images take colors[0], audio colors[1],
        // videos colors[2], and so on to new files at colors[5], so the palette needs at least six
        // entries. The cast requires each icon's background to be a GradientDrawable.
        ImageView[] imgArray = {btImages, btAudio, btVideos, btDocs, btApks, btNewFiles};
        for (int i = 0; i < imgArray.length; i++) {
            GradientDrawable background = (GradientDrawable) imgArray[i].getBackground();
            background.setColor(ColorPalette.colors[i]);
        }
    }

    private void refLayoutFromXml(View rootView) {
        LinearLayout lnFrameQuickBtn = (LinearLayout) rootView.findViewById(R.id.ln_frame_quick_btns);
        IconResolver.tintBackground(getActivity(), lnFrameQuickBtn, bg);
        lnImages = (LinearLayout) rootView.findViewById(R.id.ln_images);
        lnAudio = (LinearLayout) rootView.findViewById(R.id.ln_audio);
        lnApks = (LinearLayout) rootView.findViewById(R.id.ln_apks);
        lnDocs = (LinearLayout) rootView.findViewById(R.id.ln_docs);
        lnNewFiles = (LinearLayout) rootView.findViewById(R.id.ln_new_files);
        lnVideos = (LinearLayout) rootView.findViewById(R.id.ln_videos);
        LinearLayout[] lnArray = {lnImages, lnAudio, lnVideos, lnDocs, lnApks, lnNewFiles};
        for (LinearLayout linearLayout : lnArray) {
            // The decorated return value is ignored here, unlike in initStorageUi, where it is
            // what gets added.
            ItemViewDecorator.decorate(linearLayout);
        }
    }

    private void refBtnFromXml(View rootView) {
        btImages = (ImageView) rootView.findViewById(R.id.bt_images);
        // Type codes handed to openMediaShortcuts: images 1, videos 2, documents 3, apks 4, audio
        // 5, new files 6. These are what ListFrag receives as its type, so they must match what it
        // expects.
        lnImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaShortcuts("/Images", 1);
            }
        });
        btAudio = (ImageView) rootView.findViewById(R.id.bt_audio);
        lnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaShortcuts("/Audio", 5);
            }
        });
        btVideos = (ImageView) rootView.findViewById(R.id.bt_videos);
        lnVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaShortcuts("/Videos", 2);
            }
        });
        btDocs = (ImageView) rootView.findViewById(R.id.bt_docs);
        lnDocs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaShortcuts("/Documents", 3);
            }
        });
        btApks = (ImageView) rootView.findViewById(R.id.bt_apks);
        lnApks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaShortcuts("/Apks", 4);
            }
        });
        btNewFiles = (ImageView) rootView.findViewById(R.id.bt_new_files);
        lnNewFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaShortcuts("/New Files", 6);
            }
        });
    }


    /**
     * Rebuilds the storage rows from StorageUtils.getStorageDirectories(false). Entry 0 is shown
     * as the device and uses the external space figures; each later entry appears as a card only
     * when its total space is nonzero. Old rows are removed first, so repeated calls from onResume
     * don't stack duplicates.
     */
    public void initStorageUi(View rootView) {
        lnStorage = (LinearLayout) rootView.findViewById(R.id.ln_open_storage);
        IconResolver.tintBackground(getActivity(), lnStorage, bg);
        if (lnStorage != null && lnStorage.getChildCount() > 0) lnStorage.removeAllViews();
        List<String> storages = StorageUtils.getStorageDirectories(false);
        for (int index = 0; index < storages.size(); index++) {
            if(index == 0) {
                //internal storage
                LayoutInflater inflater = (LayoutInflater) getActivity().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.sdcard_layout,
                        (LinearLayout) rootView.findViewById(R.id.ln_external_storage), false);
                LinearLayout lnSdcardInfo = (LinearLayout) view.findViewById(R.id.ln_bg_icon_external);
                IconResolver.tintBackground(getActivity(), lnSdcardInfo, R.color.lightblue500);
                long usedSpace = StorageUtils.getExternalUsedSpace();
                long totalSpace = StorageUtils.getExternalTotalSpace();

                // Computed in long arithmetic and truncated before becoming a float: 30 used of
                // 120 total gives 100*30/120 = 25. A zero total yields 0 instead of dividing by
                // zero.
                float usedPercent = totalSpace == 0 ? 0 : 100L * usedSpace / totalSpace;
                setComponentStorage(view,
                        CrudUtils.getString(getActivity(), R.string.device),
                        utils.formatSize(usedSpace) + "/"
                                + utils.formatSize(totalSpace), (int) usedPercent);
                lnStorage.addView(ItemViewDecorator.decorate(view));
            } else if (checkSdcardNotPlugin(storages.get(index))) {
                continue;
            }else {
                LayoutInflater inflater = (LayoutInflater) getActivity().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.sdcard_layout,
                        (LinearLayout) rootView.findViewById(R.id.ln_external_storage), false);
                LinearLayout lnSdcardInfo = (LinearLayout) view.findViewById(R.id.ln_bg_icon_external);
                IconResolver.tintBackground(getActivity(), lnSdcardInfo, R.color.green300);
                long usedSpace = StorageUtils.getSecondaryUsedSpace(storages.get(index));
                long totalSpace = StorageUtils.getSecondaryTotalSpace(storages.get(index));

                float usedPercent = totalSpace == 0 ? 0 : 100L * usedSpace / totalSpace;
                // Index 1 gets the plain sdcard label; later ones append index - 1, so index 3
                // shows the label followed by 2.
                setComponentStorage(view,
                        CrudUtils.getString(getActivity(), R.string.sdcard) +
                                String.valueOf(index == 1 ? "" : index - 1), utils.formatSize(usedSpace) + "/"
                                + utils.formatSize(totalSpace), (int) usedPercent);
                lnStorage.addView(ItemViewDecorator.decorate(view));
            }
        }
        // position is copied per row so each listener keeps its own index into a fresh
        // getStorageDirectories(false) list; -1 goes as the type argument in place of a media
        // code.
        for(int i=0;i<lnStorage.getChildCount();i++) {
            final int position = i;
            View vi = lnStorage.getChildAt(i);
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNavigator.replaceFragment(getFragmentManager(), new ListFrag(), StorageUtils.getStorageDirectories(false).get(position), -1,
                            false);
                }
            });
        }
    }

    /**
     * Treats a volume whose total space reads as zero as not plugged in.
     */
    private boolean checkSdcardNotPlugin(String path) {
        return StorageUtils.getSecondaryTotalSpace(path) == 0;
    }

    /*
    *@param typeFile media type code handed to the list fragment
     */
    private void openMediaShortcuts(String titleActionbar, int typeFile) {
        FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new ListFrag(), titleActionbar, typeFile,
                false);
    }

    /**
     * Fills one storage row with its name, a used/total text and a bar measured out of 100.
     */
    private void setComponentStorage(View v, String title, String capacity, int capacityPercent) {
        TextView tvName = (TextView) v.findViewById(R.id.tv_name_storage);
        tvName.setText(title);
        TextView tvCapacityDevice = (TextView) v.findViewById(R.id.tv_capacity_device);
        tvCapacityDevice.setText(capacity);
        ProgressBar pbStorage = (ProgressBar) v.findViewById(R.id.pb_capacity_device);
        pbStorage.setProgress(capacityPercent);
        pbStorage.setMax(100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Storage rows are built here rather than in onViewCreated so they refresh each time the
        // fragment returns to the foreground; getView() is non-null here because onCreateView
        // returned a view.
        initStorageUi(getView());
    }
}
