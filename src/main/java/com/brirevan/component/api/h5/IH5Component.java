package com.brirevan.component.api.h5;

public interface IH5Component {
    String componentName = "com.brirevan.component.H5Component";
}
