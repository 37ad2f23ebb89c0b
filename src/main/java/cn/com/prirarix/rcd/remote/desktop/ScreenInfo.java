/*
 * Holds a window size in density-scaled units plus an orientation, which starts as portrait.
 * setSize must run before orientationChanged, which reads the Size object and swaps its width and
 * height in place so the longer side matches the orientation.
 */
package cn.com.prirarix.rcd.remote.desktop;

import android.content.res.Configuration;

public class ScreenInfo {
    private Size size;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;


    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }


    /**
     * Any value other than portrait is treated as landscape. With 800 by 1280, landscape gives
     * width 1280 and height 800. The fields are assigned directly, so the values are not divided
     * by the density again.
     */
    public void orientationChanged(int orientation) {
        int width = size.windowWidth;
        int height = size.windowHeight;
        this.orientation = orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            size.windowWidth = Math.min(width, height);
            size.windowHeight = Math.max(width, height);
        } else {
            size.windowWidth = Math.max(width, height);
            size.windowHeight = Math.min(width, height);
        }
    }

    @Override
    public String toString() {
        return "ScreenInfo{" +
                "size=" + size +
                '}';
    }

    public static class Size {

        // 尺寸比例系数
        private float scaledDensity;

        private int windowWidth;
        private int windowHeight;

        public Size(float scaledDensity) {
            this.scaledDensity = scaledDensity;
        }

        public int getWindowWidth() {
            return windowWidth;
        }

        public void setWindowWidth(int windowWidth) {
            // Divides by scaledDensity and rounds up: 1080 at 2.75 gives 392.7, stored as 393. A
            // density of 0 sends any positive width to Integer.MAX_VALUE, and a later density
            // change does not rescale values already stored.
            this.windowWidth = (int) Math.ceil(windowWidth / scaledDensity);
        }

        public int getWindowHeight() {
            return windowHeight;
        }

        public void setWindowHeight(int windowHeight) {
            this.windowHeight = (int) Math.ceil(windowHeight / scaledDensity);
        }

        public float getScaledDensity() {
            return scaledDensity;
        }

        public void setScaledDensity(float scaledDensity) {
            this.scaledDensity = scaledDensity;
        }

        @Override
        public String toString() {
            return "Size{" +
                    "windowWidth=" + windowWidth +
                    ", windowHeight=" + windowHeight +
                    ", scaledDensity=" + scaledDensity +
                    '}';
        }
    }
}
