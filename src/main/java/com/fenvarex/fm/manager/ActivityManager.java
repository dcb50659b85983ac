/*
 * Keeps open activities in one static stack, reached through a lazily created singleton.
 * pushActivity creates the stack, so until the first push the other methods see null;
 * currentActivity swallows the resulting exception and returns null. The top of the stack is the
 * most recently pushed activity. Pops either finish and remove an activity or only remove it, and
 * several methods inspect the entry just below the top.
 */
package com.fenvarex.fm.manager;

import android.app.Activity;

import com.fenvarex.fm.utils.KLog;

import java.util.Stack;

/**
 * Activity 管理类，以栈的形式保存已打开的 Activity
 */
public class ActivityManager {
    private static String TAG = "ActivityManager";

    /**
     * This field is static, so it is shared by all callers and replaced wholesale by
     * setActivityStack. It stays null until the first push.
     */
    private static Stack<Activity> activityStack;

    private static ActivityManager instance;

    private ActivityManager() {

    }

    public static ActivityManager getActivityManager() {

        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * pop out Activity 如果是传入this参数最好使用下面的实现，
     * 直接popActivityOnlyInStack(Activity activity)，
     * 传入context参数使用此本方法。 逻辑是 从栈中remove出该Activity，并且finish掉。
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            KLog.i(TAG, " " + activity.getClass().toString());
            KLog.i(TAG, "j.doe pop:" + activity.getClass().toString());
            try {
                // Finish runs before removal. If finish throws, the activity stays in the stack
                // and the exception is only printed.
                activity.finish();
                activityStack.remove(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 只从栈中remove出该Activity，并不finish。 这个函数针对 如果是传入this参数最好使用本函数，
     * 直接popActivityOnlyInStack(Activity activity)，传入context参数使用上面一个函数。
     */
    public void popActivityOnlyInStack(Activity activity) {
        if (activity != null) {
            KLog.i(TAG, "j.doe pop:" + activity.getClass().toString());
            try {
                activityStack.remove(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 获取当前activity
    public Activity currentActivity() {
        Activity activity = null;
        try {
            // lastElement is the top of the stack, the most recent push.
            if (!activityStack.empty())
                activity = activityStack.lastElement();
        } catch (Exception e) {
        }
        return activity;
    }

    // 判断栈顶下面一个 Activity 是否为指定的类
    public boolean findActivity(Class clazz) {

        boolean result = false;
        if (activityStack != null) {

            int size = activityStack.size();
            if (size > 1) {
                // size - 2 is the entry just below the top; with three activities it checks index
                // 1.
                Activity activity = activityStack.elementAt(size - 2);
                if (activity != null) {
                    // The class comparison is exact, so a subclass of clazz does not match.
                    if (activity.getClass() == clazz) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    public void popAlbumActivity(Class clazz) {

        if (activityStack != null) {

            int size = activityStack.size();
            if (size > 1) {
                Activity activity = activityStack.elementAt(size - 2);
                if (activity != null) {
                    if (activity.getClass() == clazz) {
                        // The first pop drops the top without finishing it. The second pop returns
                        // the matching activity beneath it, which is then finished.
                        activityStack.pop();
                        activityStack.pop().finish();
                    }
                }
            }
        }

    }

    // 移除栈顶，并 finish 其下的 Activity，直到栈顶为指定的类
    public void popActivityToClazz(Class clazz) {

        if (activityStack != null && activityStack.size() > 1) {
            // The top is removed without being finished. The loop then finishes and removes each
            // activity below it, until one whose exact class is clazz becomes the top or the stack
            // empties.
            activityStack.pop();
            Activity activity = activityStack.peek();
            while (activity != null) {
                if (activity.getClass() == clazz) {
                    break;
                } else {
                    activityStack.pop();
                    activity.finish();
                    activity = activityStack.isEmpty() ? null : activityStack.peek();
                }

            }
        }
    }

    /**
     * push  Activity
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        KLog.i(TAG, "j.doe push:" + activity.getClass().toString());
        activityStack.add(activity);
    }

    /**
     * Popping All Activity Except Class clazz
     */
    public void popAllActivityExceptOne(Class clazz) {
        // Each pass pops the current top through popActivity. The loop stops at an empty stack or
        // at a top whose class equals clazz, which is kept together with everything below it.
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            if (activity.getClass().equals(clazz)) {
                break;
            }
            popActivity(activity);
        }
    }

    /**
     * Popping All Activity
     */
    public void popAllActivity() {
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            popActivity(activity);
        }
    }

    /**
     * Returns 0 before the first push instead of touching the null stack.
     */
    public int getSize() {
        if (activityStack != null) {
            return activityStack.size();
        }
        return 0;
    }

    /**
     * Returns the live stack itself, so changes made by the caller affect every method here.
     */
    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void setActivityStack(Stack<Activity> activityStack) {
        ActivityManager.activityStack = activityStack;
    }

}
