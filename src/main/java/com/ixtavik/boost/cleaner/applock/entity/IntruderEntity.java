/*
 * A plain record mapped by xUtils annotations onto the intruder table. It holds the package whose
 * pattern entry failed, a string read flag, and the time of the attempt in milliseconds since the
 * epoch. Only readFlag can be changed after construction.
 */
package com.ixtavik.boost.cleaner.applock.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One wrong pattern entry on a locked app, stored in intruder.db through IntruderDBUtils.
 * readFlag is "0" until the owner has seen the record.
 */
@Table(name = "intruder")
public class IntruderEntity {

    /**
     * No constructor or setter here assigns it, so a record built with the three-argument
     * constructor holds 0 here.
     */
    @Id(column = "row_id")
    private int rowId;

    @Column(column = "intruder_package_name")
    private String packageName;

    /**
     * Stored as a string rather than a boolean; AppLockSettingActivity writes "0" for an unseen
     * record.
     */
    @Column(column = "read_flag")
    private String readFlag;

    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis at the moment of the wrong
     * entry.
     */
    @Column(column = "date_taken")
    private long dateTaken;

    public IntruderEntity() {
    }

    public IntruderEntity(String packageName, String readFlag, long dateTaken) {
        this.packageName = packageName;
        this.readFlag = readFlag;
        this.dateTaken = dateTaken;
    }

    public int getRowId() {
        return rowId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public long getDateTaken() {
        return dateTaken;
    }
}
