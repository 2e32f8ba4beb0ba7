package com.brirevan.component.api.watch;

public interface IWatchComponent {
    String componentName = "com.brirevan.component.WatchComponent";
}
