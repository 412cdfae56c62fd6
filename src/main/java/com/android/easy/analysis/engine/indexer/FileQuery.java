/*
 * Holds the criteria for a file search and turns them into SQL fragments for
 * MediaFileIndexer.searchPage. The criteria are category view ids, size and modification ranges,
 * extensions, a folder path, flags, and a sort field and direction. Callers fill the object
 * through its setters. buildWhereClause then joins every condition that is present with AND, and
 * buildOrderClause picks a column and direction. The view ids never enter the where text; instead
 * the indexer runs the same clause once per id against the view mapped to that id. queryType
 * decides which of the indexer's two query paths is taken.
 */
package com.android.easy.analysis.engine.indexer;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.util.StringBuilderPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件查询类
 */
public class FileQuery {
    private String groupName;
    /**
     * 文件类型。1(图片),2(音频),3(视频),4(文档),5(压缩包),6(应用),7(隐私),100(其他)
     */
    private final List<Integer> viewIds = new ArrayList<>();
    /**
     * Index 0 is an inclusive lower bound and index 1 an exclusive upper bound, as written by
     * buildWhereClause; null at either index leaves that side unbounded.
     */
    private final Long[] sizeRange = new Long[2];
    private final Long[] modifiedRange = new Long[2];
    private final Long[] reservedRange = new Long[2];
    private final List<String> extensions = new ArrayList<>();
    /**
     * Either null or ending in '/', since setPath is the only writer; null adds no path condition
     * to the where clause.
     */
    private String path;
    /**
     * Valid values are 0 to 3, which buildOrderClause maps to name, size, lastmodified and
     * filetype.
     */
    private int sortField = 0;
    /**
     * Chooses ASC or DESC in buildOrderClause.
     */
    private boolean ascending = true;
    private boolean groupTypeOnly;
    private boolean excludeHidden;
    private boolean excludeNomedia;
    private boolean androidDataOnly;
    private boolean cachedOnly;
    private boolean trashOnly;
    private boolean excludeAndroidData = false;

    /* 该属性指定查询的类型，0代表SQLITE搜索，1代表Lucence搜索 */
    private int queryType = 0;

    private String rawWhere;

    public void addViewId(int viewId) {
        this.viewIds.add(viewId);
    }

    public void setSizeRange(Long sizeLow, Long sizeHigh) {
        this.sizeRange[0] = sizeLow;
        this.sizeRange[1] = sizeHigh;
    }

    public void setModifiedRange(Long modifiedFrom, Long modifiedTo) {
        this.modifiedRange[0] = modifiedFrom;
        this.modifiedRange[1] = modifiedTo;
    }

