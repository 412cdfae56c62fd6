/*
 * Maps plain paths on storage volumes to Storage Access Framework document URIs, so files can be
 * created, written, deleted and renamed where direct File access fails. loadVolumes fills a static
 * map of mounted volumes keyed by volume id. getTreeUri combines that map with cached tree grants
 * and calls DocumentsContract methods looked up by reflection to build a document URI for a path,
 * asking for a new grant when no cached one covers it. openOutputStream, createDocumentUri,
 * deleteDocument and renameDocument all start from getTreeUri. requestTreeAccess launches the
 * system tree picker and hands its result to a TreePickerResultHandler, which reads the shared
 * volumes map and getTreeDocumentIdMethod.
 */
package com.android.easy.analysis.filesystem.local;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.util.ReflectionHelper;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.engine.util.SystemUtils;
import com.android.easy.analysis.task.OpenDocTreeException;
import com.android.easy.analysis.task.TaskConfig;
import com.android.easy.analysis.task.TaskFactory;
import com.android.easy.analysis.ui.base.AbsBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentTreeAccess {

    /**
     * Cached tree grants, each holding the tree URI plus the volume id and the volume-relative
     * folder split from its tree document id. It is filled from the resolver's persisted
     * permissions while empty and grows when a newly picked tree is accepted.
     */
    private static ArrayList<VolumeInfo> knownTreeGrants = new ArrayList();

    /**
     * Mounted volumes keyed by volume id, with the primary emulated volume under "primary".
     * loadVolumes rebuilds it, getTreeUri adds volumes discovered through a grant, and
     * TreePickerResultHandler reads it directly.
     */
    public static Map<String, VolumeInfo> volumes = new HashMap<>();

    /**
     * Looked up on the first getTreeUri call; a null class means the lookup has not yet succeeded.
     */
    private static Class<?> documentsContractClass = null;
    /**
     * Package-private because TreePickerResultHandler invokes it; stays null until getTreeUri has
     * completed the reflective lookup.
     */
    static Method getTreeDocumentIdMethod = null;
    private static Method buildDocumentUriMethod = null;
    private static Method createDocumentMethod = null;
    private static Method deleteDocumentMethod = null;
    private static Method renameDocumentMethod = null;

    /**
     * Rebuilds the volume map from StorageManager.getVolumeList through reflection, keeping only
     * volumes whose state is mounted or mounted_ro. Any exception ends the scan silently and keeps
     * whatever entries were added before it.
     */
    public synchronized static void loadVolumes() {
        try {
            volumes.clear();

            StorageManager sm = (StorageManager) AnalysisApplication.getInstance().getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                Object[] volumeList = (Object[]) (new ReflectionHelper(sm).invoke("getVolumeList"));
                for (Object o : volumeList) {
                    ReflectionHelper rh = new ReflectionHelper(o);
                    boolean present = "mounted".equals(rh.invoke("getState")) ||
                            "mounted_ro".equals(rh.invoke("getState"));
                    if (present) {
                        File path = (File) rh.invoke("getPathFile");
                        String volumeId = (String) rh.invoke("getUuid");
                        if ((boolean) rh.invoke("isPrimary") &&
                                (boolean) rh.invoke("isEmulated")) {
                            // the primary emulated storage is addressed as "primary"
                            volumeId = "primary";
                        }
                        String label = (String) rh.invoke("getUserLabel");
                        if (volumeId == null) {
                            // no uuid reported: look the id up by path
                            volumeId = PathManager.getInstance().getVolumeId(path.getAbsolutePath());
                        }
                        // Volumes with no id from either the uuid or PathManager are left out of
                        // the map.
                        if (volumeId != null) {
                            VolumeInfo vi = new VolumeInfo();
                            vi.path = path.getAbsolutePath();
                            vi.volumeId = volumeId;
                            // Without a user label, the name of the volume's path is used as the
                            // label.
                            vi.label = label != null ? label : PathUtils2.getName(vi.path);
                            volumes.put(volumeId, vi);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns the SAF document URI for path, or null when reflection, the volume lookup or the
     * grant flow fails. Throws OpenDocTreeException when the access request comes back without a
     * matching tree. It is synchronized with loadVolumes, so the shared map and the grant cache
     * change under one lock.
     */
    public static synchronized Uri getTreeUri(String path) throws OpenDocTreeException {
        path = PathUtils2.normalizePath(path);
        // Trailing slash is removed so the prefix checks below compare bare paths, e.g.
        // /storage/sdcard1/ becomes /storage/sdcard1.
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);

        // Volumes load lazily; if loadVolumes finds none, every call scans again.
        if (volumes.size() == 0)
            loadVolumes();

        // Lookups happen once; on failure the class is reset to null and null is returned, so a
        // later call tries again.
        if (documentsContractClass == null) {
            try {
                documentsContractClass = Class.forName("android.provider.DocumentsContract");
                getTreeDocumentIdMethod = documentsContractClass.getMethod("getTreeDocumentId", Uri.class);
                buildDocumentUriMethod = documentsContractClass.getMethod("buildDocumentUriUsingTree",
                        Uri.class, String.class);
                createDocumentMethod = documentsContractClass.getMethod("createDocument",
                        ContentResolver.class, Uri.class, String.class, String.class);
                deleteDocumentMethod = documentsContractClass.getMethod("deleteDocument",
                        ContentResolver.class, Uri.class);
                renameDocumentMethod = documentsContractClass.getMethod("renameDocument",
                        ContentResolver.class, Uri.class, String.class);
            } catch (Exception e) {
                // ignore
                documentsContractClass = null;
                return null;
            }
        }

        VolumeInfo volume = null;
        // Takes the first volume whose path equals path ignoring case or is a parent of it. The
        // "/" suffix keeps /storage/sdcard1 from matching /storage/sdcard10. If volume paths nest,
        // HashMap iteration order decides which one wins.
        for (VolumeInfo v : volumes.values()) {
            if (path.equalsIgnoreCase(v.path) ||
                        path.startsWith(v.path + "/")) {
                volume = v;
                break;
            }
        }

        ContentResolver resolver = AnalysisApplication.getInstance().getContentResolver();

        // list currently granted tree access uris
        if (knownTreeGrants.size() == 0) {
            // Persisted grants are read only while the cache is empty, so with no grants they are
            // read again on every call.
            List<?> grants = (List) new ReflectionHelper(resolver)
                    .invoke("getPersistedUriPermissions");
            for (int i = 0; i < grants.size(); i++) {
                try {
                    ReflectionHelper g = new ReflectionHelper(grants.get(i));
                    VolumeInfo ti = new VolumeInfo();
                    ti.treeUri = (Uri) g.invoke("getUri");
                    String s = (String) getTreeDocumentIdMethod.invoke(null, ti.treeUri);
                    // Tree document ids have the form volumeId:relativePath, e.g. primary:Download
                    // splits into primary and Download. Ids with no colon, or with the colon
                    // first, are skipped.
                    int idx = s.indexOf(':');
                    if (idx > 0) {
                        ti.volumeId = s.substring(0, idx);
                        ti.path = s.substring(idx + 1);
                        knownTreeGrants.add(ti);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        String missingVolumePath = null;
        String relativePath;
        if (volume == null) {
            // For a volume missing from the map, PathUtils2.getVolumeRoot supplies the root.
            // Without a root there is nothing to ask access for.
            String volumePath = PathUtils2.getVolumeRoot(path);
            missingVolumePath = volumePath;
            if (volumePath == null)
                return null;  // no access
            // relativePath is the part below the root without its leading slash, e.g.
            // /storage/sdcard1/Music/a.mp3 under /storage/sdcard1 gives Music/a.mp3. The root
            // itself gives null.
            if (path.length() > volumePath.length())
                relativePath = path.substring(volumePath.length() + 1);
            else
                relativePath = null;
        } else {
            if (path.length() > volume.path.length())
                relativePath = path.substring(volume.path.length() + 1);
            else
                relativePath = null;
        }

        // An empty remainder is treated like the volume root.
        if (relativePath != null && relativePath.length() == 0)
            relativePath = null;

        // check for an existing tree uri
        VolumeInfo info = null;
        // Only a known volume is matched against cached grants; for an unknown one info stays null
        // and access is requested.
        if (volume != null) {
            for (int i = 0; i < knownTreeGrants.size(); i++) {
                VolumeInfo ti = knownTreeGrants.get(i);
                boolean treeIsRoot = ti.path == null || ti.path.length() == 0;
                boolean noRelativePath = relativePath == null;
                // A grant fits when its volume id matches ignoring case and it is either a
                // whole-volume tree, or its folder equals the relative path or is an ancestor of
                // it. For example, grant primary:Music covers Music/a.mp3, but not Musicals/b.mp3
                // and not the volume root.
                if (!ti.volumeId.equalsIgnoreCase(volume.volumeId) ||
                        (!treeIsRoot && (noRelativePath ||
                                (!relativePath.startsWith(ti.path + "/") &&
                                 !relativePath.equalsIgnoreCase(ti.path))))) {
                    continue;
                }
                info = ti;
                break;
            }
        }

        // no access yet, or @path is not under the granted tree?
        boolean isFirstRequest = true;
        // Ends after one pass: a matching tree sets info and leaves the loop, and every other
        // outcome returns null or throws.
        while (info == null) {
            try {
                // Passes the volume root, its label (or the root's name for an unknown volume) and
                // the first-request flag. The returned options expose the uri and code fields that
                // TreePickerResultHandler sets when the picked folder matches.
                TaskConfig.UriTaskOptions options = (TaskConfig.UriTaskOptions) TaskFactory.obtain(
                        TaskConfig.UriTaskOptions.class, new Object[] {
                                volume == null ? missingVolumePath : volume.path,
                                volume == null ? PathUtils2.getName(missingVolumePath) :
                                        volume.label,
                                isFirstRequest
                        });
                // code 4: the picker returned a tree matching the requested path
                if (options.uri == null || options.code != 4) {
                    throw new OpenDocTreeException();
                } else {
                    VolumeInfo ti = new VolumeInfo();
                    ti.treeUri = options.uri;
                    String s = (String) getTreeDocumentIdMethod.invoke(null, ti.treeUri);
                    int idx = s.indexOf(':');
                    if (idx <= 0)
                        return null;
                    ti.volumeId = s.substring(0, idx);
                    ti.path = s.substring(idx + 1);
                    boolean treeIsRoot = ti.path == null || ti.path.length() == 0;
                    boolean noRelativePath = relativePath == null;
                    // check that the selected tree covers the requested path
                    if ((volume == null || ti.volumeId.equalsIgnoreCase(volume.volumeId)) &&
                            (treeIsRoot || (!noRelativePath &&
                                    (relativePath.startsWith(ti.path + "/") ||
                                            relativePath.equalsIgnoreCase(ti.path))))) {
                        info = ti;
                        // The grant stays cached even if persisting the permission below fails;
                        // that failure only clears options.busy.
                        knownTreeGrants.add(info);
                        try {
                            new ReflectionHelper(resolver)
                                    .invoke("takePersistableUriPermission",
                                            new Class[] {
                                                    Uri.class,
                                                    int.class
                                            }, new Object[] {
                                                    ti.treeUri,
                                                    Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            options.busy = false;
                        }
                        isFirstRequest = false;
                        continue;
                    }

                    // A tree that does not cover the path is not cached; busy is cleared and null
                    // returned.
                    options.busy = false;
                    return null;
                }
            } catch (Exception e) {
                // Only OpenDocTreeException reaches the caller; reflection and other errors become
                // null.
                if (e instanceof OpenDocTreeException) {
                    throw (OpenDocTreeException) e;
                }
                return null;
            }
        }

        Uri uri;
        try {
            // The document id is volumeId:relativePath resolved inside the granted tree, e.g. tree
            // primary:Music with Music/a.mp3 gives document primary:Music/a.mp3, and the volume
            // root gives primary:.
            uri = info == null ? null : (Uri) buildDocumentUriMethod.invoke(null, info.treeUri,
                    info.volumeId + ":" + ((relativePath == null) ? "" : relativePath));
        } catch (Exception e) {
            uri = null;
        }

        try {
            // An unknown volume that gained a grant is recorded in the map and with PathManager,
            // so later calls match it by path instead of going through getVolumeRoot.
            if (uri != null && volume == null) {
                // new non-detected volume discovered through SAF
                volume = new VolumeInfo();
                volume.path = missingVolumePath;
                volume.volumeId = info.volumeId;
                volume.label = PathUtils2.getName(volume.path);
                PathManager.getInstance().setVolumeId(missingVolumePath, volume.volumeId);
                volumes.put(volume.volumeId, volume);
            }
        } catch (Exception e) {
            uri = null;
        }
        return uri;
    }

    /**
     * A missing file is first created as a document in its parent's tree; an existing one is
     * addressed through its own tree URI. Mode "wa" appends and "w" writes from the start. Returns
     * null when no URI is obtained or the provider reports the file as not found.
     */
    public static OutputStream openOutputStream(String path, boolean append) throws OpenDocTreeException {
        OutputStream os = null;
        Uri uri;
        if (!new File(path).exists())
            uri = createDocumentUri(path, false);
        else
            uri = getTreeUri(path);

        if (uri != null) {
            PathUtils2.getExtension(path);
            PathUtils2.getExtension(uri.toString());
            ContentResolver cr = AnalysisApplication.getInstance().getContentResolver();
            try {
                os = cr.openOutputStream(uri, append ? "wa" : "w");
            } catch (FileNotFoundException e) {
                // ignore
            }
        }

        return os;
    }

    /**
     * Reports whether the extension of path equals one of the listed entries exactly, dot included
     * and case-sensitive.
     */
    private static boolean hasSensitiveExtension(String path, String mimeType) {
        List<String> exts = new ArrayList<>();
        exts.add(".h");
        exts.add(".php");
        exts.add(".checksum");
        exts.add(".js");
        exts.add(".rss");
        exts.add(".ini");
        exts.add(".jsp");
        exts.add(".asp");
        exts.add(".properties");
        exts.add(".aspx");
        exts.add(".prop");
        exts.add(".c");
        exts.add(".conf");
        exts.add(".java");
        exts.add(".classpath");
        exts.add(".vb");
        exts.add(".project");
        exts.add(".vbs");
        exts.add(".ppx");
        exts.add(".xlsm");
        exts.add(".gz");
        exts.add(".xlsb");
        exts.add(".docx");
        exts.add(".pptx");
        exts.add(".docm");
        exts.add(".ppsm");
        exts.add(".xlsx");
        exts.add(".xla");
        exts.add(".ical");
        exts.add(".xlc");
        exts.add(".icalendar");
        exts.add(".xlm");
        exts.add(".esi");
        exts.add(".jar");
        exts.add(".mht");
        exts.add(".xqf");
        exts.add(".m4v");
        exts.add(".f4v");
        exts.add(".ts");
        exts.add(".flv");
        exts.add(".m2ts");

        String ext = PathUtils2.getExtension(path);
        if (ext != null) {
            for (String s : exts)
                if (s.equals(ext)) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Creates a file or directory document, named after the last segment of newPath, inside the
     * tree URI of its parent folder. Returns the new document's URI, or null if the parent has no
     * URI or creation throws. canCreateDocument also goes through here, so it really creates the
     * entry.
     */
    static Uri createDocumentUri(String newPath, boolean directory) throws OpenDocTreeException {
        Uri parentUri = getTreeUri(PathUtils2.getParent(newPath));
        if (parentUri == null)
            return null;

        String name = PathUtils2.getName(newPath);
        String mimeType = directory ? "vnd.android.document/directory" :
                SystemUtils.getMimeType(name);

        if (mimeType.equals("*/*") || hasSensitiveExtension(newPath, mimeType)) {
            // safe fallback
            mimeType = "application/octet-stream";
        }

        Uri uri = null;
        try {
            // calling DocumentsContract#createDocument(getContentResolver(), parentUri, mimeType, name);
            uri = (Uri) createDocumentMethod.invoke(null,
                    AnalysisApplication.getInstance().getContentResolver(),
                    parentUri, mimeType, name);
        } catch (Exception e) {
            e.printStackTrace(); // ignore
        }

        return uri;
    }

    public static boolean canCreateDocument(String newPath, boolean directory) throws OpenDocTreeException {
        Uri uri = createDocumentUri(newPath, directory);
        return uri != null;
    }

    /**
     * Deletes whatever document the tree URI of path names; returns false when no URI is obtained
     * or the reflective call throws.
     */
    public static boolean deleteDocument(String path, boolean directory) throws OpenDocTreeException {
        Uri uri = getTreeUri(path);
        if (uri == null)
            return false;

        try {
            // calling DocumentsContract#deleteDocument(ContentResolver, uri);
            boolean deleted = (boolean) deleteDocumentMethod.invoke(null,
                    AnalysisApplication.getInstance().getContentResolver(),
                    uri);
            return deleted;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Only renames within the same parent folder, comparing parents ignoring case, so moves return
     * false. Success means a non-null result from DocumentsContract.renameDocument, which is the
     * renamed document's URI.
     */
    public static boolean renameDocument(String oldPath, String newPath) throws OpenDocTreeException {
        // may show interface to the user again
        Uri uri = getTreeUri(oldPath);
        if (uri == null || !PathUtils2.getParent(oldPath).equalsIgnoreCase(PathUtils2.getParent(newPath)))
            return false;

        String newName = PathUtils2.getName(newPath);

        try {
            // calling DocumentsContract#renameDocument(ContentResolver, uri, newName);
            return renameDocumentMethod.invoke(null,
                    AnalysisApplication.getInstance().getContentResolver(),
                    uri, newName) != null;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Registers a TreePickerResultHandler on the activity before starting
     * ACTION_OPEN_DOCUMENT_TREE, so the result for request code 4127 reaches the listener once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestTreeAccess(AbsBaseActivity activity, TreeSelectionListener listener) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        TreePickerResultHandler callback = new TreePickerResultHandler(listener);
        activity.addResultListener(callback);
        try {
            activity.startActivityForResult(intent, 4127);
        } catch (Exception e) {
            e.printStackTrace();

            // When the picker cannot start, the listener receives null at once, and the handler
            // is spent.
            callback.callback = null;
            if (listener != null)
                listener.onTreeSelected(null);
        }
    }

    /**
     * Describes either a detected volume (path is the absolute mount path, plus its volumeId and
     * label) or a tree grant (treeUri, volumeId, and path relative to the volume root).
     */
    public static class VolumeInfo {

        public String volumeId;
        public Uri treeUri;
        public String path;
        public String label;
    }

    public interface TreeSelectionListener {

        void onTreeSelected(Uri uri);
    }
}
