package com.fenvarex.fm.main.widget.pullableview;

/**
 * 实现此接口即表明该View支持下拉操作 方便定制
 */
public interface Pullable {
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     *
     * @return true如果可以下拉否则返回false
     */
    boolean canPullDown();

    /**
     * Counterpart of canPullDown for upward pulls. Return false to turn pulling up off.
     */
    boolean canPullUp();

}
