package com.android.easy.analysis.monitor;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Static package-name lists used for ordering and protecting entries in the power monitor.
 */
public class WhiteList {

    /**
     * Exact-match list. Repeated entries do no harm because the lookup returns at the first hit.
     */
    private static final String whiteApps[] = {
            "cn.opda.a.phonoalbumshoushou",
            "com.baidu.browser.inter",
            "cn.jingling.motu.photowonder",
            "com.luckyshoppingdeal.dxls",
            "com.estrongs.android.pop",
            "cn.jingling.motu.photowonder",
            "com.szipcs.duprivacylock",
            "com.luckyshoppingdeal.dxls",
            "com.hiclub.global.mimic",
            "com.baidu.baiducamera",
            "com.whosthat.phone",
            "com.trustgo.mobile.security",
            "com.luckyshoppingdeal.dxls",
            "com.baidu.browser.inter",
            "com.baidu.Funnypopularvideos",
            "com.dulocker.lockscreen",
            "com.google.android.gms",
            "com.android.vending",
            "com.cpucooler.coolermaster.cooldown",
            "com.clean.speed.cleaner.booster.saver",
            "com.locker.lockscreen.batterysaver",
            "com.flashlight.led.hd.light.torch.free",
            "com.coolermaster.cpucooler.cooldown.free",
            "batterysaver.cleaner.speedbooster.phonecooler",
            "batterysaver.cleaner.speedbooster.taskmanager.phonecooler",
            "speedtest.networksecurity.internetbooster",
            "tv.hiclub.live",
            "com.internetmaster.optimizer",
            "batterysaver.cleaner.speedbooster.taskkiller.phonecooler",
            "com.energyprotector.tool",
            "com.powersaver.phonecooler.cleaner",
            "com.antivirusguard.android",
            "com.locker.lockscreen.security",
            "speedbooster.memoryoptimizer.phonecleaner.phonecooler",
            "com.coolkeeper.instacooler",
            "com.justcooler.smartcooler",
            "com.clean.speed.cleaner.booster.master.device",
            "com.stayclean.junksweeper"
    };

    /**
     * Prefix list: any package name that starts with one of these entries matches, including
     * longer names built on the same prefix.
     */
    private static final String[] protectedPrefixes = {
        "com.duapps",
        "com.dulocker.lockscreen",
        "com.yeecall.app",
        "com.estrongs.android",
        "com.storage.space.es.diskanalyzer",
        "com.estrongs.locker",
    };

    /**
     * context is ignored; the result is the same as the one-argument form.
     */
    public static boolean isWhiteApp(String pkgName, Context context) {
        return isWhiteApp(pkgName);
    }

    /**
     * Null or empty names are never white. Besides exact matches in whiteApps, any name starting
     * with either hard-coded prefix counts as white.
     */
    public static boolean isWhiteApp(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) return false;
        for (String name : whiteApps) {
            if (name.equals(pkgName)) {
                return true;
            }
        }
        if (pkgName.startsWith("com.dianxinos") || pkgName.startsWith("com.duapps")) {
            return true;
        }
        return false;
    }

    /**
     * Checked separately from isWhiteApp, so a package can match one list and not the other. Null
     * or empty names never match.
     */
    public static boolean hasProtectedPrefix(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) return false;
        for (String prefix: protectedPrefixes) {
            if (pkgName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unmodifiable. It holds only the name the main process is compared against in ScanStarter.
     */
    public static final Set<String> whiteSet;
    static {
        HashSet<String> whites = new HashSet<String>();
        whites.add("com.storage.space.es.diskanalyzer");
        whiteSet = Collections.unmodifiableSet(whites);
    }

}
