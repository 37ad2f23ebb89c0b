/*
 * Reports free external storage in bytes to native code, computed as available blocks times block
 * size, or 0 when storage is not mounted.
 */
package com.prirarix.rcos.sk.rutp.lib;

import android.os.Environment;
import android.os.StatFs;

import com.prirarix.rcos.sk.rutp.lib.callback.RjSpaceCallback;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpaceCallback implements RjSpaceCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpaceCallback.class);

    @Override
    public long getSpace() {
        // 判断SD是否存在
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        long space = 0L;
        if (sdCardExist) {
            //获取sd卡根目录
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdCardDirectory.getPath());
            //获取单个数据块的大小(byte)
            long blockSize = sf.getBlockSize();
            //空闲的数据块的数量大小
            long freeBlocks = sf.getAvailableBlocks();
            //返回SD卡空闲大小
            space = freeBlocks * blockSize;
            LOGGER.info("getSpace size={}", space);
        }
        return space;
    }

}
