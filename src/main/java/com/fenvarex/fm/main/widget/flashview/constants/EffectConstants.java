/*
 * Eight distinct int codes, numbered 0 through 7, each naming a page transition effect.
 */
package com.fenvarex.fm.main.widget.flashview.constants;

public class EffectConstants {
    /**
     * The values are consecutive, so a code can be range-checked against 0 and 7.
     */
    public static final int ACCORDTION_EFFECT = 0x0;
    public static final int CUBE_EFFECT = 0x1;
    public static final int DEFAULT_EFFECT = 0x2;
    public static final int DEPTH_PAGE_EFFECT = 0x3;
    public static final int IN_RIGHT_DOWN_EFFECT = 0x4;
    public static final int IN_RIGHT_UP_EFFECT = 0x5;
    public static final int ROTATE_EFFECT = 0x6;
    public static final int ZOOM_OUT_PAGE_EFFECT = 0x7;
}
