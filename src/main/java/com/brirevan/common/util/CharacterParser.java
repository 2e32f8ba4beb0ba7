package com.brirevan.common.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音（系统 ICU 的 Han-Latin 转写，去掉声调）
 */
public class CharacterParser {

    private static volatile CharacterParser instance;

    private Transliterator transliterator;

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        if (instance == null) {
            synchronized (CharacterParser.class) {
                if (instance == null) {
                    instance = new CharacterParser();
                }
            }
        }
        return instance;
    }

    /**
     * 转成小写拼音，各字的拼音之间用 separator 连接；非汉字原样保留
     */
    public synchronized String toPinyin(String text, String separator) {
        if (text == null) {
            return null;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder builder = new StringBuilder();
        boolean lastWasHan = false;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            boolean isHan = Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
            if (isHan) {
                if (builder.length() > 0 && separator != null) {
                    builder.append(separator);
                }
                builder.append(transliterator.transliterate(ch).trim().toLowerCase(Locale.ROOT));
            } else {
                if (lastWasHan && separator != null) {
                    builder.append(separator);
                }
                builder.append(ch);
            }
            lastWasHan = isHan;
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
