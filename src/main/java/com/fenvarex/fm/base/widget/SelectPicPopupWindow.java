package com.fenvarex.fm.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvarex.fm.R;

/**
 * Bottom popup menu shared by the avatar, timer, cache-clearing and about menus: every row is in
 * one layout and each caller hides the rows it does not need and shows the tick marker ("…1"
 * views) of the active choice. The given listener gets the clicks of all nine buttons.
 * It wraps a PopupWindow instead of extending it, because against android-all
 * {@code showAtLocation(findViewById(..), ...)} is ambiguous between View and IBinder.
 */
public class SelectPicPopupWindow {

    public Button btn_pick_photo, btn_take_photo, btn_30, btn_60min, btn_three, btn_bushezhidingshi,
            btn_uphead, btn_loginOut, btn_xingqu;
    public View btn_pick_photo1, btn_take_photo1, btn_301, btn_60min1, btn_three1, btn_bushezhidingshi1;
    public View rl_pick_photo, rl_take_photo, rl_30, rl_60min, rl_three, rl_bushezhidingshi,
            rl_uphead, rl_loginOut, rl_xingqu;
    public TextView textView;
    public View title_info_line;
    private PopupWindow popupWindow;

    public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null);
        btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
        btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
        btn_30 = (Button) view.findViewById(R.id.btn_30);
        btn_60min = (Button) view.findViewById(R.id.btn_60min);
        btn_three = (Button) view.findViewById(R.id.btn_three);
        btn_bushezhidingshi = (Button) view.findViewById(R.id.btn_bushezhidingshi);
        btn_uphead = (Button) view.findViewById(R.id.btn_uphead);
        btn_loginOut = (Button) view.findViewById(R.id.btn_loginOut);
        btn_xingqu = (Button) view.findViewById(R.id.btn_xingqu);
        for (View button : new View[]{btn_pick_photo, btn_take_photo, btn_30, btn_60min, btn_three,
                btn_bushezhidingshi, btn_uphead, btn_loginOut, btn_xingqu}) {
            button.setOnClickListener(itemsOnClick);
        }
        btn_pick_photo1 = view.findViewById(R.id.btn_pick_photo1);
        btn_take_photo1 = view.findViewById(R.id.btn_take_photo1);
        btn_301 = view.findViewById(R.id.btn_301);
        btn_60min1 = view.findViewById(R.id.btn_60min1);
        btn_three1 = view.findViewById(R.id.btn_three1);
        btn_bushezhidingshi1 = view.findViewById(R.id.btn_bushezhidingshi1);
        rl_pick_photo = view.findViewById(R.id.rl_pick_photo);
        rl_take_photo = view.findViewById(R.id.rl_take_photo);
        rl_30 = view.findViewById(R.id.rl_30);
        rl_60min = view.findViewById(R.id.rl_60min);
        rl_three = view.findViewById(R.id.rl_three);
        rl_bushezhidingshi = view.findViewById(R.id.rl_bushezhidingshi);
        rl_uphead = view.findViewById(R.id.rl_uphead);
        rl_loginOut = view.findViewById(R.id.rl_loginOut);
        rl_xingqu = view.findViewById(R.id.rl_xingqu);
        textView = (TextView) view.findViewById(R.id.textView);
        title_info_line = view.findViewById(R.id.title_info_line);

        // Focusable, with a background, so that a touch outside or Back dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
