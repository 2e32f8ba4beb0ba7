package com.brirevan.component.api.imphone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * IM数据源：一组数据源配置
 */
public class DataSource {

    private final List<DataSourceConfig> configs = new ArrayList<>();

    public void addDataSourceConfig(DataSourceConfig config) {
        configs.add(config);
    }

    @Override
    public String toString() {
        return "DataSource{" +
                "configs=" + configs +
                '}';
    }
}
