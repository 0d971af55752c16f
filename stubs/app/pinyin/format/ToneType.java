// Stand-in for app.pinyin.format.ToneType, a renamed copy of pinyin4j's HanyuPinyinToneType.
package app.pinyin.format;

public enum ToneType {
    WITH_TONE_MARK, WITHOUT_TONE
}
