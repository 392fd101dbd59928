/*
 * Inflates a search bar whose search text opens SearchActivity when tapped.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.activity.SearchActivity;

public class SearchView {
    private Context mContext;

    public SearchView(Context mContext){
        this.mContext=mContext;
    }
    public View getView(){
        View view =View.inflate(mContext, R.layout.element_search, null);
        TextView tvSearch=view.findViewById(R.id.search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                // NEW_TASK lets the start succeed when mContext is not an Activity, since the
                // field is only a plain Context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
