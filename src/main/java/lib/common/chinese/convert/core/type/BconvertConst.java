/*
 * Maps each of the three constants to one opencc4j call: simplified to traditional, simplified to
 * Taiwan traditional, or any text to simplified.
 */
package lib.common.chinese.convert.core.type;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.github.houbb.opencc4j.util.ZhTwConverterUtil;

/**
 * The conversions of simplified Chinese text the app shows, done by opencc4j.
 */
public enum BconvertConst {
    SIMPLE_TO_HONGKONG,
    SIMPLE_TO_TAIWAN,
    TO_SIMPLE;

    public String convert(String text) {
        switch (this) {
            case SIMPLE_TO_HONGKONG:
                return ZhConverterUtil.toTraditional(text);
            case SIMPLE_TO_TAIWAN:
                return ZhTwConverterUtil.toTraditional(text);
            // default serves TO_SIMPLE, the only constant not matched above.
            default:
                return ZhConverterUtil.toSimple(text);
        }
    }
}
