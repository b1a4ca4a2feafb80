/*
 * List view of PatchItem entries that also reacts to login state changes and lists patches not yet
 * installed as CollectApp entries.
 */
package cn.dradaria.lorlavio.ui.main;

import java.util.List;

import cn.dradaria.lorlavio.model.CollectApp;

import patch.PatchItem;

public interface PatchListView extends GenericListView<PatchItem> {

    void onLoginStateChanged(String loginKey, String logoutKey);

    /**
     * @return 未安装的补丁列表
     */
    List<CollectApp> getPatchNotInstalledList();
}
