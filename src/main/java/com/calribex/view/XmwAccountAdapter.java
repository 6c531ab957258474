package com.calribex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 账号下拉列表：每行账号名（点击选中）和删除按钮
 */
public class XmwAccountAdapter extends BaseAdapter {

    public interface OnClicked {
        void onItemSelected(int position);

        void onItemDelete(int position);
    }

    private final Context context;
    private List<String> list;
    private OnClicked onClicked;

    public XmwAccountAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setOnClicked(OnClicked onClicked) {
        this.onClicked = onClicked;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        TextView name = new TextView(context);
        name.setText(list.get(position));
        name.setPadding(20, 20, 20, 20);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView delete = new TextView(context);
        delete.setText("×");
        delete.setPadding(20, 20, 20, 20);
        row.addView(delete);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked.onItemSelected(position);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked.onItemDelete(position);
            }
        });
        return row;
    }
}
