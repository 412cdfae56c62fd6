/*
 * Keeps the local table of garbage-folder rules up to date from a remote service and reads it
 * back. updateGarbageFolders runs only on Wi-Fi and skips when the last recorded update fell on
 * today's date; downloadUpdate then fetches a compressed batch into a temp file, inflates it and
 * passes the JSON to GarbageUpdateHandler, which stores new rows through importFolders. Each batch
 * that adds rows starts another request from the new highest version, and garbageCount totals the
 * rows so the handler's onFinished can decide whether to notify the caller. Static helpers read
 * installed apps' icons and labels.
 */
package com.android.easy.analysis.garbage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.db.ModelDao;
import com.android.easy.analysis.db.garbagefolder.GarbageFolderData;
import com.android.easy.analysis.engine.util.AppPaths;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.util.HttpDownloader;
import com.android.easy.analysis.util.Logger;
import com.android.easy.analysis.util.NetworkState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarbageFolderUpdater {
    static GarbageFolderUpdater instance;
    static String pendingPath = null;
    /**
     * Only ever incremented, so it totals the rows added over every run of this singleton;
     * GarbageUpdateHandler reads it when a run finishes.
     */
    int garbageCount = 0;

    public static GarbageFolderUpdater getInstance() {
        if (instance == null) {
            synchronized (GarbageFolderUpdater.class) {
                if (instance == null) {
                    instance = new GarbageFolderUpdater();
                }
            }
        }
        return instance;
    }

    private GarbageFolderUpdater() {

    }

    /**
     * The date check compares the local year, month and day of the stored time with today's, so an
     * update at 23:50 yesterday still lets a run start at 00:10 today.
     */
    public void updateGarbageFolders(final UpdateCallback listener) {
        if (!NetworkState.isWifiAvailable()) {
            Logger.i("Garbage", "wifi不可用，跳过更新");
            return;
        }
        long time = PathManager.getInstance().getLastGarbageUpdateTime();
        Date last = new Date(time);
        Date now = new Date();
        if (last.getYear() == now.getYear() && last.getMonth() == now.getMonth() && last.getDate() == now.getDate()) {
            Logger.i("Garbage", "今天已经成功更新过一次，跳过更新");
            return;
        }
        Logger.i("Garbage", "开始更新垃圾文件件夹数据");
        downloadUpdate(new GarbageUpdateHandler(this, listener));
    }

    private void downloadUpdate(final UpdateHandler handler) {
        // v carries the highest stored version, so each round asks from the point the previous
        // import reached.
        // The system property garbage.url points the update at another rules server.
        String urlPath = System.getProperty("garbage.url", "https://www.garbage-service.example/console/service/garbage/")
                + "?v=" + handler.getCount();
        // The download lands in the .tmp file and is renamed to dstPath only after it completes,
        // so the inflate step reads a finished file.
        final String dstPath = AppPaths.dataDir + "/tmp/garbage_update";
        final String tmpPath = dstPath + ".tmp";

        // If the tmp directory cannot be made, the run ends through onFinished without any
        // request.
        if (!FileSizeFormatter.ensureDir(AppPaths.dataDir + "/tmp")) {
            handler.onFinished();
            return;
        }
        HttpDownloader downloader = new HttpDownloader(urlPath);
        downloader.setSavePath(tmpPath);
        downloader.setListener(new HttpDownloader.Listener() {
            @Override
            public void onStart(Object tag) {
            }

            @Override
            public void onProgress(Object tag, long current, long total) {
            }

            // Errors are only logged and onFinished is not called, so the last-update time stays
            // as it was and a later call may try again the same day.
            @Override
            public void onError(final Object tag, final Throwable cause) {
                Logger.d("Garbage", "request app_folder_map update info failed !");
            }

            @Override
            public void onComplete(final Object tag) {
                final File file = new File(tmpPath);
                // A missing or zero-length temp file is deleted and ends the run.
                if (!file.exists() || file.length() <= 0) {
                    Logger.d("Garbage", "complete");
                    file.delete();
                    handler.onFinished();
                    return;
                }
                // Any earlier batch file is deleted so the rename can take its place, and the
                // renamed file is deleted right after inflating.
                File dstFile = new File(dstPath);
                dstFile.delete();
                file.renameTo(dstFile);
                final File newFile = new File(dstPath);
                String content = inflateFile(newFile);
                newFile.delete();
                if (content != null) {
                    try {
                        // An import that adds rows starts the next round from inside this callback.
                        // The chain stops on an empty body, a batch with nothing new, an inflate
                        // failure or an import exception, and each of these ends in onFinished.
                        int added = handler.importJson(content);
                        // The count is raised before the next step is chosen, so onFinished
                        // already includes this batch.
                        garbageCount += added;
                        // 继续请求下一批数据，直到服务器返回空内容或这一批没有新数据
                        if (added > 0) {
                            downloadUpdate(handler);
                        } else {
                            handler.onFinished();
                        }
                    } catch (Exception e) {
                        handler.onFinished();
                    }
                    return;
                }
                handler.onFinished();
            }
        });
        downloader.start();
    }

    /**
     * Reads the whole file into one array sized by its length, inflates it as zlib data in
     * 1024-byte chunks until read returns no bytes, and decodes the result with the platform
     * default charset. Any exception yields null, and the finally block closes both streams
     * whichever step failed.
     */
    private String inflateFile(File file) {
        String content = null;
        RandomAccessFile handle = null;
        InflaterInputStream iis = null;
        try {
            int len = Long.valueOf(file.length()).intValue();
            byte[] readContent = new byte[len];
            handle = new RandomAccessFile(file, "r");
            handle.read(readContent, 0, len);
            handle.close();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            iis = new InflaterInputStream(new ByteArrayInputStream(readContent));
            int buffSize = 1024;
            byte[] inflateContent = new byte[buffSize];
            int count = 0;
            while ((count = iis.read(inflateContent, 0, buffSize)) > 0) {
                baos.write(inflateContent, 0, count);
            }
            iis.close();
            content = new String(baos.toByteArray());
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (handle != null) {
                    handle.close();
                }
                if (iis != null) {
                    iis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Returns the number of rows newly saved from one JSON array batch. Stored rows are recognised
     * by the key of storage type, underscore and folder path, so storage 1 with folder /a/cache
     * gives 1_/a/cache. Text that is not a JSON array throws, and the exception is rethrown to the
     * download callback, which ends the run.
     */
    final int importFolders(final String json) throws JSONException {
        try {
            final JSONArray mapJson = new JSONArray(json);
            if (mapJson instanceof JSONArray) {
                int count = mapJson.length();
                Map<String, GarbageFolderData> existingDataMap = new HashMap<String, GarbageFolderData>();
                // Stored rows are loaded only when the batch is not empty; an empty array saves
                // nothing and returns 0, which ends the chain.
                if (count > 0) {
                    List<GarbageFolderData> existingDataList = ModelDao.query(GarbageFolderData.class);
                    for (GarbageFolderData item : existingDataList) {
                        try {
                            existingDataMap.put(item.getStorageType() + "_" + item.getFolderPath(), item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                List<GarbageFolderData> newDataList = new ArrayList<GarbageFolderData>();
                for (int i = 0; i < count; i++) {
                    JSONObject tmpJson;
                    // An element missing any of the seven fields, or holding one of the wrong
                    // type, is skipped on its own JSONException while the rest of the batch still
                    // imports.
                    try {
                        tmpJson = mapJson.getJSONObject(i);
                        int storage = tmpJson.getInt("storage");
                        String folder = tmpJson.getString("folder");
                        String comment = tmpJson.getString("comment");
                        int version = tmpJson.getInt("version");
                        int selection = tmpJson.getInt("selection");
                        int source = tmpJson.getInt("source");
                        String packageName = tmpJson.getString("package");

                        GarbageFolderData data = new GarbageFolderData();
                        data.setStorageType(storage);
                        data.setFolderPath(folder);
                        data.setComment(comment);
                        data.setVersion(version);
                        data.setSelection(selection);
                        data.setSource(source);
                        data.setPackageName(packageName);

                        // The map holds only rows stored before this call, so two elements with
                        // the same key in one batch are both kept.
                        if (existingDataMap.get(data.getStorageType() + "_" + data.getFolderPath()) == null) {
                            newDataList.add(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // All new rows are saved in one call, and the returned count decides whether
                // another batch is requested.
                ModelDao.save(newDataList);
                existingDataMap.clear();
                return newDataList.size();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 查询垃圾文件夹
     */
    public void queryFolders(GarbageFolderListener listener) {
        // Runs the query on the calling thread even when listener is null.
        List<GarbageFolderData> allFolders = ModelDao.query(GarbageFolderData.class);
        if (listener != null) {
            listener.onFoldersLoaded(allFolders);
        }
    }

    /**
     * 获取应用Icon
     *
     * @return 应用图标，找不到应用时为 null
     */
    public static Drawable getAppIcon(String packageName) {
        // Returns null when the package is not installed, since NameNotFoundException is caught.
        Drawable icon = null;
        try {
            PackageManager manager = AnalysisApplication.getInstance().getPackageManager();
            ApplicationInfo packageInfo = manager.getApplicationInfo(packageName, 0);
            if (packageInfo != null) {
                icon = packageInfo.loadIcon(manager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * 获取应用名称
     */
    public static String getAppLabel(String packageName) {
        // An uninstalled package yields the empty label.
        String appLabel = "";
        try {
            PackageManager manager = AnalysisApplication.getInstance().getPackageManager();
            ApplicationInfo packageInfo = manager.getApplicationInfo(packageName, 0);
            if (packageInfo != null) {
                appLabel = packageInfo.loadLabel(manager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    /**
     * 获取最大版本号
     */
    public static int getLatestVersion() {
        // The query string takes the largest version in r_folders; when no row comes back the
        // method gives 0, so the first request asks from version 0.
        GarbageFolderData data = (GarbageFolderData) se.emilsjolander.sprinkles.m.a(GarbageFolderData.class,
                "select max(version) as version from r_folders").a();
        int version = 0;
        if (data != null) {
            version = data.getVersion();
        }
        return version;
    }

    /**
     * Contract of one download chain: importJson returns how many rows a batch added, getCount
     * supplies the version sent as v, and onFinished runs when the chain stops.
     */
    interface UpdateHandler {
        int importJson(String json) throws JSONException;

        int getCount();

        void onFinished();
    }

    /**
     * 更新结束且有新增数据时的回调
     */
    public interface UpdateCallback {
        void onDone();
    }

    /**
     * 数据库查询回调
     */
    public interface GarbageFolderListener {
        void onFoldersLoaded(List<GarbageFolderData> folders);
    }
}
