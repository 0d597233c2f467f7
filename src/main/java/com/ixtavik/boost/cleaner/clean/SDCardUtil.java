/*
 * Builds the list of mounted storage cards by running the mount command and parsing each output
 * line into a device token, a mount path and a filesystem type. getSDCardStats drives the work: it
 * filters lines by keyword, uses the find helpers to pick the path, format and vold minor index,
 * and builds an SDCardStat whose constructor reads capacity through StatFs. compareData then drops
 * cards by size, and a write probe drops them by access. The survivors are reordered by
 * sortSDCardList and named by position. SDCARD_PATH is set once when the class loads and is read
 * by findSDCardPath.
 */
package com.ixtavik.boost.cleaner.clean;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.litesuits.common.utils.SdCardUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SDCardUtil {
    /**
     * Cards whose total, counted in whole binary gigabytes, is below this value are rejected by
     * compareData.
     */
    private static final long SD_RESTRICT_MIN_GB = 2;
    /**
     * One decimal gigabyte, the unit card makers use for physical size.
     */
    private static final long SD_PHY_SIZE_1G = 1000000000;
    /**
     * One binary gigabyte (2^30 bytes), the unit StatFs totals are compared against.
     */
    private static final long SD_LOGIC_SIZE_1G = 1073741824;
    /**
     * Ratio of SD_LOGIC_SIZE_1G to SD_PHY_SIZE_1G; isPhySize accepts a size only when its ratio
     * falls within 0.01 of this.
     */
    private static final double SD_LOGIC_DIFF = 1.073741824;
    public static final String DIR_SDCARD_NAME = "内置存储卡";
    public static final String DIR_SINGLE_SDCARD_NAME = "内置存储卡";
    public static final String DIR_EXT_SDCARD_NAME = "扩展存储卡";

    private static String SDCARD_PATH = "";

    /**
     * Cheap first pass over a lowercased mount line: the line is kept if it contains any keyword.
     * Since "sd" and "storage" are substrings of many paths, most storage mounts pass, and
     * findSDCardPath does the stricter check.
     */
    private static boolean testBasicFilter(String str) {
        String[] keywords = new String[] { "sd", "emmc", "hwuserdata", "udisk", "ext_card", "usbotg",
                "disk1", "disk2", "disk3", "disk4",
                "usbdrivea", "usbdriveb", "usbdrivec", "usbdrived",
                "storage", "external" };
        for (String key : keywords) {
            if (str.contains(key)) {
                return true;
            }
        }
        return false;
    }

    static {
        // Evaluated once at class load, so findSDCardPath compares every mount line against the
        // same base path.
        SDCARD_PATH = SdCardUtil.getSDCardPath();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static ArrayList<SDCardStat> getSDCardStats(Context context) {
        ArrayList<SDCardStat> sdStats = new ArrayList<>();

        try {
            // Each output line of mount looks like "device mountpoint fstype options ...", which
            // is the layout the find helpers index into.
            java.lang.Process pro = Runtime.getRuntime().exec("mount");
            BufferedReader mount = new BufferedReader(new InputStreamReader(pro.getInputStream()));

            for (String line = mount.readLine(); line != null; line = mount.readLine()) {
                String tmp = line.toLowerCase();
                if (testBasicFilter(tmp)) {
                    // Splits the original line rather than the lowercased copy, so the path and
                    // format tokens keep their case.
                    String[] items = line.split("\\s+");
                    if (items == null) continue;

                    // find path
                    String path = findSDCardPath(items);
                     Log.d("SDCardTrace", "path--------0-------" + path);
                    if (TextUtils.isEmpty(path)) continue;

                    // find format
                    SDCardStat.Format format = findSDCardFormat(items);
                    if (format == null) continue;

                    // find minor dev node index
                    int voldMinorIdx = -100;
                    if (SDCardStat.Format.vfat == format
                            || SDCardStat.Format.exfat == format
                            || SDCardStat.Format.texfat == format) {
                        voldMinorIdx = findVoldDevNodeMinorIndex(items);
                    }

                    SDCardStat stat = new SDCardStat(path, format, voldMinorIdx);
                    Log.d("SDCardTrace", "path--------1-------" + path);
                    // 容量小于2G,则认为是无效SD卡
                    if (!compareData(sdStats, stat.totalSize)){
                        continue;
                    }

                    // 19 is KITKAT, the level from which sdCardCanWrite probes by creating a
                    // directory.
                    if (Build.VERSION.SDK_INT >= 19) {
                        // 状态为非读写，该SD卡不能写文件，删除该SD卡记录
                        if (!sdCardCanWrite(path)) {
                            stat.canWrite = false;
                            // 尝试通过系统接口获取APP可写路径
                            File[] files = ContextCompat.getExternalFilesDirs(context, null);
                            if (files != null) {
                                for (File file : files) {
                                    // 找到对应的SD卡，设置为 stat 新属性
                                    if (file != null && file.getAbsolutePath().startsWith(path)) {
                                        stat.rootPath = file.getAbsolutePath();
                                        Log.d("SDCardTrace", "path--------if-------" + path);
                                        sdStats.add(stat);
                                        break;
                                    }
                                }
                            }
                            continue;
                        }
                        Log.d("SDCardTrace", "path--------else-------" + path);
                        sdStats.add(stat);
                    } else {
                        Log.d("SDCardTrace", "path--------other-------" + path);
                        sdStats.add(stat);
                    }


                }
            }
        } catch (IOException e) {
            // On a read failure, the cards gathered so far are returned unsorted and without
            // names.
            System.out.println(e.getMessage());
            return sdStats;
        }

        sdStats = sortSDCardList(sdStats);
        int size = sdStats.size();
        // Names follow sorted position: index 0 is the internal card, index 1 the first extended
        // card, and index 2 onward append the index, e.g. DIR_EXT_SDCARD_NAME + "2".
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                sdStats.get(0).name = DIR_SDCARD_NAME;
            } else if (i == 1) {
                sdStats.get(1).name = DIR_EXT_SDCARD_NAME;
            } else {
                sdStats.get(i).name = DIR_EXT_SDCARD_NAME + i;
            }
        }

        return sdStats;
    }

    /**
     * A positive int is a power of two when its binary string is a 1 followed only by zeros, e.g.
     * 16 is "10000", giving true, and 18 is "10010", giving false. A value of 0 gives "0" and so
     * also returns true, which isPhySize rules out with its own 0 < sz test.
     */
    static boolean isPowerOfTwo(int num) {
        boolean res = true;
        byte[] bys = Integer.toBinaryString(num).getBytes();
        for (int i = 1; i < bys.length; i++) {
            if (bys[i] != '0') {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * Decides whether sz looks like a card's full physical size in bytes. The decimal gigabyte
     * count is rounded up to even and must be a power of two, and then rsz binary gigabytes over
     * sz must be about 1.0737. For 16,000,000,000 bytes, rsz is 16, and the ratio is 16 *
     * 1073741824 / 16e9 = 1.0737, so the size is valid. For 17,179,869,184 bytes (16 GiB), rsz is
     * 17, rounded to 18, which is not a power of two, so the size is invalid.
     */
    private static boolean isPhySize(long sz) {
        boolean valid = true;

        long rsz = (sz / SD_PHY_SIZE_1G);
        if (rsz % 2 == 0) {
            rsz = rsz + 0;
        } else {
            rsz = rsz + 1;
        }
        valid = isPowerOfTwo((int) rsz) && 0 < sz;

        if (valid) {
            // the ratio of logical to physical size must be close to SD_LOGIC_DIFF
            double diff = (double) (rsz * SD_LOGIC_SIZE_1G) / sz;

            if ((diff < (SD_LOGIC_DIFF - 0.01))
                    || (diff > (SD_LOGIC_DIFF + 0.01))) {
                valid = false;
            }
        }

        return valid;
    }


    /**
     * True only when the size is not a physical card size and the path, with a trailing slash
     * added, equals the canonical primary external storage directory. An IOException from
     * canonicalisation falls through to false.
     */
    private static boolean isInnerSdcard(String path, long sz) {
        try {
            if (!path.endsWith("/")) {
                path = path + "/";
            }

            if (!isPhySize(sz)) {
                if ((Environment.getExternalStorageDirectory().getAbsoluteFile()
                        .getCanonicalPath() + "/").equals(path)) {
                    return true;
                }
            }
        } catch (IOException e) {
        }

        return false;
    }


    /**
     * Rebuilds the list in one pass. The first card is appended, and its minor index becomes the
     * reference. A later card goes to the front when its index is lower than the reference or it
     * is the inner card, and that card's index then becomes the new reference. Otherwise the card
     * is appended. While the reference is 0, each card is handled like the first.
     */
    private static ArrayList<SDCardStat> sortSDCardList(ArrayList<SDCardStat> sdcardList) {
        ArrayList<SDCardStat> sortList = new ArrayList<>();

        int vid = 0;
        for (SDCardStat st : sdcardList) {
            if (vid == 0) {
                sortList.add(st);
                vid = st.voldMinorIdx;
            } else {
                if (st.voldMinorIdx < vid || isInnerSdcard(st.rootPath, st.totalSize)) {
                    sortList.add(0, st);
                    vid = st.voldMinorIdx;
                } else {
                    sortList.add(st);
                }
            }
        }
        return sortList;
    }

    /**
     * 判断SD卡路径是否可写：API 19 及以上通过创建测试目录判断。
     *
     * @param path
     * @return
     */
    public static boolean sdCardCanWrite(String path) {
        boolean bRet = false;
        if (path != null) {
            File base = new File(path);
            if (base.canWrite()) {
                // Below KITKAT, File.canWrite alone decides. From KITKAT on, a directory with a
                // time-based name must actually be created, and it is removed again right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    File file = new File(base, ".testwrite" + System.currentTimeMillis());
                    if (file.mkdirs()) {
                        file.delete();
                        bRet = true;
                    }
                } else {
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    /**
     * Returns false on the first card with an equal totalSize. The size test uses integer division
     * by 2^30, so 3,000,000,000 bytes gives 2 and passes, while 2,147,483,647 bytes gives 1 and
     * fails. A capacity read of 0 always fails.
     */
    public static boolean compareData(ArrayList<SDCardStat> sdStats,long totalSize){
        boolean valid = false;
        if(sdStats.size() > 0){
            for(int i = 0;i<sdStats.size();i++){
                if(sdStats.get(i).totalSize == totalSize){
                    valid = false;
                    Log.d("SDCardTrace", "duplicate-------------------------");
                    return valid;
                }
            }
        }
        if(totalSize/(1024*1024*1024) < SD_RESTRICT_MIN_GB){
            Log.d("SDCardTrace", "capacity/ 1073741824-------------------------" + totalSize/(1024*1024*1024));
            valid = false;
        }else{
            valid = true;
        }
        return valid;
    }

    /**
     * "/dev/block/vold/179:33" gives 33. A device with no colon part, or a non-numeric one, gives
     * -1.
     */
    private static int findVoldDevNodeMinorIndex(String[] lineItems) {
        int vid = -1;
        String index = findVoldDevNodeIndex(lineItems);
        if (!TextUtils.isEmpty(index)) {
            String[] items = index.split(":");
            if (items != null && items.length >= 2) {
                try {
                    vid = Integer.valueOf(items[1]);
                } catch (NumberFormatException e) {
                    // a non-numeric part, e.g. "public:179,33", keeps -1
                }
            }
        }
        return vid;
    }

    // /dev/block/vold/179:33 /mnt/media_rw/external_sd vfat
    // rw,dirsync,nosuid,nodev,noexec,relatime,uid=1000,gid=1015,fmask=0020,dmask=0020,allow_utime=0020,codepage=cp437,iocharset=iso8859-1
    // 0 0
    private static String findVoldDevNodeIndex(String[] lineItems) {
        // Only the first token, the device, is used. If it lacks the vold prefix it is returned
        // whole, e.g. "/dev/fuse", which has no colon and so gives -1 in
        // findVoldDevNodeMinorIndex.
        if (lineItems != null && lineItems.length > 0) {
            String itemStr = lineItems[0];
            if (!TextUtils.isEmpty(itemStr)) {
                return itemStr.replaceFirst("/dev/block/vold/", "");
            }
        }
        return null;
    }

    /**
     * Returns the first token that passes one of three tests in order, or null if none does. In
     * the first test, a card-like name must sit directly under the parent of SDCARD_PATH, under
     * SDCARD_PATH itself, under "/storage/" or under "/storage/removable/". The second test takes
     * any token containing "/storage/" other than self or legacy views. The third takes one of the
     * fixed mount points.
     */
    private static String findSDCardPath(String[] lineItems) {
        String path = null;
        for (String split : lineItems) {
            String value = split;
            String tmp = split.toLowerCase();
            if ((tmp.contains("sd") && !tmp.contains("extrasd_bind"))
                    || tmp.contains("emmc")
                    || tmp.contains("ext_card")
                    || tmp.contains("external_sd")
                    || tmp.contains("usbstorage")) {
                String parentPath = getParentPath(split);
                if (parentPath.equals(getParentPath(SDCARD_PATH)) || parentPath.equals(SDCARD_PATH)
                        || parentPath.equals(SDCARD_PATH + "/")
                        || parentPath.equals("/storage/")
                        || parentPath.equals("/storage/removable/")) {
                    return value;
                }
            }
            if (value.contains("/storage/")
                    && !value.contains("self")
                    && !value.contains("legacy")) {
                Log.d("SDCardTrace", "storage--------------"+value);
                return value;
            }
            if (value.equals("/mnt/ext_sdcard") || value.equals("/udisk") || value.equals("/HWUserData") || value.equals("/storage/external") || value.equals("/Removable/MicroSD")) {
                return value;
            }
        }

        return path;
    }

    private static SDCardStat.Format findSDCardFormat(String[] lineItems) {
        String format = null;
        int minStrLen = 0;
        int maxStrLen = 0;
        // Finds the longest enum name so that longer tokens, such as the option string, are
        // skipped before the name comparisons.
        for (SDCardStat.Format f : SDCardStat.Format.values()) {
            int strlen = f.toString().length();
            if (strlen > maxStrLen) {
                maxStrLen = strlen;
            } else if (strlen < minStrLen) {
                minStrLen = strlen;
            }
        }
        // Matching is exact and case-sensitive, and the first token equal to a Format name wins.
        for (String value : lineItems) {
            if (value.length() < minStrLen || value.length() > maxStrLen) {
                continue;
            }
            for (SDCardStat.Format f : SDCardStat.Format.values()) {
                if (f.toString().equals(value)) {
                    format = value;
                    break;
                }
            }
            if (!TextUtils.isEmpty(format)) {
                break;
            }
        }

        for (SDCardStat.Format f : SDCardStat.Format.values()) {
            if (f.toString().equals(format)) {
                return f;
            }
        }

        return null;
    }

    /**
     * The last character is dropped before searching for the separator, so a trailing slash does
     * not count. For example, "/storage/sdcard1/" and "/storage/sdcard1" both give "/storage/".
     * The result keeps its trailing separator, and a path without one gives "".
     */
    public static String getParentPath(String path) {
        String parentPath = "";
        if (path != null && path.length() > 0) {
            String pathWithOutEndFlag = path.substring(0, path.length() - 1);
            int index = pathWithOutEndFlag.lastIndexOf(File.separator);
            parentPath = pathWithOutEndFlag.substring(0, index + 1);
        }
        return parentPath;
    }

    /**
     * Returns null for a path that does not exist, and byte totals as block count times block size
     * otherwise. Any StatFs failure gives zero sizes, which compareData then rejects.
     */
    private static DiskStat getDiskCapacity(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        try {
            StatFs fs = new StatFs(path);
            long blockSize = 0;
            long availableBlocks = 0;
            long blockCount = 0;
            // The long-returning StatFs methods exist from JELLY_BEAN_MR2, and the int ones are
            // used before that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = fs.getBlockSizeLong();
                blockCount = fs.getBlockCountLong();
                availableBlocks = fs.getAvailableBlocksLong();
            } else {
                blockSize = fs.getBlockSize();
                blockCount = fs.getBlockCount();
                availableBlocks = fs.getAvailableBlocks();
            }
            return new DiskStat(availableBlocks * blockSize, blockCount * blockSize);
        } catch (Exception e) {
            return new DiskStat(0, 0);
        }
    }

    /**
     * Holds one accepted card's path, sizes in bytes, sort key and filesystem traits;
     * getSDCardStats fills in name and may replace rootPath.
     */
    public static class SDCardStat {
        public String name; // 名称
        public String rootPath; // 根路径
        public String excludePath; // 同一张SD卡，需要排除的存储路径
        public long totalSize; // 总容量
        public long freeSize; // 可用容量
        public int voldMinorIdx; // vold node index
        public // 该SD卡是否可写
        boolean canWrite = true;
        public boolean isCaseSensitive;
        public Format format;

        public // 支持的文件系统类型
        enum Format {
            vfat, exfat, ext4, fuse, sdcardfs, texfat,
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public SDCardStat(String path, Format format, int voldMinorIdx) {
            this(path, format, voldMinorIdx, "");
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public SDCardStat(String path, Format format, int voldMinorIdx, String excludePath) {
            // If the path does not exist, freeSize and totalSize stay 0.
            DiskStat capacity = getDiskCapacity(path);
            if (capacity != null) {
                freeSize = capacity.free;
                totalSize = capacity.total;
            }
            this.rootPath = path;
            this.format = format;
            this.isCaseSensitive = checkCaseSensitive(format);
            this.voldMinorIdx = voldMinorIdx;
            this.excludePath = excludePath;
        }

        /**
         * Only vfat and exfat count as case-insensitive, so texfat, ext4, fuse and sdcardfs all
         * report true.
         */
        public boolean checkCaseSensitive(Format format) {
            return format != Format.vfat && format != Format.exfat;
        }

        /**
         * Subtracts another path's capacity from this card's figures, for storage that shares the
         * card. Each call subtracts again, and refreshDiskCapacity restores the full rootPath
         * figures, undoing it.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void setExcludePath(String path) {

            DiskStat capacity = getDiskCapacity(path);
            if (capacity != null) {
                freeSize -= capacity.free;
                totalSize -= capacity.total;
            }
            this.excludePath = path;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void refreshDiskCapacity() {
            DiskStat capacity = getDiskCapacity(rootPath);
            if (capacity != null) {
                freeSize = capacity.free;
                totalSize = capacity.total;
            }
        }

        public static int SDCARD_MAX_COUNT = 1024;
    }

    /**
     * Free and total capacity in bytes, as computed by getDiskCapacity.
     */
    public static class DiskStat {
        public long free;
        public long total;

        public DiskStat(long free, long total) {
            this.free = free;
            this.total = total;
        }
    }
}
