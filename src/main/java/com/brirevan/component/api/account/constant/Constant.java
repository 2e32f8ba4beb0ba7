/*
 * Holds two string keys and, under SkipWriteInformationState, the int codes 1 and 2. Interface
 * fields are implicitly public static final.
 */
package com.brirevan.component.api.account.constant;

public class Constant {
    public static final String FROM_PAGE_TO_QUICK_WRITE = "from_page_to_quick_write";
    public static final String SKIP_TO_INFORMATION = "skip_to_quick_write_information_activity";

    public interface SkipWriteInformationState {
        int fromLoginOrRegister = 1;
        int fromWechatOrContact = 2;
    }
}
