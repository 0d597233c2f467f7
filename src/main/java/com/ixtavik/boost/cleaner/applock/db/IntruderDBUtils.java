/*
 * Keeps one lazily created xUtils DbUtils handle on the SQLite database "intruder.db" (schema
 * version 2) and offers static operations to save, delete, clear, query, count and update
 * IntruderEntity rows. Every operation first calls getIntruderDbUtils, so the Context of the first
 * caller sets up the one handle that all later calls share. Every operation catches DbException
 * and does not rethrow it, so writes fail silently and queries return null or false.
 */
package com.ixtavik.boost.cleaner.applock.db;

import android.content.Context;

import com.ixtavik.boost.cleaner.applock.entity.IntruderEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class IntruderDBUtils {

    /**
     * Volatile is required by the double-checked locking below, so that a thread reading a
     * non-null value also sees a fully built handle.
     */
    private static volatile DbUtils mIntruderDbUtils;

    /**
     * The outer null test avoids locking once the handle exists. The inner test stops two threads
     * that both saw null from each creating a handle. After creation, the context argument is
     * ignored.
     */
    public static DbUtils getIntruderDbUtils(Context context) {
        if (mIntruderDbUtils == null) {
            // String.class is a monitor shared across the whole process, so any unrelated code
            // that locks on it also contends here.
            synchronized (String.class) {
                if (mIntruderDbUtils == null) {
                    DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
                    daoConfig.setDbName("intruder.db");
                    daoConfig.setDbVersion(2);
                    mIntruderDbUtils = DbUtils.create(daoConfig);
                }
            }
        }
        return mIntruderDbUtils;
    }


    //=============================================== 增查删改 =========================================

    /**
     * 保存入侵者信息
     *
     * @param context
     * @param entity
     */
    public static void saveIntruder(Context context, IntruderEntity entity) {
        try {
            getIntruderDbUtils(context).save(entity);
            System.out.println("保存----------->成功");
        } catch (DbException | NullPointerException e) {
            System.out.println("保存----------->失败");
        }
    }

    /**
     * 删除入侵者信息
     *
     * @param context
     * @param id
     */
    public static void deleteIntruderById(Context context, int id) {
        try {
            // Any failure is discarded, so callers get no signal.
            getIntruderDbUtils(context).deleteById(IntruderEntity.class, id);
        } catch (DbException | NullPointerException e) {
        }
    }

    public static void deleteIntruderByEntity(Context context, IntruderEntity entity) {
        try {
            getIntruderDbUtils(context).delete(entity);
        } catch (DbException | NullPointerException e) {
        }
    }

    /**
     * 清空入侵者信息
     *
     * @param context
     */
    public static void clearIntruder(Context context) {
        try {
            getIntruderDbUtils(context).deleteAll(IntruderEntity.class);
        } catch (DbException | NullPointerException e) {
        }
    }


    /**
     * 根据包名、读取标识，查询IntruderEntity数据
     *
     * @param packageName
     * @param readFlag
     * @param context
     * @return
     */
    public static IntruderEntity findIntruderByPackageNameAndReadFlag(Context context, String packageName, String readFlag) {
        IntruderEntity entity = null;
        try {
            // orderBy with true sorts row_id descending, so the newest match wins. For example,
            // matching rows 3 and 7 return row 7. The result is null when nothing matches or on
            // error.
            entity = getIntruderDbUtils(context)
                    .findFirst(Selector.from(IntruderEntity.class)
                            .where("intruder_package_name", "=", packageName)
                            .and("read_flag", "=", readFlag)
                            .orderBy("row_id", true));
        } catch (DbException | NullPointerException ignored) {
        }
        return entity;
    }

    /**
     * 根据包名，查询IntruderEntity数据
     *
     * @param context
     * @param packageName
     * @return
     */
    public static IntruderEntity findIntruderByPackageName(Context context, String packageName) {
        IntruderEntity entity = null;
        try {
            entity = getIntruderDbUtils(context)
                    .findFirst(Selector.from(IntruderEntity.class)
                            .where("intruder_package_name", "=", packageName)
                            .orderBy("row_id", true));
        } catch (DbException ignored) {
        }
        return entity;
    }

    /**
     * 获取所有入侵者照片
     *
     * @param context
     * @return
     */
    public static List<IntruderEntity> findAllIntruder(Context context) {
        List<IntruderEntity> list = null;
        try {
            // Rows come newest first by date_taken. The result is null after a database error.
            list = getIntruderDbUtils(context).findAll(Selector.from(IntruderEntity.class)
                    .orderBy("date_taken", true));
        } catch (DbException | NullPointerException e) {
        }
        return list;
    }

    /**
     * 获取当日所有入侵者照片
     *
     * @param context
     * @param todayStartTime
     * @return
     */
    public static List<IntruderEntity> findAllIntruderForToDay(Context context, long todayStartTime) {
        List<IntruderEntity> list = null;
        try {
            list = getIntruderDbUtils(context).findAll(Selector.from(IntruderEntity.class)
                    .where("date_taken", ">", todayStartTime)
                    .orderBy("date_taken", true));
        } catch (DbException ignored) {
        }
        return list;
    }

    /**
     * 检查IntruderDB里面是否有存储IntruderEntity
     *
     * @param context
     * @return
     */
    public static boolean noFindIntruder(Context context) {

        // This stays false if count throws, so an error is reported as the table having entries.
        boolean result = false;

        try {
            if (getIntruderDbUtils(context).count(IntruderEntity.class) <= 0) {
                result = true;
            }
        } catch (DbException ignored) {
        }

        return result;
    }

    /**
     * 更新IntruderEntity
     *
     * @param context
     * @param entity
     */
    public static void updateIntruder(Context context, IntruderEntity entity) {
        try {
            // A failure is discarded here, as in the other writes.
            getIntruderDbUtils(context).update(entity);
        } catch (DbException | NullPointerException ignored) {
        }
    }
}
