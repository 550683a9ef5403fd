/*
 * Reads the mock_configue.xml asset with an Android pull parser and builds MockBean objects from
 * it. Opening a tagee element starts a new list, and each mock element starts a new bean whose
 * child elements fill its fields. The bean is appended when its mock element closes. Any exception
 * ends parsing with null, and the stream is closed on every path.
 */
package com.garvato.core.mock

import android.util.Xml

import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog

import java.io.InputStream

import org.xmlpull.v1.XmlPullParser

class XmlParseUtil {

    companion object {
        private const val TAG = "XmlParseUtil"
        private fun getConfigureInputStream(): InputStream {
            return BasicConfig.getInstance().appContext.resources.assets.open("mock_configue.xml")
        }

        fun pull2Xml(): List<MockBean>? {
            var input: InputStream? = null
            return try {
                var mockList: ArrayList<MockBean>? = null
                var mock: MockBean? = null
                val parser = Xml.newPullParser()
                input = getConfigureInputStream()
                parser.setInput(input, "utf-8") //为Pull解析器设置要解析的XML数据
                var eventType = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_TAG -> {
                            // A second tagee element discards everything collected so far, and a
                            // mock found before any tagee is never stored because mockList is
                            // still null.
                            if ("tagee" == parser.name) {
                                mockList = ArrayList()
                            } else if ("mock" == parser.name) {
                                mock = MockBean()
                            } else if ("max" == parser.name) {
                                // nextText returns the element's text and moves to its end tag;
                                // text such as "abc" makes toInt throw, so the whole parse returns
                                // null.
                                val nextText = parser.nextText()
                                mock?.max = nextText.toInt()
                            } else if ("min" == parser.name) {
                                val nextText = parser.nextText()
                                mock?.min = nextText.toInt()
                            } else if ("rspMin" == parser.name) {
                                mock?.rspMin = parser.nextText()
                            } else if ("mark" == parser.name) {
                                mock?.mark = parser.nextText()
                            } else if ("castType" == parser.name) {
                                mock?.castType = parser.nextText()
                            }
                        }
                        XmlPullParser.END_TAG -> {
                            if ("mock" == parser.name && mock != null) {
                                mockList?.add(mock)
                            }
                        }
                    }
                    eventType = parser.next()
                }
                // This is null when the document has no tagee element, and an empty list when
                // tagee holds no mock entries.
                mockList
            } catch (e: Throwable) {
               MLog.error(TAG, "pull2Xml error msg $e")
               null
            } finally {
                // If opening the asset threw, input is still null, and nothing is closed.
                input?.close()
            }
        }
    }
}
