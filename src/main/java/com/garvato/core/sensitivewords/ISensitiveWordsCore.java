package com.garvato.core.sensitivewords;

public interface ISensitiveWordsCore {

    /**
     * True when the text holds an entry of the finance sensitive-word list.
     */
    boolean containFinanceSensitiveWord(String content);
}
