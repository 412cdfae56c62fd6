/*
 * Merges per-directory results from concurrent scan workers into one CachedDirectory per path key
 * ending in "/", kept in a concurrent map that every node shares. addEntry adds a directory's
 * direct counts to its own node and to each ancestor up to its root. Each node therefore ends with
 * whole-subtree totals, whatever order directories arrive in. onRootsChanged must run before any
 * addEntry, because ancestors are found from the roots.
 */
package com.android.easy.analysis.engine.analyzer.tree;

import android.text.TextUtils;

import com.android.easy.analysis.engine.entity.Entity;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

class FolderGroupFilter extends ResultFilter {
    private final ConcurrentHashMap<String, CachedDirectory> cachedNodes;
    private final ConcurrentLinkedQueue<CachedDirectory> pendingNodes;

    /**
     * Lets the preloadNodes loop run at most once per filter.
     */
    private final AtomicBoolean cleanupDone = new AtomicBoolean(false);
    private List<String> rootPaths;

    public FolderGroupFilter() {
        cachedNodes = new ConcurrentHashMap<>();
        pendingNodes = new ConcurrentLinkedQueue<>();
        rootPaths = Collections.emptyList();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRootsChanged(List<String> roots) {
        super.onRootsChanged(roots);
        rootPaths = roots;
    }

    @Override
    public void onFinish() {
        Logger.verbose(getClass().getSimpleName(), "finish!");

        pendingNodes.clear();
        preloadNodes();
    }

    public final void addEntry(DirectoryScan item) {
        String path = item.getPath();

        CachedDirectory currentNode = new CachedDirectory(cachedNodes, path,
                item.getDirCount(),
                item.getFileCount(),
                item.getTotalSize());

        // If another thread inserts the path between get and putIfAbsent, putIfAbsent returns that
        // node and it is used instead.
        CachedDirectory oldChild = cachedNodes.get(path);
        if (oldChild == null) {
            oldChild = cachedNodes.putIfAbsent(path, currentNode);
        }

        CachedDirectory realNode = oldChild != null ? oldChild : currentNode;
        if (item.isPlaceholder()) {
            pendingNodes.add(realNode);
            return;
        }

        // A new node already holds these counts from its constructor. An existing one, such as one
        // created earlier as an ancestor of a deeper directory, gets them added.
        if (realNode == oldChild) {
            oldChild.addCounts(item.getDirCount(),
                    item.getFileCount(),
                    item.getTotalSize());
        }

        List<String> parentRoots = findParentRoots(path);
        if (!parentRoots.isEmpty()) {
            // The list holds the root, each ancestor and the node itself, so more than 5 means
            // five or more levels below the root. "/sdcard/a/b/c/d/e/" under "/sdcard/" gives 6,
            // so it loads its children synchronously.
            if (parentRoots.size() > 5) {
                realNode.setSync(true);
            }

            for (String tmp : parentRoots) {
                if (!tmp.endsWith("/")) {
                    tmp += "/";
                }

                // Skips the node's own path, which the list holds without its trailing "/".
                if (path.length() == tmp.length()) {
                    continue;
                }

                CachedDirectory temp = cachedNodes.get(tmp);
                if (temp == null) {
                    CachedDirectory tempNode = new CachedDirectory(cachedNodes, tmp,
                            item.getDirCount(),
                            item.getFileCount(),
                            item.getTotalSize());

                    // A newly inserted ancestor starts with this item's counts and putIfAbsent
                    // returns null, so nothing more is added. If another thread won, its node gets
                    // the counts.
                    temp = cachedNodes.putIfAbsent(tmp, tempNode);
                }

                if (temp != null) {
                    temp.addCounts(item.getDirCount(),
                            item.getFileCount(),
                            item.getTotalSize());
                }
            }
        }
    }

    /**
     * Uses the first root that prefixes nodePath, so root order matters. It returns that root,
     * then each prefix that ends just before a separator after it. For root "/sdcard/" and
     * "/sdcard/a/b/" the result is "/sdcard/", "/sdcard/a", "/sdcard/a/b". Empty when no root
     * matches or the path is the root itself.
     */
    private List<String> findParentRoots(String nodePath) {
        String parent = null;

        for (String target : rootPaths) {
            if (nodePath.startsWith(target)) {
                parent = target;
                break;
            }
        }

        List<String> result = new ArrayList<>();
        if (parent == null) {
            Logger.debug("FolderGroupFilter", "error: " + nodePath);

        } else if (parent.length() != nodePath.length()) {
            result.add(parent);

            int i = parent.length();
            int len = nodePath.length();
            while (i + 1 < len) {
                final char character = nodePath.charAt(i + 1);
                if (character == File.separatorChar) {
                    String subtree = nodePath.substring(0, i + 1);
                    result.add(subtree);
                }
                i += 1;
            }
        }


        return result;
    }

    /**
     * Drops each entry from the child list of the node keyed by its normalized path, then
     * subtracts it from every ancestor. A folder also loses its own node and subtracts that node's
     * counts plus the entry's size; a folder with no node is skipped. A file subtracts one file
     * and its size, so "/sdcard/a/x.txt" updates "/sdcard/" and "/sdcard/a/".
     */
    @Override
    public boolean removeUnused(List<Entity> results) {
        for (Entity entry : results) {
            if (entry == null) {
                continue;
            }

            final String path = PathUtils2.normalizePath(entry.getPath());

            CachedDirectory parent = cachedNodes.get(path);
            if (parent != null) {
                parent.removeEntry(entry);
            }

            int dirOffset;
            int fileOffset;
            if (entry instanceof FolderNode) {
                final FolderNode file = (FolderNode) entry;
                final CachedDirectory oldNode = cachedNodes.remove(file.getPath());
                if (oldNode == null) {
                    continue;

                } else {
                    dirOffset = oldNode.getDirCount();
                    fileOffset = oldNode.getFileCount();
                }

            } else {
                dirOffset = 0;
                fileOffset = 1;
            }

            long sizeOffset = entry.getSize();
            List<String> parentRoots = findParentRoots(entry.getPath());
            if (!parentRoots.isEmpty()) {
                for (String tmp : parentRoots) {
                    if (!tmp.endsWith("/")) {
                        tmp += "/";
                    }

                    if (entry.getPath().length() != tmp.length()) {
                        CachedDirectory temp = cachedNodes.get(tmp);
                        if (temp != null) {
                            temp.addCounts(0 - dirOffset, 0 - fileOffset, 0 - sizeOffset);
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns the nodes keyed by exactly each root path, leaving out roots without a node, and
     * starts the one-time preload.
     */
    public final Map<String, CachedDirectory> collectRootNodes() {
        Map<String, CachedDirectory> results = new HashMap<>();
        if (rootPaths != null) {
            for (String r : rootPaths) {
                CachedDirectory item = cachedNodes.get(r);
                if (item != null) {
                    results.put(r, item);
                }
            }

            preloadNodes();
        }

        return results;
    }

    /**
     * Starts or reuses the node's background child load before returning it; in sync mode nothing
     * starts.
     */
    public final CachedDirectory getNode(String nodePath) {
        CachedDirectory obj = cachedNodes.get(nodePath);
        if (obj != null) {
            obj.getLoadTask();
        }
        return obj;
    }

    /**
     * These checks run before compareAndSet, so an empty map or missing roots leaves the flag
     * unset and a later call can still preload.
     */
    private void preloadNodes() {
        if (rootPaths == null || cachedNodes.isEmpty()
                || !cleanupDone.compareAndSet(false, true)) {
            return;
        }

        for (String path : rootPaths) {
            if (!TextUtils.isEmpty(path)) {
                CachedDirectory item = cachedNodes.get(path);
                if (item != null) {
                    item.getLoadTask();
                }
            }
        }
    }
}
