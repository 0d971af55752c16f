// Stand-in for app.pinyin.core.PinyinDict, a renamed copy of pinyin4j's character table: hands on
// to the table that the served pinyin4j jar carries (pinyindb/unicode_to_hanyu_pinyin.txt), keyed
// by upper-case hex code point with values such as "(zhong1,zhong4)".
package app.pinyin.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.sourceforge.pinyin4j.PinyinHelper;

public final class PinyinDict {

    public final Properties pinyinTable = new Properties();

    private PinyinDict() {
        try (InputStream in = PinyinHelper.class.getClassLoader()
                .getResourceAsStream("pinyindb/unicode_to_hanyu_pinyin.txt")) {
            if (in != null) {
                pinyinTable.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static final class Holder {
        public static final PinyinDict INSTANCE = new PinyinDict();
    }
}
