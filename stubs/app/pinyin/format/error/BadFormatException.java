// Stand-in for app.pinyin.format.error.BadFormatException, a renamed copy of pinyin4j's
// BadHanyuPinyinOutputFormatCombination: hands on to it.
package app.pinyin.format.error;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class BadFormatException extends BadHanyuPinyinOutputFormatCombination {
    public BadFormatException(String message) {
        super(message);
    }
}
