// Stand-in for app.pinyin.format.PinyinOutputFormat, a renamed copy of pinyin4j's
// HanyuPinyinOutputFormat: the three output choices.
package app.pinyin.format;

public final class PinyinOutputFormat {
    public CaseType caseType;
    public ToneType toneType;
    public VCharType vCharType;
}
