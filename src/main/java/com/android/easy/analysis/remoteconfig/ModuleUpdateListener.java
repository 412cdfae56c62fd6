package com.android.easy.analysis.remoteconfig;

/**
 * Receives each module's result as DispatchTask delivers it on the main thread.
 */
public interface ModuleUpdateListener {

    /**
     * 配置改变的时候回调此函数
     * @param name 子配置名称
     * @param data 子配置数据
     */
    void onConfigChanged(String name, ModuleData data);
}
