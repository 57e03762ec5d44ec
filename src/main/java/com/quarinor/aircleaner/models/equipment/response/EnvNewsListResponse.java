/*
 * Holds a news list and a numeric ret code; getReturnNum returns ret, which is 0 when never set.
 */
package com.quarinor.aircleaner.models.equipment.response;

import com.quarinor.aircleaner.models.equipment.beans.EnvNewsInfo;

import java.util.List;

public class EnvNewsListResponse {
    private List<EnvNewsInfo> list;
    private int ret;

    public List<EnvNewsInfo> getNewsList() {
        return list;
    }

    public int getReturnNum() {
        return ret;
    }
}
