/*
 * Forwards PowerMonitorManager updates to the analyzer. Each update posts the analyzer's start
 * task to the main thread, where a scan starts unless one is already set, so updates arriving
 * during a scan start nothing.
 */
package com.android.easy.analysis.engine.analyzer.app;

import com.android.easy.analysis.monitor.PowerMonitorManager;
import com.android.easy.analysis.util.CommonUtils;

class PowerAnalyzerListener implements PowerMonitorManager.Listener {
    PowerAnalyzerListener(PowerAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    final PowerAnalyzer analyzer;

    @Override
    public void onUpdate() {
        CommonUtils.postOnMainThread(this.analyzer.startTask);
    }
}
