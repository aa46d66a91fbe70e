/*
 * Tests whether the camera is available by opening the default camera and releasing it right away.
 */
package com.melmedex.app.balekanapp.util.utils;

import android.hardware.Camera;

/**
 * 通用检查
 */
public class CommonUtil {

    /**
     * 摄像头能否打开（没有权限或被占用时为 false）
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Camera.open throws when the camera is busy or permission is missing, and the catch
            // turns that into false.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                // Releasing in finally frees the camera even though the return value is already
                // decided.
                camera.release();
            }
        }
    }
}
