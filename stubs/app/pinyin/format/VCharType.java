// Stand-in for app.pinyin.format.VCharType, a renamed copy of pinyin4j's HanyuPinyinVCharType.
package app.pinyin.format;

public enum VCharType {
    WITH_U_AND_COLON, WITH_V, WITH_U_UNICODE
}
