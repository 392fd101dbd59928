package cn.com.mivetia.bdy.basic.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.BottomSelectAdapter;

import java.util.List;

/**
 * 底部选择弹窗: the options, one per row, and a 取消 row. A tap on an option reports its position
 * and closes the window; 取消 only closes it.
 */
public class BottomSelectWindow extends PopupWindow {

    private BottomSelectAdapter adapter;

    public BottomSelectWindow(Activity context, List<String> list, int width, int height) {
        // The last argument makes the window focusable, so it takes key events such as back while
        // shown.
        super(View.inflate(context, R.layout.bottom_select_window, null), width, height, true);
        // A background is needed for touches outside the window to close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getContentView();
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BottomSelectAdapter(context, list);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Wraps the listener so every option tap also closes the window. The adapter exists from the
     * constructor, so this can be called at any time after it. The listener is called on each tap
     * and must not be null.
     */
    public void setItemClickListener(final BottomSelectAdapter.ItemClickListener listener) {
        adapter.setItemClickListener(new BottomSelectAdapter.ItemClickListener() {
            @Override
            public void onClick(int position) {
                // The caller's listener runs before the window closes.
                listener.onClick(position);
                dismiss();
            }
        });
    }
}
