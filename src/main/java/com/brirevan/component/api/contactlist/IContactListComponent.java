/*
 * Declares the component name string as a constant for registration.
 */
package com.brirevan.component.api.contactlist;

public interface IContactListComponent {

	/**
	 * 自定义组件名称，用于之后注册组件时关联
	 */
	String componentName = "com.brirevan.component.ContactListComponent";
}
