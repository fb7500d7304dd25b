/*
 * Shows each portal menu series as a list row with its title and a nested GridView of that series'
 * app items. Every bind builds a new ProtalGridViewAdapter for the row's items and hands it the
 * listener held here, so icon taps in any grid reach the same ProtalListener.
 */
package com.r93535.im.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.bean.ProtalBean;
import com.r93535.im.listener.ProtalListener;

import java.util.List;

/**
 * des:ProtalFragment的listview的adapter
 */

public class ProtalListviewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ProtalBean.SysMenu> allDataList;
    /**
     * Not set by the constructor; setProtalListener has to be called before rows are bound,
     * because each grid adapter captures the value current at bind time.
     */
    private ProtalListener protalListener;

    public ProtalListviewAdapter(Context context, LayoutInflater inflater, @NonNull List<ProtalBean.SysMenu> allDataList) {
        this.context = context;
        this.inflater = inflater;
        this.allDataList = allDataList;
    }

    @Override
    public int getCount() {
        return allDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return allDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated against the parent without attaching, so the row keeps the layout
            // parameters declared in item_iconlist.
            view = inflater.inflate(R.layout.item_iconlist, viewGroup, false);
            holder = new ViewHolder();
            holder.textView =  view.findViewById(R.id.list_txt_title);
            holder.gridView = view.findViewById(R.id.list_grid);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setText(allDataList.get(i).getSeriesName());

        // A fresh grid adapter per bind keeps a recycled row from showing the previous series'
        // items.
        ProtalGridViewAdapter gridVIeAdapter = new ProtalGridViewAdapter(context, inflater, allDataList.get(i).getItems(), protalListener);
        holder.gridView.setAdapter(gridVIeAdapter);
        return view;
    }

    private static class ViewHolder {
        private TextView textView;
        private GridView gridView;

    }

    /**
     * Affects only rows bound after the call; rows already on screen keep the listener their grid
     * adapter was built with.
     */
    public void setProtalListener(ProtalListener protalListener) {
        this.protalListener = protalListener;
    }
}
