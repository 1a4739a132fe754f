package com.ralvanix.search.po;

import java.util.List;

/**
 * The stored engine setting: its version and the engines.
 */
public class EngineRootPO {
    private int versioncode;
    private List<EngineItemPO> list;

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public List<EngineItemPO> getList() {
        return list;
    }

    public void setList(List<EngineItemPO> list) {
        this.list = list;
    }
}
