/*
 * Holds the views of the selection header shown above the list and wires its three buttons to the
 * list fragment. The constructor only looks up the views and makes select-all visible.
 * setupListeners decorates the buttons, attaches their handlers and writes the first count text,
 * so it must be called after the constructor. Done and select-off leave selection mode with the
 * same steps, while select-all marks every item and updates the count.
 */
package com.lorrono.filemanager.actionbar;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.image.ItemViewDecorator;

/**
 * Action bar that appears on top of the list view upon item selection
 */
public class SelectionHeader {

    private ImageButton selectOffButton;
    private ImageButton selectAllButton, selectDoneButton;
    private TextView itemCountText;
    private ListFrag listFrag = null;

    /**
     * Each id must exist in layoutSelection; the count text and select-all views are used at once,
     * so a missing one throws NullPointerException here.
     */
    public SelectionHeader(View layoutSelection, ListFrag listFrag) {
    	this.listFrag = listFrag;
        itemCountText = ((TextView) layoutSelection.findViewById(R.id.tv_num_items_selected));
        itemCountText.setTextColor(Color.WHITE);
        selectAllButton = ((ImageButton) layoutSelection.findViewById(R.id.ib_select_all));
        selectAllButton.setVisibility(View.VISIBLE);
        selectOffButton = ((ImageButton) layoutSelection.findViewById(R.id.ib_select_off));
        selectDoneButton = ((ImageButton) layoutSelection.findViewById(R.id.ib_select_done));
    }
    
    public ImageButton getSelectOffButton() {
        return selectOffButton;
    }

    public TextView getItemCountText() {
        return itemCountText;
    }

    public ImageButton getSelectAllButton() {
        return selectAllButton;
    }

    public ImageButton getSelectDoneButton() {
        return selectDoneButton;
    }

	public void setupListeners() {
        ItemViewDecorator.decorate(selectDoneButton);

        selectDoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // setIsLongClicked(false) runs before isLongClicked() is read, so
                // setOptionsAndSelectionView gets false here; select-all is shown again for the
                // next selection and the floating menu returns.
                selectAllButton.setVisibility(View.VISIBLE);
                listFrag.setIsLongClicked(false);
                listFrag.setAllItemsByValue(false, 
                		listFrag.getBgItem());
                listFrag.setOptionsAndSelectionView(listFrag.isLongClicked());
                listFrag.getFab().getMenu().showMenuButton(true);
                listFrag.getmIbJumpToFolder().setVisibility(View.GONE);
            }
        });

        ItemViewDecorator.decorate(selectAllButton);

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Select-all hides itself until the header is left, marks items with the click
                // colour instead of the plain background, and recounts from the fragment's
                // selected-position list.
                selectAllButton.setVisibility(View.GONE);
                listFrag.setAllItemsByValue(true, listFrag.getmColorClick());
                String text = listFrag.quantityItemsSelected(listFrag
                		.getmCheckPosSelected()) + " item(s) selected";
                itemCountText.setText(text);
                listFrag.getmIbJumpToFolder().setVisibility(View.GONE);
            }
        });

        ItemViewDecorator.decorate(selectOffButton);

        // Performs the same steps as the done button.
        selectOffButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectAllButton.setVisibility(View.VISIBLE);
                listFrag.setIsLongClicked(false);
                listFrag.setAllItemsByValue(false, 
                		listFrag.getBgItem());
                listFrag.setOptionsAndSelectionView(listFrag.isLongClicked());
                listFrag.getFab().getMenu().showMenuButton(true);
                listFrag.getmIbJumpToFolder().setVisibility(View.GONE);
            }
        });

        // The count text is written once at setup; after that, only the select-all handler in this
        // class updates it.
        String text = listFrag.quantityItemsSelected(listFrag
        		.getmCheckPosSelected()) + " item(s) selected";
        itemCountText.setText(text);
    }
}
