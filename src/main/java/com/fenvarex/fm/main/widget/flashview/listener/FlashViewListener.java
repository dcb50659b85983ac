/*
 * Declares one callback that receives the clicked int position.
 */
package com.fenvarex.fm.main.widget.flashview.listener;

public interface FlashViewListener {
    public void onClick(int position);
}
