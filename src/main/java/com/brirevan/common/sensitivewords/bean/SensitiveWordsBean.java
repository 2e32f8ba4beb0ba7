/*
 * Holds the sensitive-word response body: a uuid plus the selectWord list, as plain fields with
 * getters, setters and a toString that prints both, showing null for either when unset.
 */
package com.brirevan.common.sensitivewords.bean;

import java.util.List;

public class SensitiveWordsBean {
    private String uuid;
    private List<String> selectWord;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<String> getSelectWord() {
        return selectWord;
    }

    public void setSelectWord(List<String> selectWord) {
        this.selectWord = selectWord;
    }

    @Override
    public String toString() {
        return "SensitiveWordsBean{" +
                "uuid='" + uuid + '\'' +
                ", selectWord=" + selectWord +
                '}';
    }
}
