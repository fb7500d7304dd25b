/*
 * Lists meeting rooms in a dialog with no title and hands the tapped room to MeetHandler before
 * closing. The same list passed to the constructor feeds both the adapter and the click handler,
 * so each position maps straight back to its entry.
 */
package com.r93535.im.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.r93535.im.R;
import com.r93535.im.adapter.MeetNumSelAdapter;
import com.r93535.im.bean.MeetRoomBean;

import java.util.List;

/**
 * 选择会议室的对话框：列出会议室，点选一个后交给MeetHandler并关闭
 */
public class MeetNumSelDialog extends Dialog {
    private final List<MeetRoomBean> meetRooms;
    private final MeetHandler meetHandler;

    public interface MeetHandler {
        void show(MeetRoomBean bean);
    }

    public MeetNumSelDialog(Context context, List<MeetRoomBean> meetRooms, MeetHandler meetHandler) {
        super(context);
        this.meetRooms = meetRooms;
        this.meetHandler = meetHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.util_meet_num_sel_dialog);
        ListView listView = (ListView) findViewById(R.id.util_meet_num_list);
        listView.setAdapter(new MeetNumSelAdapter(getContext(), meetRooms));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler runs before dismiss, so it is called while the dialog is still
                // showing.
                meetHandler.show(meetRooms.get(position));
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }
}
