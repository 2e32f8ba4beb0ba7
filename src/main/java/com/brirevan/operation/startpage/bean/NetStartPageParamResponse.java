package com.brirevan.operation.startpage.bean;

import java.util.List;

/**
 * GET /smartwatch/constant/getStartPageParams 的返回
 */
public class NetStartPageParamResponse {

    private List<StartPageParamsBean> startPageParams;

    public List<StartPageParamsBean> getStartPageParams() {
        return startPageParams;
    }

    @Override
    public String toString() {
        return "NetStartPageParamResponse{startPageParams=" + startPageParams + "}";
    }
}
