/*
 * Binds a list of feedback entries to chat-style rows. Each row shows the entry's user name and
 * question text next to an avatar. A reply panel appears when the entry has a reply. The avatar
 * URL and image loader are fetched once in the constructor and reused for every row, and views are
 * recycled through a ViewHolder stored as the row's tag.
 */
package com.fenvarex.fm.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.FeedBack;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.fenvarex.fm.utils.KLog;

import java.util.List;

/**
 * 聊天
 */
public class ChatMsgViewAdapter extends BaseAdapter {

    private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
    /**
     * Avatar URL read once from User.getUserInfo in the constructor; every row shows this same
     * image, whatever entry it holds.
     */
    String mowuserPersonImg;
    ImageLoaderTools imageLoaderTools;
    private List<FeedBack.FeedbacksEntity> data;
    private Context context;
    private LayoutInflater mInflater;

    public ChatMsgViewAdapter(Context context, List<FeedBack.FeedbacksEntity> data) {
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
        mowuserPersonImg = User.getUserInfo(context).getUser().getMowuserPersonImg();
        imageLoaderTools = MoWangApplition.getInstance().getImageLoaderTools();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated only when the list offers no recycled view. Its looked-up
        // children are cached in a ViewHolder set as the view's tag, which the else branch reads
        // back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied against the list.
            convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
            viewHolder.tvUserName1 = (TextView) convertView.findViewById(R.id.tv_username1);
            viewHolder.tvContent1 = (TextView) convertView.findViewById(R.id.tv_chatcontent1);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.rl_mowangfm = (RelativeLayout) convertView.findViewById(R.id.rl_mowangfm);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FeedBack.FeedbacksEntity entity = data.get(position);
        viewHolder.tvUserName.setText(entity.getMowuserName());
        viewHolder.tvContent.setText(entity.getFeedbackProblemContent());
        imageLoaderTools.displayImage(mowuserPersonImg, viewHolder.iv_userhead);
        // Visibility is set in both branches because views are reused: a row that last showed a
        // reply would otherwise keep its reply panel for an entry that has none. A null or empty
        // reply hides the panel.
        if (entity.getReplyContent() != null && entity.getReplyContent().length() > 0) {
            viewHolder.rl_mowangfm.setVisibility(View.VISIBLE);
            viewHolder.tvContent1.setText("" + entity.getReplyContent());
            KLog.d("yxw", "1234567890-");
        } else {
            viewHolder.rl_mowangfm.setVisibility(View.GONE);
            KLog.d("yxw", "0987654321-");
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView tvUserName;
        public TextView tvContent;
        public TextView tvUserName1;
        public TextView tvContent1;
        public ImageView iv_userhead;
        public RelativeLayout rl_mowangfm;

    }
}
