/*
 * Holds one row of the r_folders table, which stores a folder path relative to a storage together
 * with comment, selection, version, source and package values. createTable builds the table with a
 * unique index on storage and folder. The j() override looks up an existing row with the same pair
 * so the object takes over that row's id. The object can also travel as a Parcel, with
 * GarbageFolderCreator rebuilding it. getFullPath turns the relative folder into an absolute path
 * by choosing a storage root from the storage type, and the first non-primary root found is cached
 * in a static field.
 */
package com.android.easy.analysis.db.garbagefolder;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.easy.analysis.db.BaseModel;
import com.android.easy.analysis.engine.util.PathUtils;
import com.android.easy.analysis.engine.util.StoragePathUtils;

import java.util.Iterator;

import se.emilsjolander.sprinkles.a.b;
import se.emilsjolander.sprinkles.a.d;
import se.emilsjolander.sprinkles.a.e;
import se.emilsjolander.sprinkles.m;

/**
 * BaseModel.getTableName() reads this annotation's a(), so this class's table name is "r_folders".
 */
@e(a = "r_folders")
public class GarbageFolderData extends BaseModel implements Parcelable {
    /**
     * The strings in the b annotations below match the column names in createTable's SQL.
     */
    @se.emilsjolander.sprinkles.a.a
    @b(a = "id")
    @d
    private long rowId;

    @b(a = "storage")
    private int storageType;

    @b(a = "folder")
    private String folderPath;

    @b(a = "comment")
    private String comment;

    @b(a = "selection")
    private int selection;

    @b(a = "version")
    private int version;

    @b(a = "source")
    private int source;

    @b(a = "package")
    private String packageName;

    /**
     * Has no column in r_folders; it travels only through the Parcel and its getter and setter.
     */
    private long timestamp;

    public static final Parcelable.Creator<GarbageFolderData> CREATOR = new GarbageFolderCreator();

    public GarbageFolderData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a change to one must be made in the
     * other.
     */
    protected GarbageFolderData(Parcel in) {
        rowId = in.readLong();
        storageType = in.readInt();
        folderPath = in.readString();
        comment = in.readString();
        selection = in.readInt();
        version = in.readInt();
        source = in.readInt();
        packageName = in.readString();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeInt(storageType);
        dest.writeString(folderPath);
        dest.writeString(comment);
        dest.writeInt(selection);
        dest.writeInt(version);
        dest.writeInt(source);
        dest.writeString(packageName);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getRowId() {
        return rowId;
    }

    @Override
    public boolean c() {
        // True only when folderPath is neither null nor empty.
        return !TextUtils.isEmpty(folderPath);
    }

    @Override
    protected void d() {
        super.d();
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    protected void j() {
        super.j();
        // reuse the id of an existing row for the same storage and folder
        GarbageFolderData data = m.a(GarbageFolderData.class,
                "select * from r_folders where storage=? and folder=?",
                storageType, folderPath).a();
        // When no row matches, rowId keeps whatever value it already had.
        if (data != null) {
            rowId = data.getRowId();
        }
    }

    /**
     * Trailing slashes are trimmed from both parts and one is added at the end. For example, root
     * "/storage/emulated/0/" with folder "/DCIM/" gives "/storage/emulated/0/DCIM/" before
     * normalizing. The folderPath field itself is left trimmed. Returns null when the row's storage
     * is not present.
     */
    public String getFullPath() {
        String root = getStorageRoot(storageType);
        // No such storage on this device: the folder has no path.
        if (root == null) {
            return null;
        }
        if (root.endsWith("/")) {
            root = root.substring(0, root.length() - 1);
        }
        if (folderPath.endsWith("/")) {
            folderPath = folderPath.substring(0, folderPath.length() - 1);
        }
        // The slash is added after trimming, so "/DCIM" and "/DCIM/" give the same result.
        return StoragePathUtils.normalizePath(root + folderPath + "/");
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = "create table if not exists r_folders" +
                "(id integer PRIMARY KEY, storage integer, folder text, " +
                "comment text, selection integer, version integer, source integer, " +
                "package text)";
        db.execSQL(sql);
        // Makes the (storage, folder) pair unique, and that is the pair the lookup in j() searches
        // by.
        String unique = "CREATE UNIQUE INDEX if not exists r_folders_idx ON r_folders (storage, folder)";
        db.execSQL(unique);
    }


    /**
     * Shared by all instances. It is set to the first non-primary storage found and then kept; a
     * search that finds none leaves it null, so the next call searches again.
     */
    static String cachedRoot = null;

    // 0 is the primary storage, anything else the first other storage found
    static String getStorageRoot(int storageType) {
        if (storageType == 0) {
            return PathUtils.getPrimaryStoragePath();
        }

        if (cachedRoot == null) {
            Iterator<String> iterator = StoragePathUtils.getExternalStorages().iterator();
            while (iterator.hasNext()) {
                String storage = iterator.next();
                // Because the primary path is skipped, a device with only primary storage yields
                // null here.
                if (!storage.equals(PathUtils.getPrimaryStoragePath())) {
                    cachedRoot = storage;
                    break;
                }
            }
        }
        return cachedRoot;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
