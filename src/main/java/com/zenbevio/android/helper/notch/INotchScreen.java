/*
 * Describes notch-screen support through one interface that does not depend on the device maker.
 * hasNotch answers directly, getNotchRect hands the notch rectangles to a NotchSizeCallback, and
 * setDisplayInNotch lets an activity place content inside the notch.
 */
package com.zenbevio.android.helper.notch;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

/**
 * 刘海屏api
 * 动态获取刘海屏的信息，接口与具体厂商无关
 * 使用时先调用hasNotch()判断有没有刘海
 * 如果有再调用getNotchRect()读取刘海区域的大小
 * 之后使用setDisplayInNotch()确定后续布局的手机，哪些布局应该出现在刘海里，哪些不应该
 * */
public interface INotchScreen {

    //不能摆放内容的区域，全面屏下手机的刘海
    public class NotchScreenInfo {
        //@type: true to support notch ; false otherwise.
        public boolean hasNotch = false;
        //@rects: if hasNotch=true, return notch rect list, may be more than one notch.
        public List<Rect> notchRects;
    }

    /**
     * 检查是否有刘海屏
     * @param activity 设备
     * @return true 有刘海屏 false 无刘海屏
     */
    public boolean hasNotch(Activity activity);

    /**
     * @param activity 获取刘海尺寸的页面
     * @param callback 回调，返回的rect为刘海的兼容尺寸
     */
    void getNotchRect(Activity activity, final NotchSizeCallback callback);

    /**
     * @param activity 设置页面可以摆放内容入刘海屏
     */
    void setDisplayInNotch(Activity activity);

    //刘海屏相关信息回调
    public interface NotchScreenCallback {
        /**
         * The NotchScreenInfo passed here starts with hasNotch false and notchRects null, so
         * readers should check the flag before they use the list.
         */
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    //刘海屏有没有刘海的回调
    public interface HasNotchCallback {
        /**
         * This gives the same yes/no answer as hasNotch, but through a callback; no method here
         * takes this type as a parameter.
         */
        void onResult(boolean isNotchScreen);
    }

    //刘海的大小
    public interface NotchSizeCallback {
        /**
         * Receives the rectangles that getNotchRect produces for its activity.
         */
        void onResult(List<Rect> rects);
    }
}
