/*
 * Static entry points for sensitive words. The network and database calls go to the context-bound
 * SensitiveWordServiceImpl instance, while loading, clearing and filtering words go to the static
 * SensitiveWordEngine. Words loaded with initKeyWord are the ones replaceSensitiveWord later
 * applies, until clearKeyWord runs.
 */
package com.brirevan.common.sensitivewords;

import android.content.Context;

import com.brirevan.common.sensitivewords.service.impl.SensitiveWordServiceImpl;
import com.brirevan.common.sensitivewords.util.SensitiveWordEngine;

import java.util.List;

import rx.Observable;

public class SensitiveWordsApi {

    public static void getSensitiveWordNet(Context context) {
        SensitiveWordServiceImpl.getInstance(context).getSensitiveWordNet();

    }

    public static Observable<Object> getSensitiveUuidNet(Context context) {
        return SensitiveWordServiceImpl.getInstance(context).getSensitiveUuidNet();
    }

    public static String getSensitiveWordUuid(Context context) {
       return SensitiveWordServiceImpl.getInstance(context).querySensitiveWordUuid();

    }

    public static String querySensitiveWordDb(Context context) {
        return SensitiveWordServiceImpl.getInstance(context).getSensitiveWordNDb();
    }

    public static void  initKeyWord(List<String> list) {
        SensitiveWordEngine.initKeyWord(list);
    }

    /**
     * Always passes minMatchTYpe as the match type, so callers cannot choose another.
     */
    public static String  replaceSensitiveWord(String txt ,String replaceChar) {
        return SensitiveWordEngine.replaceSensitiveWord(txt,  SensitiveWordEngine.minMatchTYpe, replaceChar);
    }

    public static void clearKeyWord( ) {
        SensitiveWordEngine.clearKeyWord();
    }
}
