/*
 * Keeps a list of finance-sensitive word rules downloaded from the network and tells whether a
 * text matches any of them. Three seconds after construction, an io-scheduler task fetches a JSON
 * config. Without a network, it binds to connectivity events instead and fetches once a usable
 * state arrives. The XML list is downloaded from the config's financeKWord URL, or else the last
 * stored URL, or else the FINANCE_KWORD_LIST default. It is parsed on the io scheduler into
 * FinanceSensitiveWord entries that replace mFinanceSensitiveWords. containFinanceSensitiveWord
 * reads that list, so it returns false for any text until the first list has been parsed.
 */
package com.yy.mobile.plugin.ycloud;

import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringQueryRequest;
import com.yy.mobile.http.UseCacheFirstCacheController;
import com.yy.mobile.plugin.main.events.IConnectivityClient_onConnectivityChange_EventArgs;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.YYSchedulers;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.UriProvider;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.utils.IConnectivityCore;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@DartsRegister(dependent = ISensitiveWordsCore.class)
public class SensitiveWordsCoreImpl extends AbstractBaseCore implements ISensitiveWordsCore {


    private static final String TAG = "SensitiveWordsCoreImpl";
    /**
     * Delay before the first query: 3 * 1000 = 3000 ms after construction.
     */
    private static final long QUERY_DELAY_MILLIS = 3 * 1000;
    /**
     * CommonPref key that holds the last keyword-list URL received from the config. It is the
     * fallback whenever the config request fails or omits the URL.
     */
    private static final String PREF_FINANCE_KWORD_LIST_URL = "PREF_FINANCE_KWORD_LIST_URL";
    private final static String FINANCE_KWORD_LIST = "http://config.example/financekwordlist";
    private static Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]+");
    private static Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+\\.[a-zA-Z0-9_-]");
    /**
     * Matches a '1', then one or more digits from 3 to 8, then nine digits, so at least eleven
     * digits in a row, e.g. "13" followed by nine digits.
     */
    private static Pattern PHONE_NUMBER_PATTERN = Pattern.compile("[1][3-8]+\\d{9}");

    /**
     * The io-scheduler parser writes this list and containFinanceSensitiveWord reads it. The
     * copy-on-write list lets the check iterate while a new list is being filled.
     */
    private List<FinanceSensitiveWord> mFinanceSensitiveWords = new CopyOnWriteArrayList<>();

    public SensitiveWordsCoreImpl() {
        // The work is deferred by QUERY_DELAY_MILLIS on the io scheduler, so the constructor
        // returns at once. Without a strictly available network, the task registers for
        // connectivity events instead of querying.
        YYSchedulers.io.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if(NetworkUtils.isNetworkStrictlyAvailable(getContext())){
                    querySensitiveWords();
                }else{
                    MLog.info(TAG, "no network available, listen net state change, query after network ok");
                    onEventBind();
                }
            }
        }, QUERY_DELAY_MILLIS, TimeUnit.MILLISECONDS);
    }

    @BusEvent
    public void onConnectivityChange(IConnectivityClient_onConnectivityChange_EventArgs eventArgs) {
        eventArgs.getPreviousState();
        IConnectivityCore.ConnectivityState currentState = eventArgs.getCurrentState();
        // Any state but NetworkUnavailable counts as online. Unbinding before the query means
        // later connectivity changes do not start another one.
        if(currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable){
            MLog.info(TAG, "network is " + currentState.name() + ", remove listener and query");
            onEventUnBind();
            querySensitiveWords();
        }
    }

    /**
     * Fetches the config JSON. A response goes to parseSensitiveWord and an error goes to
     * onGetSensitiveWordFailed, so a keyword-list download follows either way.
     */
    private void querySensitiveWords() {
        MLog.info(TAG,"querySensitiveWords");
        RequestManager.instance().submitStringQueryRequest(
                UriProvider.KWORD_LIST_URL,
                null,
                new ResponseListener<String>(){
                    @Override
                    public void onResponse(String response) {
                        MLog.info(TAG,"querySensitiveWords onResponse length:"+ FP.size(response));
                        SensitiveWordsCoreImpl.this.parseSensitiveWord(response);
                    }
                },
                new ResponseErrorListener(){
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.error(TAG,"querySensitiveWords onErrorResponse " + error);
                        SensitiveWordsCoreImpl.this.onGetSensitiveWordFailed();
                    }
                });

    }

    /**
     * Worked case: {"financeKWord":"U"} stores U under PREF_FINANCE_KWORD_LIST_URL and downloads
     * U. A missing or empty field makes optString return "", so the stored URL is used, or the
     * default when none is stored. Unparsable JSON lands in the catch and takes the same
     * stored-URL path.
     */
    private void parseSensitiveWord(String response){
        MLog.info(TAG,"parseSensitiveWord");
        if(response==null || response.length()==0){
            onGetSensitiveWordFailed();
        }else{
            try {
                JSONObject json = new JSONObject(response);
                String keywordListUrl = json.optString("financeKWord");
                if(FP.empty(keywordListUrl)){
                    keywordListUrl = CommonPref.instance().getString(SensitiveWordsCoreImpl.PREF_FINANCE_KWORD_LIST_URL, FINANCE_KWORD_LIST);
                }else{
                    CommonPref.instance().put(SensitiveWordsCoreImpl.PREF_FINANCE_KWORD_LIST_URL, keywordListUrl);
                }
                queryFinanceSensitiveWords(keywordListUrl);

            } catch (Throwable t) {
                MLog.error(TAG, "parseSensitiveWord error!" + t);
                onGetSensitiveWordFailed();
            }
        }
    }

    /**
     * Falls back to the last stored keyword-list URL, or to the default, so a failed config
     * request still loads a list.
     */
    private void onGetSensitiveWordFailed() {
        MLog.info(TAG,"onGetSensitiveWordFailed");
        queryFinanceSensitiveWords(CommonPref.instance().getString(SensitiveWordsCoreImpl.PREF_FINANCE_KWORD_LIST_URL, FINANCE_KWORD_LIST));
    }


    @Override
    public synchronized boolean containFinanceSensitiveWord(String content) {
        if (FP.empty(content)) {
            return false;
        }

        for (FinanceSensitiveWord words : mFinanceSensitiveWords) {
            // A combination entry needs every pattern it flags to be found, and every keyword it
            // has to appear as a substring. For example, keywords ["add","qq"] with numeric set
            // match "add qq 123" but not "add qq". With no keywords it matches once its flagged
            // patterns are found, and with no flags and no keywords it never matches.
            if (words.isCombinationType) {
                if (words.containNumeric && !NUMERIC_PATTERN.matcher(content).find()) {
                    continue;
                }
                if (words.containEmail && !EMAIL_PATTERN.matcher(content).find()) {
                    continue;
                }
                if (words.containPhoneNumber && !PHONE_NUMBER_PATTERN.matcher(content).find()) {
                    continue;
                }
                if (words.keywords.size() > 0) {
                    boolean match = true;
                    for (String kword : words.keywords) {
                        if (!content.contains(kword)) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        return true;
                    }
                } else {
                    if (words.containNumeric || words.containEmail || words.containPhoneNumber) {
                        return true;
                    }
                }
            } else if (words.isMatchType) {
                if (words.containNumeric && NUMERIC_PATTERN.matcher(content).find()) {
                    return true;
                }
                if (words.containEmail && EMAIL_PATTERN.matcher(content).find()) {
                    return true;
                }
                if (words.containPhoneNumber && PHONE_NUMBER_PATTERN.matcher(content).find()) {
                    return true;
                }

                for (String kword : words.keywords) {
                    if (content.contains(kword)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * One parsed keyword element. A type of combination or match sets the matching flag, and any
     * other type sets neither.
     */
    public class FinanceSensitiveWord {
        boolean isCombinationType = false;
        boolean isMatchType = false;

        boolean containNumeric = false;         //是否包含数字
        boolean containEmail = false;           //是否包含邮箱
        boolean containPhoneNumber = false;     //是否包含手机号

        List<String> keywords = new ArrayList<>();

        @Override
        public String toString() {
            return "FinanceSensitiveWord{" +
                    "isCombinationType=" + isCombinationType +
                    ", isMatchType=" + isMatchType +
                    ", containNumeric=" + containNumeric +
                    ", containEmail=" + containEmail +
                    ", containPhoneNumber=" + containPhoneNumber +
                    ", keywords=" + keywords +
                    '}';
        }
    }

    /**
     * Downloads the XML list at url, with a UseCacheFirstCacheController set on the request. An
     * empty response is ignored, so the previous list stays in place.
     */
    private void queryFinanceSensitiveWords(final String url) {
        MLog.info(TAG, "queryFinanceSensitiveWords url:" + url);
        StringQueryRequest req = new StringQueryRequest(
                RequestManager.instance().getCache(), url,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if (MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG,
                                    "queryFinanceSensitiveWords, onResponse.length:" + FP.length(response));
                        }
                        if (FP.empty(response)) {
                            return;
                        }

                        // Parsing runs as a task on the io scheduler rather than inside the
                        // response callback.
                        YYSchedulers.io.scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Only debuggable builds keep a copy of the raw response, as
                                    // financeKWordList.txt in the config directory.
                                    if (BasicConfig.getInstance().isDebuggable()) {
                                        String filePath = BasicConfig.getInstance().getConfigDir()
                                                .getAbsolutePath() + "/financeKWordList.txt";
                                        YYFileUtils.saveToFile(response, filePath);
                                        if (MLog.isLogLevelAboveDebug()) {
                                            MLog.debug(TAG, "queryHighSensitiveWords, save file:"
                                                            + filePath);
                                        }
                                    }

                                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                                    // refuse DOCTYPE declarations where the parser supports it, against external entities
                                    try {
                                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                                    } catch (ParserConfigurationException ignored) {
                                    }
                                    dbf.setExpandEntityReferences(false);
                                    DocumentBuilder db = dbf.newDocumentBuilder();
                                    Document dt = db.parse(new ByteArrayInputStream(response.getBytes()));
                                    Element element = dt.getDocumentElement();
                                    // Collects every element named keyword anywhere below the
                                    // root. For example, <keyword
                                    // type="match"><text>abc</text><email/></keyword> becomes a
                                    // match entry with keywords [abc] and containEmail set.
                                    NodeList keywordList = element.getElementsByTagName("keyword");
                                    if (keywordList == null) {
                                        return;
                                    }

                                    // The list is cleared before refilling, so each parsed
                                    // download replaces the previous rules rather than adding to
                                    // them.
                                    mFinanceSensitiveWords.clear();
                                    for (int i = 0; i < keywordList.getLength(); i++) {
                                        NodeList children = keywordList.item(i).getChildNodes();
                                        FinanceSensitiveWord words = new FinanceSensitiveWord();
                                        if (keywordList.item(i).getAttributes().getNamedItem("type")
                                                .getNodeValue().equals("combination")) {
                                            words.isCombinationType = true;
                                        } else if (keywordList.item(i).getAttributes().getNamedItem("type")
                                                .getNodeValue().equals("match")) {
                                            words.isMatchType = true;
                                        }
                                        // Children other than text, numeric, email and
                                        // mobile_phone_number are ignored, including whitespace
                                        // text nodes, whose DOM name is #text.
                                        for (int j = 0; j < children.getLength(); j++) {
                                            Node node = children.item(j);
                                            if (node.getNodeName().equals("text")) {
                                                words.keywords.add(node.getTextContent());
                                            } else if (node.getNodeName().equals("numeric")) {
                                                words.containNumeric = true;
                                            } else if (node.getNodeName().equals("email")) {
                                                words.containEmail = true;
                                            } else if (node.getNodeName().equals("mobile_phone_number")) {
                                                words.containPhoneNumber = true;
                                            }
                                        }
                                        SensitiveWordsCoreImpl.this.mFinanceSensitiveWords.add(words);
                                    }
                                    if (MLog.isLogLevelAboveDebug()) {
                                        MLog.debug(TAG, "queryFinanceSensitiveWords, words.length:"
                                                + SensitiveWordsCoreImpl.this.mFinanceSensitiveWords
                                                .size());
                                    }
                                } catch (Throwable t) {
                                    // A parse error is only logged, and entries added before the
                                    // error stay in the list.
                                    MLog.error(TAG, "queryFinanceSensitiveWords, onResponse error! ", t,
                                            new Object[0]);
                                }
                            }
                        });
                    }
                },
                new ResponseErrorListener() {

                    @Override
                    public void onErrorResponse(RequestError error) {
                        // Retries with the stored URL only when it differs from the failed one. If
                        // U1 fails while U0 is stored, U0 is requested; if U0 then fails, the URLs
                        // are equal and retrying stops. A URL taken from the config was stored
                        // before the download, so its failure triggers no retry.
                        MLog.error(TAG, "queryFinanceSensitiveWords, onErrorResponse:" + error);
                        String lastKeywordListUrl = CommonPref.instance().getString(SensitiveWordsCoreImpl.PREF_FINANCE_KWORD_LIST_URL, FINANCE_KWORD_LIST);
                        if (!url.equals(lastKeywordListUrl)) {
                            queryFinanceSensitiveWords(lastKeywordListUrl);
                        }
                    }
                });

        req.setCacheController(new UseCacheFirstCacheController());
        RequestManager.instance().submitRequest(req);
    }

    /**
     * Created on the first bind and reused for later bind and unbind calls.
     */
    private EventBinder mEventBinder;

    @Override
    public void onEventBind() {
        super.onEventBind();
        if (mEventBinder == null) {
            mEventBinder = new SensitiveWordsCoreImpl$$EventBinder();
        }
        mEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (mEventBinder != null) {
            mEventBinder.unBindEvent();
        }
    }
}
