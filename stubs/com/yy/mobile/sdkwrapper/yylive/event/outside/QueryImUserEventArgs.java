// Stand-in for the host SDK wrapper's IM user query result event.
package com.yy.mobile.sdkwrapper.yylive.event.outside;

import com.yy.mobile.bizmodel.live.ImUserInfoPropSet;

import java.util.List;
import java.util.TreeMap;

public final class QueryImUserEventArgs {
    private final int mResCode;
    private final String mContext;
    private final List<ImUserInfoPropSet> mImUserInfo;
    private final TreeMap<Long, Long> mBaiduUids;

    public QueryImUserEventArgs(int resCode, String context, List<ImUserInfoPropSet> imUserInfo,
                                TreeMap<Long, Long> baiduUids) {
        mResCode = resCode;
        mContext = context;
        mImUserInfo = imUserInfo;
        mBaiduUids = baiduUids;
    }

    public int getResCode() {
        return mResCode;
    }

    public String getContext() {
        return mContext;
    }

    public List<ImUserInfoPropSet> getImUserInfo() {
        return mImUserInfo;
    }

    public TreeMap<Long, Long> getBaiduUids() {
        return mBaiduUids;
    }
}
