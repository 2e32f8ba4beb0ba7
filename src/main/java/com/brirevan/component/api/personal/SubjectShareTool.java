/*
 * Saves and reads the subject list as one string under a fixed key in the default ShareToolManger
 * store.
 */
package com.brirevan.component.api.personal;

import android.content.Context;

import com.brirevan.common.shared.ShareToolManger;

public class SubjectShareTool {

    /**
     * The key shared by the save and read methods; changing it leaves previously saved data
     * unreachable.
     */
    private static final String SUBJECT_LIST = "subject_list";

    public static void saveSubjectList(Context context, String data) {
        ShareToolManger.getDefaultInstance(context).saveString(SUBJECT_LIST, data);
    }

    public static String getSubjectListString(Context context) {
        return ShareToolManger.getDefaultInstance(context).getString(SUBJECT_LIST);
    }

}
