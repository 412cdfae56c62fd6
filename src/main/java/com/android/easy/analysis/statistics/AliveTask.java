/*
 * Runnable that asks the stats manager's backend to report the app alive, printing any exception
 * instead of passing it on.
 */
package com.android.easy.analysis.statistics;

class AliveTask implements Runnable {

    final StatsManager manager;

    AliveTask(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.backend.reportAlive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
