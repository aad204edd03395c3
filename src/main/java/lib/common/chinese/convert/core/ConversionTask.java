package lib.common.chinese.convert.core;

import lib.common.chinese.convert.core.type.BconvertConst;

/**
 * Loads the dictionaries of the given conversions ahead of their first use by converting a
 * sample text once with each.
 */
public class ConversionTask implements Runnable {

    private final BconvertConst[] types;

    public ConversionTask(BconvertConst[] types) {
        this.types = types;
    }

    @Override
    public void run() {
        for (BconvertConst type : types) {
            // The result is thrown away. The types warm up in array order.
            type.convert("简体中文");
        }
    }
}
