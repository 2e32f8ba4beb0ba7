/*
 * Finds and masks sensitive words in text with a character trie built from nested HashMaps held in
 * one static field. initKeyWord must run first: it trims and dedupes the words and rebuilds the
 * trie, where each node maps a Character to a child map and stores an "isEnd" flag of "0" or "1".
 * replaceSensitiveWord scans the text position by position, walking the trie under minimum or
 * maximum matching, collects the matched substrings, then masks every literal occurrence of each.
 * clearKeyWord empties the trie, after which no text matches.
 */
package com.brirevan.common.sensitivewords.util;

import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p/>
 * ClassName：SensitiveWordEngine
 * <p/>
 * 敏感词算法
 */

public class SensitiveWordEngine {
    private static final String TAG = "SensitiveWordEngine";
    /**
     * 敏感词树
     */
    private static Map sensitiveWordMap = new HashMap();

    /**
     * 最小匹配规则
     */
    public static int minMatchTYpe = 1;

    /**
     * 最大匹配规则
     */
    public static int maxMatchType = 2;

    /**
     * 初始化敏感词库对象
     *
     * @param keyWords
     */
    public static void initKeyWord(List<String> keyWords) {
        // A null list or null entry throws before the trie is rebuilt; the exception is logged and
        // the previous trie stays in place.
        try {
            Set<String> keyWordSet = new HashSet<String>();
            for (String aKeyWords : keyWords) {
                // Trimming plus the set drop surrounding spaces and duplicates; an all-space entry
                // becomes "" and adds no node.
                keyWordSet.add(aKeyWords.trim());
            }
            addSensitiveWordToHashMap(keyWordSet);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 封装敏感词库，将敏感词库加入到HashMap中
     *
     * @param keyWordSet 敏感词库
     */

    private static void addSensitiveWordToHashMap(Set<String> keyWordSet) {
        // A new root replaces the old trie, so each call discards earlier words instead of adding
        // to them.
        sensitiveWordMap = new HashMap(keyWordSet.size()); //初始化容器长度
        String key = null;
        Map nowMap = null;
        Map<String, String> newWorMap = null;
        //迭代keyWordSet
        Iterator<String> iterator = keyWordSet.iterator();
        while (iterator.hasNext()) {
            key = iterator.next();//关键字
            nowMap = sensitiveWordMap;
            for (int i = 0; i < key.length(); i++) {
                char keyChar = key.charAt(i);//转换成char型
                Object wordMap = nowMap.get(keyChar);//获取
                // Shared prefixes reuse existing nodes; "ab" and "abc" share the nodes for 'a' and
                // 'b'.
                if (wordMap != null) {//如果存在该key,直接赋值
                    nowMap = (Map) wordMap;
                } else {
                    newWorMap = new HashMap<String, String>();
                    newWorMap.put("isEnd", "0");//不是最后一个
                    nowMap.put(keyChar, newWorMap);
                    nowMap = newWorMap;
                }

                // The last node is marked "1" even when it already existed, so inserting "abc"
                // then "ab" still leaves 'b' terminal.
                if (i == key.length() - 1) {
                    nowMap.put("isEnd", "1");//是最后一个
                }
            }
        }
    }


    /**
     * 获取文字中的敏感词
     *
     * @param text
     * @param matchType
     * @return
     */
    private static Set<String> getSensitiveWord(String text, int matchType) {
        Set<String> sensitiveWordList = new HashSet<String>();
        for (int i = 0; i < text.length(); i++) {
            // With words "ab" and "abc", text "xabcd" and maximum matching: i=0 gives 0, i=1 gives
            // 3, so "abc" is added and i jumps past it.
            int length = checkSensitiveWord(text, i, matchType);    //判断是否包含敏感字符
            if (length > 0) {    //存在,加入list中
                sensitiveWordList.add(text.substring(i, i + length));
                // Skipping the matched span means a word that starts inside it is not collected.
                i = i + length - 1;    //减1的原因，是因为for会自增
            }
        }

        return sensitiveWordList;
    }


    /**
     * 替换敏感字字符
     *
     * @param text
     * @param matchType
     * @param replaceChar
     * @return
     */
    public static String replaceSensitiveWord(String text, int matchType, String replaceChar) {
        String resultTxt = text;
        // Each distinct matched substring appears once in the set, however often it occurs.
        Set<String> set = getSensitiveWord(text, matchType);     //获取所有的敏感词
        Iterator<String> iterator = set.iterator();
        String word = null;
        String replaceString = null;
        while (iterator.hasNext()) {
            word = iterator.next();
            replaceString = getReplaceChars(replaceChar, word.length());
            // 按字面替换，敏感词与替换字符不作正则解析
            resultTxt = resultTxt.replace(word, replaceString);
        }

        return resultTxt;
    }

    /**
     * 获取替换字符串
     *
     * @param replaceChar
     * @param length
     * @return
     */
    private static String getReplaceChars(String replaceChar, int length) {
        // Repeats replaceChar length times, e.g. "*" and 3 give "***"; a multi-character
        // replaceChar makes the mask longer than the word.
        String resultReplace = replaceChar;
        for (int i = 1; i < length; i++) {
            resultReplace += replaceChar;
        }
        return resultReplace;
    }

    /**
     * 检查敏感词
     *
     * @param text      检查内容
     * @param beginIndex
     * @param matchType 匹配类型
     * @return 如果存在则返回词的长度,不存在则返回0
     */
    private static int checkSensitiveWord(String text, int beginIndex, int matchType) {
        // Without this flag, a bare prefix such as "ab" of the word "abc" in text "abx" would be
        // counted as a match.
        boolean flag = false;    //敏感词结束标识位：用于敏感词只有1位的情况
        int matchFlag = 0;     //匹配标识数默认为0
        int wordLength = 0;
        char word = 0;
        Map nowMap = sensitiveWordMap;
        for (int i = beginIndex; i < text.length(); i++) {
            word = text.charAt(i);
            // The char autoboxes to Character, matching the keys put into the trie when it was
            // built.
            nowMap = (Map) nowMap.get(word);     //获取指定key
            if (nowMap != null) {     //存在，则判断是否为最后一个
                matchFlag++;     //找到相应key，匹配标识+1
                // With words "ab" and "abc" and text "abcd" from index 0, minimum matching stops
                // at length 2, while maximum keeps walking and returns 3.
                if ("1".equals(nowMap.get("isEnd"))) {     //如果为最后一个匹配规则,结束循环，返回匹配标识数
                    flag = true;       //结束标志位为true
                    wordLength = matchFlag;
                    // Any matchType other than minMatchTYpe behaves as maximum matching.
                    if (SensitiveWordEngine.minMatchTYpe == matchType) {    //最小规则，直接返回,最大规则还需继续查找
                        break;
                    }
                }
            } else {     //不存在，直接返回
                break;
            }
        }
        if (matchFlag < 1 || !flag) {
            matchFlag = 0;
        }
        // Returns the length of the last terminal node reached, or 0 if none; with only "abc" and
        // text "abd", two nodes match but the result is 0.
        return flag ? wordLength : 0;
    }

    /** * 清除敏感词工具 *
     */
    public static void clearKeyWord() {
        // Empties the current root in place, so initKeyWord must run again before anything
        // matches.
        if (sensitiveWordMap != null) {
            sensitiveWordMap.clear();
        }
    }
}
