/*
 * Fills each cell of a grid for picking interests in the same way as the plain category grid, and
 * also ticks a checkbox and frames the label for each category whose id is in the chosen-interest
 * list. That list starts empty and is replaced through setInterest. The highlight is applied only
 * when a stored user was found when the adapter was built.
 */
package com.fenvarex.fm.login.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.base.adapter.BaseAdapter;
import com.fenvarex.fm.entity.Category;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.utils.ImageLoaderTools;

import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends BaseAdapter<Category.CategoriesEntity> {
    private ImageLoaderTools imageLoaderTools;
    private User userInfo ;
    /**
     * Holds category ids as strings; starting empty means no cell is highlighted until a list is
     * set.
     */
    private ArrayList<String> insterest = new ArrayList<>();
    public InterestAdapter(Activity context, List datas) {
        super(context, datas);
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
        // Read once at construction; when it is null, initItem highlights nothing even if
        // interests were set.
        userInfo = User.getUserInfo(context);
    }

    public void setInterest(ArrayList<String> insterest ){
        // The given list is kept by reference, so changes the caller makes to it later are seen
        // the next time a cell is bound.
        this.insterest = insterest ;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gridview_interest_item;
    }

    @Override
    public Holder initHolder(View container) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iv_item = (ImageView) container.findViewById(R.id.iv_item);
        viewHolder.checkbox_fm = (CheckBox) container.findViewById(R.id.checkbox_fm);
        viewHolder.tv_item_text = (TextView) container.findViewById(R.id.tv_item_text);
        return viewHolder;
    }

    @Override
    public void initItem(View view, Holder holder,final int position) {
        imageLoaderTools.displayImage(mDatas.get(position).getImg(),
                ((ViewHolder)holder).iv_item);
        ((ViewHolder)holder).tv_item_text.setText(mDatas.get(position).getName());
        // A reused cell may still show the frame and tick of the category it held before.
        ((ViewHolder)holder).tv_item_text.setBackgroundResource(0);
        ((ViewHolder)holder).checkbox_fm.setChecked(false);
        // Highlight categories the logged-in user has already chosen
        if (userInfo != null && insterest.size()>0){
            // Concatenation turns the numeric id into text to match the stored strings, so id 12
            // matches only the entry "12".
            if (insterest.contains(""+mDatas.get(position).getCategoryId())){
                ((ViewHolder)holder).tv_item_text.setBackgroundResource(R.drawable.type_frame);
                ((ViewHolder)holder).checkbox_fm.setChecked(true);
            }
        }
    }

    public class ViewHolder extends BaseAdapter<Category.CategoriesEntity>.Holder {

        public ImageView iv_item;
        public TextView tv_item_text;
        public CheckBox checkbox_fm;
    }

    class MyOnClickListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        private MyOnClickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }




}
