package com.garvato.core.mock;

import static org.junit.Assert.assertNotNull;


import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlParseUtilTest {

    @Test
    public void shippedMockConfigParses() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        assertNotNull(XmlParseUtil.Companion.pull2Xml());
    }
}
