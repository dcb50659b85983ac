package com.fenvarex.fm.seting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off toggle. Only used as a field type (SetingActivity), so it adds nothing to CompoundButton.
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
