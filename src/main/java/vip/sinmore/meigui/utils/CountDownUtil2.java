package vip.sinmore.meigui.utils;

import android.widget.TextView;

/**
 * The same countdown as CountDownUtil, under the name the account screens use.
 */
public class CountDownUtil2 extends CountDownUtil {

    public CountDownUtil2(TextView textView) {
        super(textView);
    }
}
