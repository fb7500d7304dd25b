/*
 * Binds each app entry of one portal menu group to a grid cell that shows the app name and an icon
 * decoded from a PNG on external storage, and forwards taps on the icon to the supplied
 * ProtalListener. Cells are recycled through a ViewHolder kept in the view's tag, so each getView
 * call only refreshes the text, the bitmap and the click listener.
 */
package com.r93535.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.bean.ProtalBean;
import com.r93535.im.listener.ProtalListener;

import java.util.List;

/**
 * des:protalfragment历lv里面的gridview的adapter
 */

public class ProtalGridViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<ProtalBean.SysItem> newItemsList;
    /**
     * Called on every icon tap with no null check, so it has to be non-null before any icon is
     * tapped.
     */
    private ProtalListener protalListener;

    public ProtalGridViewAdapter(Context context, LayoutInflater layoutInflater, @NonNull List<ProtalBean.SysItem> newItemsList, ProtalListener protalListener) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.newItemsList = newItemsList;
        this.protalListener = protalListener;
    }

    @Override
    public int getCount() {
        return newItemsList.size();
    }

    @Override
    public Object getItem(int i) {
        return newItemsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // A new cell is inflated only when no recycled view is passed in; its holder is cached
            // in the tag so later calls skip the findViewById lookups.
            view = layoutInflater.inflate(R.layout.item_grid, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = view.findViewById(R.id.appname);
            viewHolder.imageView = view.findViewById(R.id.appicon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.textView.setText(newItemsList.get(position).getAppName());

        // The file name is the app's icon name plus "_f" when getFlag() is false; e.g. icon "mail"
        // with flag false gives ".../qmhim/download/icon/mail_f.png", and with flag true gives
        // "mail.png".
        Bitmap bitmap = BitmapFactory.decodeFile(android.os.Environment.getExternalStorageDirectory() + "/qmhim/download/icon/" + newItemsList.get(position).getAppIcon() +
                (newItemsList.get(position).getFlag() ? "" : "_f") + ".png");
        // decodeFile returns null when the file is missing or can't be decoded, which leaves the
        // cell with no image instead of the previous item's icon.
        viewHolder.imageView.setImageBitmap(bitmap);

        // The listener is replaced on every bind, so a recycled cell reports the item at its
        // current position.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                protalListener.onImageClick(newItemsList.get(position));

            }
        });

        return view;
    }


    private static class ViewHolder {
        private TextView textView;
        private ImageView imageView;

    }
}
