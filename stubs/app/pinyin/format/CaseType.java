// Stand-in for app.pinyin.format.CaseType, a renamed copy of pinyin4j's HanyuPinyinCaseType.
package app.pinyin.format;

public enum CaseType {
    UPPERCASE, LOWERCASE
}
