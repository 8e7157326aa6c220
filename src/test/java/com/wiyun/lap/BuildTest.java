package com.wiyun.lap;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.wiyun.lap.utils.ColorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void colorCodesFromTheServerParseWithOrWithoutHash() {
        assertEquals(Color.RED, ColorUtil.parseColor("ff0000"));
        assertEquals(Color.BLUE, ColorUtil.parseColor("#0000ff"));
        // wrong length or empty: black rather than a crash
        assertEquals(Color.BLACK, ColorUtil.parseColor("12345"));
        assertEquals(Color.BLACK, ColorUtil.parseColor(null));
        assertEquals("Price Alerts", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
