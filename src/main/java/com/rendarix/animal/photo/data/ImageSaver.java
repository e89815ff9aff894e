/*
 * Entry point for saving a remote image: downloadImage asks XXPermissions for the manage-all-files
 * permission and hands the result to a PermissionCallback. All later steps run from that callback.
 * The private constructor means the static companion is the only Companion instance.
 */
package com.rendarix.animal.photo.data;

import android.app.Activity;

import com.hjq.permissions.XXPermissions;

public final class ImageSaver {

   public  final static Companion companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * 下载图片
         *
         * @param activity  activity
         * @param sourceUrl 图片原始地址
         * @param listener  实现 DownloadListener，在回调里处理
         */
        public final void downloadImage(final Activity activity, final String sourceUrl, final DownloadListener listener) {
            // Nothing is downloaded here; the work starts only once request delivers the
            // permission result.
            XXPermissions permissionHelper = XXPermissions.with(activity);
            // 申请权限-管理所有文件权限（注意，不是读写权限）
            permissionHelper.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
            permissionHelper.request(new PermissionCallback(activity, listener, sourceUrl));
        }
    }
}
