package com.ixtafen.pic.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtafen.pic.R;
import com.ixtafen.pic.entity.window.HelpObj;

import java.util.ArrayList;

/**
 * The hints of the "?" box, each with its price. The list is the game's own (it is saved with the
 * board); an empty one is filled with the six hints, and a hint's index in it is the id passed to
 * onHelpClick: 0 remove a wrong letter, 1 reveal the next letter, 2 name picture 1, 3 name
 * picture 2, 4 show the answer, 5 share.
 */
public class HelpDialog extends BaseDialog {
    private ArrayList<HelpObj> helpList;
    private LinearLayout listLayout;

    public HelpDialog(Context context, ArrayList<HelpObj> helpList) {
        super(context, R.layout.dialog_help);
        this.helpList = helpList;
        if (helpList.isEmpty()) {
            helpList.add(new HelpObj("Remove a wrong letter", 10));
            helpList.add(new HelpObj("Reveal a letter", 20));
            helpList.add(new HelpObj("Name picture 1", 30));
            helpList.add(new HelpObj("Name picture 2", 30));
            helpList.add(new HelpObj("Show the answer", 60));
            helpList.add(new HelpObj("Ask friends (share)", 0));
        }
    }

    @Override
    public void onInitView(View rootView) {
        listLayout = (LinearLayout) rootView.findViewById(R.id.help_list);
    }

    /**
     * Lists the hints not used up. A tap closes the dialog and hands the hint to onHelpClick.
     */
    @Override
    public void show() {
        listLayout.removeAllViews();
        for (int i = 0; i < helpList.size(); i++) {
            final int id = i;
            final HelpObj helpObj = helpList.get(i);
            if (helpObj.isDead()) {
                continue;
            }
            View row = LayoutInflater.from(context).inflate(R.layout.dialog_help_item, listLayout, false);
            ((TextView) row.findViewById(R.id.help_title)).setText(helpObj.getTitle());
            ((TextView) row.findViewById(R.id.help_price)).setText(helpObj.getCoin() == 0 ? "Free" : helpObj.getCoin() + "");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onHelpClick(id, helpObj);
                }
            });
            listLayout.addView(row);
        }
        super.show();
    }

    public void onHelpClick(int id, HelpObj helpObj) {
    }
}
