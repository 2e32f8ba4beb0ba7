/*
 * Holds the fully qualified class name string that identifies the manager component.
 */
package com.brirevan.component.api.manager;

public interface IManagerComponent {
    String componentName = "com.brirevan.component.ManagerComponent";
}
