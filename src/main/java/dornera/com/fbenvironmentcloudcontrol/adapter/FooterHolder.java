/*
 * Holds the see-all text view of a footer row, which is found once from the item view when the
 * holder is created so later binding can reach it directly.
 */
package dornera.com.fbenvironmentcloudcontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import dornera.com.fbenvironmentcloudcontrol.R;

public class FooterHolder extends RecyclerView.ViewHolder {
    public TextView seeAllBtn;
    public FooterHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }
    private void initView(View view){
        seeAllBtn= view.findViewById(R.id.tv_see_all);
    }
}
