package com.prirarix.est.deskkit.components.screen;

import android.graphics.Point;
import android.view.Window;

/**
 * 桌面投影的层级关系，从下到上依次为 Canvas > View > Screen > Content
 * 其中Canvas是桌面投影图通过Surface的最终渲染区域，View为EstDeskView，本质属性为一个surface
 * Screen为桌面投影图的容器，掩盖Canvas的原始尺寸，默认和View同尺寸，Content为EstContentView，桌面投影图的实际尺寸
 */
public interface EstScreenInterface {
    /**
     * 获取当前显示区域
     *
     * @param window 当前窗口
     * @return 当前显示区域Point，x:宽，y:高
     */
    Point getDisplay(Window window);

    /**
     * 获取远端分辨率
     *
     * @return 远端点Point
     */
    Point getTargetDisplay(EstContentParams params, Point display);

    /**
     * 获取桌面投影图显示区域尺寸
     *
     * @return contentView的宽高
     */
    Point getContent(EstContentParams params);

    /**
     * 获取contentViewr的最长边
     *
     * @return contentView最长边
     */
    int getContentLongEdge(EstContentParams params, int realDisplayWidth);
}