    /**
     * Anything outside 0 to 3 throws before assignment. For example, setSortField(4) throws and
     * the previous sort field stays in place.
     */
    public void setSortField(int sortField) {
        switch (sortField) {

            case 0:
            case 1:
            case 2:
            case 3:
                this.sortField = sortField;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the live list; searchPage iterates it in insertion order, so results come back
     * grouped by category in that order.
     */
    public List<Integer> getViewIds() {
        return viewIds;
    }

    public void setAscending(boolean isAscendingSort) {
        this.ascending = isAscendingSort;
    }

    public void addExtension(String extension) {
        this.extensions.add(extension);
    }

    /**
     * searchPage runs the plain view query for 0, the query with the raw filter for 1, and returns
     * an empty list for any other value.
     */
    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    /**
     * 设置要查询的文件路径，末尾缺少斜杠时会补上；空路径和根路径被忽略。
     *
     * @param path 文件路径
     */
    public void setPath(String path) {
        // An ignored empty or root path keeps any path set earlier rather than clearing it. For
        // example, "/sdcard/DCIM" is stored as "/sdcard/DCIM/".
        if (TextUtils.isEmpty(path) || TextUtils.equals(path, "/")) {
            return;
        }
        if (!path.endsWith("/")) {
            this.path = path + "/";
        } else {
            this.path = path;
        }
    }

    /**
     * dirty records whether a condition has already been written, so that each later one is
     * prefixed with " AND ". With no criteria set the result is an empty string. For example, a
     * size range of {1024, 4096} gives "size>=1024 AND size<4096".
     */
    public String buildWhereClause() {
        boolean dirty = false;

        final Long sizeLow = sizeRange[0];
        final Long sizeHigh = sizeRange[1];
        final StringBuilder sb = StringBuilderPool.obtain();
        if (sizeLow != null) {
            sb.append("size>=").append(sizeLow);
            dirty = true;
        }

        if (sizeHigh != null) {
            if (dirty) {
                sb.append(" AND ");
            } else {
                dirty = true;
            }

            sb.append("size<").append(sizeHigh);
        }

        if (modifiedRange[0] != null) {
            if (dirty) {
                sb.append(" AND ");
            } else {
                dirty = true;
            }

            sb.append("lastmodified>=").append(modifiedRange[0]);
        }

        if (modifiedRange[1] != null) {
            if (dirty) {
                sb.append(" AND ");
            } else {
                dirty = true;
            }

            sb.append("lastmodified<").append(modifiedRange[1]);
        }

        if (excludeAndroidData) {
            if (dirty) {
                sb.append(" AND ");
            } else {
                dirty = true;
            }

            sb.append("isAndroData != 1");
        }

        if (trashOnly) {
            if (dirty) {
                sb.append(" AND ");
            } else {
                dirty = true;
            }

            sb.append("isLikeTrash = 1");
        }

        if (cachedOnly) {
            if (dirty) {
                sb.append(" AND ");
            } else {
                dirty = true;
            }

            sb.append("isCached = 1");
        }

        if (androidDataOnly) {
            if (dirty) {
                sb.append(" AND ");
            } else {
                dirty = true;
            }

            sb.append("isAndroData = 1");
        }

        if (excludeNomedia) {
            if (dirty) {
                sb.append(" AND ");
            } else {
                dirty = true;
            }

            sb.append("isNomedia != 1");
        }

        if (excludeHidden) {
            if (dirty) {
                sb.append(" AND ");
            } else {
                dirty = true;
            }

            sb.append("isHiden != 1");
        }

        if (!TextUtils.isEmpty(groupName)) {
            if (dirty) {
                sb.append(" AND ");
            } else {
                dirty = true;
            }
            // groupName is inserted between single quotes exactly as given.
            sb.append("groupname = '").append(groupName).append("'");
        }

        // Sets dirty after appending instead of in the else branch; the effect on later separators
        // is the same.
        if (groupTypeOnly) {
            if (dirty) {
                sb.append(" AND ");
            }
            sb.append("groupType=1");
            dirty = true;
        }

        if (!TextUtils.isEmpty(path)) {
            if (dirty) {
                sb.append(" AND ");
            }

            // The path condition text comes from FileDbHelper for the slash-terminated path.
            String where = FileDbHelper.buildPathWhere(path);
            sb.append(where);

            dirty = true;
        }

        // Extensions are joined with OR. The parentheses are added only when earlier conditions
        // exist, so that AND does not bind to just the first extension. For example, size>=10 with
        // "jpg" and "png" gives "size>=10 AND (extension='jpg' OR extension='png')".
        if (!extensions.isEmpty()) {
            if (dirty) {
                sb.append(" AND (");
            }

            for (String ext : extensions) {
                sb.append("extension=")
                        .append(DatabaseUtils.sqlEscapeString(ext)).append(" OR ");
            }

            // Removes the trailing " OR ", which is exactly 4 characters.
            sb.delete(sb.length() - 4, sb.length());

            if (dirty) {
                sb.append(")");
            }
        }


        return sb.toString();
    }

    /**
     * For example, sortField 2 with ascending false gives "lastmodified DESC"; searchPage may
     * append a LIMIT clause to this text.
     */
    public String buildOrderClause() {
        final StringBuilder sb = StringBuilderPool.obtain();
        switch (sortField) {
            case 0: {
                sb.append("name");
                break;
            }
            case 1: {
                sb.append("size");
                break;
            }
            case 2: {
                sb.append("lastmodified");
                break;
            }
            case 3: {
                sb.append("filetype");
                break;
            }
            default:
                throw new IllegalArgumentException();
        }

        if (ascending) {
            sb.append(" ASC");
        } else {
            sb.append(" DESC");
        }

        return sb.toString();
    }

    /**
     * Passed by searchPage as the extra filter argument when queryType is 1.
     */
    public String getRawWhere() {
        return rawWhere;
    }


}
